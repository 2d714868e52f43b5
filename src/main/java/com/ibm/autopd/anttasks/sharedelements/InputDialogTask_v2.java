/*
 * Ant task that gathers nested FieldTask elements into a prompt and a set of input fields, then
 * picks a front-end helper class from project flags, loads it by name and passes itself to the
 * helper's execute. It also offers methods that work on the shared state of nested fields, bundle,
 * doSkip, noCancel and actionProperty. These methods split and translate the fields, run a
 * numbered console menu for the dialog action and for select lists, and record the chosen action
 * in a configurable property. A last method stops the build when a stopAnt flag is set.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.console.AutoPDConsole;
import com.ibm.autopd.console.AutoPDConsoleInputHandler;
import com.ibm.autopd.remote.AutoPDCollection;
import com.ibm.autopd.utils.LanguageSupport;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;

public class InputDialogTask_v2 extends Task {

	/**
	 * Holds every nested FieldTask in the order added; the prompt and the ordinary fields share
	 * this list and are told apart only by their type.
	 */
	private Vector fieldtasks = new Vector();
	private String xlocation;
	private String ylocation;
	private String bundle;
	/**
	 * Compared case-insensitively with "true", so null or any other text counts as false; together
	 * with noCancel it decides which menu entries handleChoices prints and what "2" and "3" mean.
	 */
	private String doSkip;
	private String noCancel;
	/**
	 * Set only through setLinelength, which also flips lengthspecific, so an explicit 0 can be
	 * told apart from no value at all.
	 */
	private int linelength;
	private boolean lengthspecific = false;
	/**
	 * Name of the project property that receives ok, cancel or skip; setAntProperty writes nothing
	 * when this is null, empty or the text "null".
	 */
	private String actionProperty;
	
	/**
	 * The values written to the action property, one for each outcome of the dialog.
	 */
	private static String Action_OK      = "ok";
	private static String Action_Cancel  = "cancel";
	private static String Action_Skip    = "skip";
	
	private boolean doMask = true;

	public void addFieldtask( FieldTask field ) {
		this.fieldtasks.add( field );
	}
	/**
	 * Returns the first field typed "prompt" in any letter case; when there is none it returns a
	 * new empty FieldTask, so callers never receive null.
	 */
	public FieldTask getPrompt(){
		FieldTask ft;
		Enumeration e = this.fieldtasks.elements();
		while( e.hasMoreElements() ){
			ft = (FieldTask) e.nextElement();
			if( "prompt".equalsIgnoreCase( ft.getType()) )
				return ft;
		}
		return new FieldTask();
	}

	/**
	 * Builds a new Vector on each call holding every field not typed "prompt", in the original
	 * order; a field with a null type is kept because the comparison with null is false.
	 */
	public Vector getFields() {
		Vector fields = new Vector();
		FieldTask ft;
		Enumeration e = this.fieldtasks.elements();
		while( e.hasMoreElements() ) {
			ft = (FieldTask) e.nextElement();
			if( !"prompt".equalsIgnoreCase( ft.getType()) )
				fields.add( ft );
		}
		return fields;
	}

	/**
	 * A field's own bundle takes precedence over the task-level bundle.
	 */
	public String getTranslatedFieldTaskStr( String str, String myBundle ) {
		if( myBundle != null )
			return LanguageSupport.getTranslatedStr(  str, myBundle );
		return LanguageSupport.getTranslatedStr(  str, getBundle() );
	}

	/**
	 * Returns a new array of the same length, each entry translated with the resolved bundle; null
	 * or empty input yields an empty array rather than null.
	 */
	public String[] getTranslatedFieldTaskStrs( String[] strs, String myBundle ) {
		String newBundle = null;
		if( myBundle != null )
			newBundle = myBundle;
		else
			newBundle = getBundle();
		if ( strs != null && strs.length > 0 ){
			String[] newStrs = new String[ strs.length ];
			for ( int i=0; i < strs.length; i++ ){
				newStrs[i] = getTranslatedFieldTaskStr( strs[i], newBundle );
			}
			return newStrs;
		}
		return new String[0];
	}

	/**
	 * Joins the strings with the separator between them, e.g. {"a","b","c"} with ", " gives "a, b,
	 * c"; null or empty input gives "".
	 */
	String getListDetailsStr( String[] strs, String sep ){
		String tmpStr = "";
		if ( strs != null && strs.length > 0 ){
			for ( int i=0; i < strs.length; i++ ){
				if ( i < strs.length - 1 )
					tmpStr += strs[i] + sep;
				else
					tmpStr += strs[i];

			}
			return tmpStr;
		}
		return tmpStr;
	}


	public void execute() throws BuildException {
		super.execute();

		// Pick the helper implementation matching the current front end
		String silientScriptMode=getProject().getProperty("slientScriptMode");
		String useGuiConsole=getProject().getProperty("useGuiConsole ");
		String useAutoPDWeb=getProject().getProperty("useAutoPDWeb");
		String useAutoPDCollection=getProject().getProperty("useAutoPDCollection");
		String className = null;
		// The flags are tested in a fixed order (collection, web, GUI console, silent), so the
		// first one set to "true" wins, and the console helper is used when none is.
		if(useAutoPDCollection != null && "true".equalsIgnoreCase(useAutoPDCollection)){
			className = "com.ibm.autopd.remote.sharedelements.taskhelper.InputDialogTaskRemoteHelper_v2";
		}else if(useAutoPDWeb != null && "true".equalsIgnoreCase(useAutoPDWeb)){
			className = "com.ibm.autopd.web.sharedelements.taskhelper.InputDialogTaskWebHelper_v2";
	    }else if(useGuiConsole != null && "true".equalsIgnoreCase(useGuiConsole)){
	    	className = "com.ibm.autopd.swing.sharedelements.taskhelper.InputDialogTaskSwingHelper_v2";
	    }else if (silientScriptMode  != null && "true".equalsIgnoreCase(silientScriptMode)){
	    	className = "com.ibm.autopd.console.sharedelements.taskhelper.InputDialogTaskSilentHelper_v2";	    	
	    }else{
	    	className = "com.ibm.autopd.console.sharedelements.taskhelper.InputDialogTaskConsoleHelper_v2";
	    }
	    try {		    
		    // The named class must have a no-argument constructor and implement
		    // AutoPDTaskInterface. Any exception from loading it or from its execute, including a
		    // BuildException it throws, is logged and wrapped in a new BuildException.
		    AutoPDTaskInterface pdInterface=(AutoPDTaskInterface)Class.forName(className).newInstance();
		    pdInterface.execute(this);
	    }catch(Exception e) {
      		AutoPDStandardLogger.getLogger( this.getProject() ).log( "Exception thrown when trying to invoke this task " +this.getClass().getName()
      				, e, 6625 , Project.MSG_ERR, this );
	    	throw new BuildException(e);
	    }	    	    
	}
	
	
	
	/**
	 * Menu numbering depends on the flags: with doSkip true it is 1 OK, 2 Skip, 3 Cancel; with
	 * doSkip false it is 1 OK, 2 Cancel. Cancel is left out whenever noCancel is "true".
	 */
	public void handleChoices(Vector fields) throws Exception
	{
		String currentBundle = "autopdcore";
		String translated_ok  = LanguageSupport.getTranslatedStr(  "AutoPD_Core_OK", currentBundle );
		String translated_skip  = LanguageSupport.getTranslatedStr(  "AutoPD_Core_Skip", currentBundle );
		String translated_cancel  = LanguageSupport.getTranslatedStr(  "AutoPD_Core_Cancel", currentBundle );
		
		System.out.println(LanguageSupport.getTranslatedStr("ACTION_CHOICES_FOR_INPUT_DIALOG"));
		// The cast requires the project's input handler to be an AutoPDConsoleInputHandler; any
		// other handler makes it throw ClassCastException.
		AutoPDConsoleInputHandler handler = (AutoPDConsoleInputHandler) this.getProject().getInputHandler();
		String action = null;
		
		System.out.println( "1: " + translated_ok + "<" + LanguageSupport.getTranslatedStr(   "Continue_the_collection_with_the_values_set_in_the_INPUT_DIALOG" ) + ">" );
		if ( "true".equalsIgnoreCase( this.doSkip )) {
			System.out.println( "2: " + translated_skip  + "<" + LanguageSupport.getTranslatedStr(   "Continue_the_collection_without_the_values_set_in_the_INPUT_DIALOG" ) + ">" );
			if ( !"true".equalsIgnoreCase( this.noCancel)) {
				System.out.println( "3: " + translated_cancel  + "<" + LanguageSupport.getTranslatedStr(   "Stop_the_collection" ) + ">" );				
			}			
		} else {
			if ( ! "true".equalsIgnoreCase( this.noCancel)) {
				System.out.println( "2: " + translated_cancel  + "<" + LanguageSupport.getTranslatedStr(  "Stop_the_collection" ) + ">" );
			}
		}		


		// An empty line, null or the literal text "null" becomes "1", so pressing Enter accepts
		// OK.
		String value = handler.readLine();
		String inputTrimmed = null;
		if ((value != null) && (!"".equalsIgnoreCase(value)) && (!"null".equalsIgnoreCase(value) )) {
			inputTrimmed = value.trim();
		}else {
			inputTrimmed = "1";
		}
		// A number that has no entry in the current menu, e.g. "3" when doSkip is false, yields a
		// null action, which is only logged as wrong input and changes no property.
		if( "1".equalsIgnoreCase( inputTrimmed) ) {
			action = "OK";
		} else {
			if( "2".equalsIgnoreCase( inputTrimmed) ) {
				if ( "true".equalsIgnoreCase( this.doSkip )) {
					action = "Skip";
				} else {
					if ( "true".equalsIgnoreCase( this.noCancel)) 
						action = null;
					else
						action = "Cancel";					
				}
			} else {
				if( "3".equalsIgnoreCase( inputTrimmed) ) {
					if ( "true".equalsIgnoreCase( this.doSkip ) && !"true".equalsIgnoreCase( this.noCancel )) 
						action = "Cancel";
					else
						action = null;
				}
				else {
					// Other text is kept as typed so that it can still match the OK, Cancel or
					// Skip words or their translated labels below.
					action = inputTrimmed;
					AutoPDStandardLogger.getLogger( this.getProject() ).log( "The user inputed the following value: [" + action + "] .", 5031, Project.MSG_INFO, this);
				}
			}

		}

		if (action == null) {
			AutoPDStandardLogger.getLogger( this.getProject() ).log(  "Console input. Input = '" + value + "'; wrong input action", 6210 , Project.MSG_INFO, this  );

		} else {
			// In effect, every field not typed "label" gets a project property named after the
			// field, holding its value; both inner branches do the same thing.
			if( "OK".equalsIgnoreCase(action) || translated_ok.equalsIgnoreCase(action) ){
			
					for (int i = 0; i < fields.size(); i++) {
					
					FieldTask field = (FieldTask) fields.elementAt(i);
					if ( "selectlist".equalsIgnoreCase(field.getType()) ){
						this.getProject().setProperty(field.getName(), field.getValue());
					} else if ( "password".equalsIgnoreCase(field.getType()) ||
									field.getInitialValue() == null ){
							if ( !"label".equalsIgnoreCase(field.getType())  )
								this.getProject().setProperty(field.getName(), field.getValue());
						} else 	{
							if ( !"label".equalsIgnoreCase(field.getType())  )
									this.getProject().setProperty(field.getName(), field.getValue());
							}

				}
				setAntProperty( getActionProperty(), Action_OK );
			} else {
				// Confirmation accepts any answer except exactly "2", including an empty line, as
				// yes. Yes sets the cancel properties and ends the build with a BuildException.
				// "2" shows the whole menu again through a recursive call with the same fields.
				if ( "Cancel".equalsIgnoreCase(action) || translated_cancel.equalsIgnoreCase(action) )	{
					String confirmLabel = LanguageSupport.getTranslatedStr("Console_Are_you_sure", "autopdcore" );
					System.out.println( confirmLabel );
					System.out.println( "1: " + LanguageSupport.getTranslatedStr( "AutoPD_Core_Yes", "autopdcore" ));
					System.out.println( "2: " + LanguageSupport.getTranslatedStr( "AutoPD_Core_No", "autopdcore" ));
					String confirmValue = handler.readLine();
					if( !"2".equalsIgnoreCase(confirmValue) ) {
						setAntProperty( getActionProperty(), Action_Cancel );
						getProject().setProperty("Cancel.action", "true");
						AutoPDStandardLogger.getLogger( this.getProject() ).log( "DialogTask cancelled by user (WEB)", 5827, Project.MSG_ERR, this);
						throw new BuildException("Aborted by User");				    	
					}else {
						handleChoices(fields);				    	
					}
				} else {
					// Skip records the action without writing any field values.
					if ( "Skip".equalsIgnoreCase(action ) || translated_skip.equalsIgnoreCase(action) ){						
						setAntProperty( getActionProperty(), Action_Skip );
					}	
					else {
						AutoPDStandardLogger.getLogger( this.getProject() ).log("The user inputed value [" + action + "] could not be resolved - No action taken.", 5030, Project.MSG_WARN, this);
					}
				}
			}
			// Reached for every non-null action except a confirmed cancel, which has already
			// thrown.
			AutoPDStandardLogger.getLogger( this.getProject() ).log(  "Console input. Input = '" + value + "'; action = " + action, 6210 , Project.MSG_INFO, this  );
		}
	}
	
	
	/**
	 * Prints the field label and its translated details numbered from 1, then reads one line,
	 * where an empty line means "1". The details and items are parallel arrays. Input "2" returns
	 * list[1]. Text must equal a translated detail exactly, case included, and returns the item at
	 * the same index. The result is null when there are no details, the number is out of range, or
	 * no text matches.
	 */
	public String readSelectList( FieldTask field, AutoPDConsoleInputHandler console ) throws Exception
	{
		
		String[] listDetails  = field.getListDetailsItems();
		String[] list = field.getListItems();
		System.out.println( "* " + getTranslatedFieldTaskStr(field.getLabel(), field.getBundle()) + ":" );
		if ( listDetails != null )
		{
			if( listDetails.length > 0){
				for( int i = 0; i < listDetails.length; i++ )
					System.out.println("* " + (i+1) + ": " + getTranslatedFieldTaskStr(listDetails[i], field.getBundle()));
				String input = console.readLine();
				String inputTrimmed = null;
				if ((input != null) && (!"".equalsIgnoreCase(input)) && (!"null".equalsIgnoreCase(input) )) {
					inputTrimmed = input.trim();

				}else {
					inputTrimmed = "1";
				}
				if( AutoPDConsole.inputIsANumber(inputTrimmed)){
					int intOption = Integer.parseInt( inputTrimmed );
					if( list != null && intOption > 0 && intOption <= list.length ){
						return list[ intOption - 1 ];
					}
				} else {
					for( int i = 0; i < listDetails.length; i++ ){
						if( inputTrimmed.equals( getTranslatedFieldTaskStr( listDetails[i], field.getBundle() ) ) )
							return ( list[ i ] );
					}							
				}
			}
		}
		return null;
	}

	/**
	 * Integer.parseInt throws NumberFormatException when the location is unset or not an integer;
	 * the Str getters return the raw text instead.
	 */
	public int getXlocation() {
		return Integer.parseInt( this.xlocation );
	}
	public int getYlocation() {
		return Integer.parseInt( this.ylocation );
	}
	public String getXlocationStr() {
		return this.xlocation;
	}
	public String getYlocationStr() {
		return this.ylocation;
	}
	public void setXlocation(String string) {
		this.xlocation = string;
	}
	public void setYlocation(String string) {
		this.ylocation = string;
	}
	public String getBundle() {
		return bundle;
	}
	public void setBundle(String string) {
		this.bundle = string;
	}
	public String getDoSkip() {
		return this.doSkip;
	}
	public void setDoSkip( String string ) {
		this.doSkip = string;
	}
	public String getNoCancel() {
		return this.noCancel;
	}
	public void setNoCancel( String string ) {
		this.noCancel = string;
	}

	public void setLinelength(int linelength) {
		this.lengthspecific = true;
		this.linelength = linelength;
	}
	public int getLinelength(){
		return linelength;
	}

	public String getActionProperty() {
		return actionProperty;
	}
	public void setActionProperty(String actionProperty) {
		this.actionProperty = actionProperty;
	}

	/**
	 * Skipping null, empty and "null" names means that, with no actionProperty set, the dialog
	 * outcome is simply not recorded.
	 */
	public void setAntProperty( String name, String value ) {
		if( name != null && !"".equalsIgnoreCase(name) && !"null".equalsIgnoreCase(name) ){
			getProject().setProperty( name, value );
		}
	}
	/**
	 * Only "false", "off" or "no", in any case, turn masking off; every other value turns it on.
	 */
	public void setDoMask( String s ){
		if( s.equalsIgnoreCase( "false") || s.equalsIgnoreCase( "off") || s.equalsIgnoreCase( "no") )
			this.doMask = false;
		else
			this.doMask = true;
	}
	public boolean isLengthspecific() {
		return lengthspecific;
	}
	public void setLengthspecific(boolean lengthspecific) {
		this.lengthspecific = lengthspecific;
	}

	public boolean isDoMask() {
		return doMask;
	}
	
	public void setDoMask(boolean doMask) {
		this.doMask = doMask;
	}

	/**
	 * Changes and returns the same FieldTask. A missing accessibility name or description falls
	 * back to the untranslated label.
	 */
	public FieldTask getTranslatedAccessibleAttributes( FieldTask ft ){
		if ( ft.getAccessibilityName() != null )
			ft.setAccessibilityName( getTranslatedFieldTaskStr( ft.getAccessibilityName(), ft.getBundle() ) );
		else
			ft.setAccessibilityName( ft.getLabel() );
		if ( ft.getAccessibilityDesc() != null )
			ft.setAccessibilityDesc( getTranslatedFieldTaskStr( ft.getAccessibilityDesc(), ft.getBundle() ) );
		else
			ft.setAccessibilityDesc( ft.getLabel() );
		return ft;
	}
	
	/**
	 * Acts only when the stopAnt property is "true". It removes stopAnt from both internal tables
	 * of the PropertyHelper so that the flag is no longer set in the project, logs the stop, and
	 * ends the build with "Aborted by User". Each reflection failure is logged with its own code
	 * and rethrown as a BuildException.
	 */
	public void checkCancelCollection() throws BuildException {
		String antProperty = this.getProject().getProperty("stopAnt");
		if( "true".equalsIgnoreCase(antProperty) ){
			PropertyHelper ph = PropertyHelper.getPropertyHelper(this.getProject());
			// Read before the removal; it selects whose collection project logs the stop message.
			String instanceid = this.getProject().getProperty("instanceid");				    		
			try {
				// Remove the stopAnt flag directly from the PropertyHelper's internal tables
				Field field = ph.getClass().getDeclaredField("properties");
				field.setAccessible(true);							
				Hashtable properties = (Hashtable) field.get(ph);
				properties.remove( "stopAnt" );
					    			    			 			    			
				field = ph.getClass().getDeclaredField("userProperties");
				field.setAccessible(true);							
				properties = (Hashtable) field.get(ph);
				properties.remove( "stopAnt" );
			}catch (SecurityException e) {
				AutoPDStandardLogger.getLogger( AutoPDConstants.getCurrentProject() )
				.log("Task " + this.getTaskName() + ":  security exception trying to access the properties field of PropertyHandler."
					, e
					, 5036
					, Project.MSG_ERR
					, this);
	            throw new BuildException("Task " + this.getTaskName() + ":  security exception trying to access the properties field of PropertyHandler.", e);
			}catch (NoSuchFieldException e) {
				AutoPDStandardLogger.getLogger( AutoPDConstants.getCurrentProject() )
				.log("Task " + this.getTaskName() + ":  NoSuchFieldException ... properties field not found in PropertyHandler."
					, e
					, 5037
					, Project.MSG_ERR
					, this);
	            throw new BuildException("Task " + this.getTaskName() + ":  NoSuchFieldException ... properties field not found in PropertyHandler.", e);
			}catch (IllegalArgumentException e) {
				AutoPDStandardLogger.getLogger( AutoPDConstants.getCurrentProject() )
				.log("Exception while trying to get the property helper"
					, e
					, 5038
					, Project.MSG_ERR
					, this);
	            throw new BuildException(e);
			}catch (IllegalAccessException e) {
				AutoPDStandardLogger.getLogger( AutoPDConstants.getCurrentProject() )
				.log("Unable to access the property helper"
					, e
					, 5039
					, Project.MSG_ERR
					, this);
	            throw new BuildException(e);
			}
            AutoPDStandardLogger.getLogger( AutoPDCollection.getAutoPDCollection(instanceid, false).getProject() )
                .log("Stopping AutoPD collection because user requested a termination.",
                        5019, Project.MSG_ERR, this);
            throw new BuildException("Aborted by User");
		}
	}

}
