/*
 * Runs an input dialog task in console mode. It works out a wrap width and prints the translated
 * prompt between star rulers. It then walks the dialog's fields in order, printing each one and
 * reading values through the project's input handler, which must be an AutoPDConsoleInputHandler.
 * Select lists are read by the dialog itself, labels are printed word-wrapped, and fields with an
 * initial value offer it as a default. Password fields and fields without an initial value are
 * read plainly, or with AutoPDPasswordThread_v2 running when masking is on. handleChoices then
 * receives the field list, and any exception is logged with code 5831 and rethrown as a
 * BuildException.
 */
package com.ibm.autopd.console.sharedelements.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.sharedelements.InputDialogTask_v2;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.console.AutoPDConsoleInputHandler;
import com.ibm.autopd.utils.sharedelements.AutoPDPasswordThread_v2;
import com.ibm.autopd.utils.sharedelements.HyperLinkTextUtils;

import java.text.BreakIterator;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class InputDialogTaskConsoleHelper_v2 implements AutoPDTaskInterface
{
	/**
	 * The wrap width used when the dialog is not length-specific and CONSOLELINELENGTH is unset.
	 */
	private static final int DEFAULTLINELENGTH = 60;

	public InputDialogTaskConsoleHelper_v2() {
	}
	
	public void execute(Task task) throws BuildException
	{
		InputDialogTask_v2 inputdialog = (InputDialogTask_v2)task;

		// extract the console line length from project properties
		int linelength;
		String consoleLineLength = inputdialog.getProject().getProperty("CONSOLELINELENGTH");
		// A length-specific dialog wraps at its own length, even when CONSOLELINELENGTH is set.
		if ((consoleLineLength == null) || (inputdialog.isLengthspecific())) {
			linelength = inputdialog.isLengthspecific() ? inputdialog.getLinelength() : DEFAULTLINELENGTH;
		}
		else {
			// A non-numeric CONSOLELINELENGTH makes parseInt throw NumberFormatException before
			// the try block. That exception escapes without the log entry made in the catch below.
			linelength = Integer.parseInt(consoleLineLength);
		}

        // Any other handler type throws ClassCastException here, also outside the try block.
        AutoPDConsoleInputHandler handler=(AutoPDConsoleInputHandler)inputdialog.getProject().getInputHandler();       
        try {
            System.out.println("**************************************************");
            String promptStr = inputdialog.getTranslatedFieldTaskStr(inputdialog.getPrompt().getLabel(),inputdialog.getPrompt().getBundle()); 
            // A null, empty or literal 'null' translation prints just the star margin.
            if (promptStr==null||("").equalsIgnoreCase(promptStr)||("null").equalsIgnoreCase(promptStr)) {
            	System.out.println("* ");  
            }
            else {
            	System.out.println("* "+promptStr);  
            }
            
            // for each field in the input dialog
            
            Vector vv = inputdialog.getFields();       
            for (int i=0; i < vv.size(); i++)
            {
                FieldTask ftv = (FieldTask)vv.elementAt(i);
                
                // Select lists are tested first, so one with an initial value never reaches the
                // default-value branch.
                if ("selectlist".equalsIgnoreCase(ftv.getType())) {
					String value = inputdialog.readSelectList(ftv,handler);
                    ftv.setValue(value);
                    AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Console input. Input = '" + value + "'; Prompt = " + ftv.getLabel(),6210,Project.MSG_INFO,this);	
				} 
				// if there is an initial value
                else if ((!("password".equalsIgnoreCase(ftv.getType()))) && (ftv.getInitialValue() != null))  {
                    // Labels are printed but never read, in this branch and in the one below.
                    if ("label".equalsIgnoreCase(ftv.getType())){
                        int scan = 0;
                        BreakIterator linebreak = BreakIterator.getLineInstance();
                        Vector v = HyperLinkTextUtils.getHyperLinkTextTokens(inputdialog.getTranslatedFieldTaskStr(ftv.getLabel(),ftv.getBundle()));
                        String text = HyperLinkTextUtils.generateLabel(v);
                        
                        linebreak.setText(text);
                        int last = 0;
                        int tmp = 0;
                        // scan marks where the current output line starts, last is the previous
                        // break and tmp is the next break. When the next break would reach
                        // scan+linelength, the text up to last is printed. For example, with width
                        // 10 and 'aaaa bbbb cccc', the breaks are 0, 5, 10 and 14. The break at 10
                        // satisfies 0+10<=10, so 'aaaa ' is printed and scan becomes 5. DONE (-1)
                        // then ends the loop.
                        for (last = linebreak.first(); last != BreakIterator.DONE; ) {
                            tmp = linebreak.next();
                            if ( (scan+linelength) <= tmp) {
                                System.out.println("* "+text.substring(scan,last));
                                scan = last;
                            }
                            last = tmp;
                        }
                        
                        // Whatever follows the last cut is printed here, because the loop itself
                        // never prints it. In the example this is 'bbbb cccc'.
                        System.out.println("* "+text.substring(scan));
                    }     
                    else {
	                    // The initial value is non-null here, so only the empty and 'null' tests
	                    // can match. They print the label without a default in angle brackets.
	                    if (ftv.getInitialValue()==null
	                        	||("").equalsIgnoreCase(ftv.getInitialValue())
	                        	||("null").equalsIgnoreCase(ftv.getInitialValue())){
	                    	System.out.println("* "+inputdialog.getTranslatedFieldTaskStr(ftv.getLabel(),ftv.getBundle()));
	                    } else {
	                    	System.out.println("* "+inputdialog.getTranslatedFieldTaskStr(ftv.getLabel(),ftv.getBundle())+"<"+ftv.getInitialValue()+">:");
	                    }
	                    
	                    // read the input from the console
		                if (!("label".equalsIgnoreCase(ftv.getType()))){   
		                    String value = handler.readLine(ftv.getInitialValue()); 
		                    		                    
		                    // support to send return key to take default value 
		                    if (value==null||("").equalsIgnoreCase(value)||("null").equalsIgnoreCase(value)) {
		                    	// An empty answer, or the text 'null', keeps the initial value,
		                    	// while the log below still records the raw answer.
		                    	ftv.setValue(ftv.getInitialValue());	                    	
		                    } else {
		                    	ftv.setValue(value);
		                    }
		                    
		                    AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Console input. Input = '" + value + "'; Prompt = " + ftv.getLabel(),6210,Project.MSG_INFO,this);	
		                }
                    }	                   
				} 
				// password fields and fields without an initial value
                else {
                    if ("label".equalsIgnoreCase(ftv.getType())){
                        int scan = 0;
                        BreakIterator linebreak = BreakIterator.getLineInstance();
                        Vector v = HyperLinkTextUtils.getHyperLinkTextTokens(inputdialog.getTranslatedFieldTaskStr(ftv.getLabel(),ftv.getBundle()));
                        String text = HyperLinkTextUtils.generateLabel(v);
                        
                        linebreak.setText(text);
                        int last = 0;
                        int tmp = 0;
                        // Uses the same wrapping loop as the label case in the initial-value
                        // branch.
                        for (last = linebreak.first(); last != BreakIterator.DONE; ) {
                            tmp = linebreak.next();
                            if ( (scan+linelength) <= tmp) {
                                System.out.println("* "+text.substring(scan,last));
                                scan = last;
                            }
                            last = tmp;
                        }
                        
                        System.out.println("* "+text.substring(scan));
                    }
                    else
                    {
                        System.out.println("* "+inputdialog.getTranslatedFieldTaskStr(ftv.getLabel(),ftv.getBundle())+":");  
                        
                        System.out.println("* ");  
                        
	                    // A thread is created for every such field but is only started when
	                    // masking is on.
	                    AutoPDPasswordThread_v2 thread = new AutoPDPasswordThread_v2();
	                    String value = "";                   
	                    // Masking is switched off on the dialog itself, so it also stays off for
	                    // every later field.
	                    if (inputdialog.getProject().getProperty("os.name").equalsIgnoreCase("OS/400")){
	                        inputdialog.setDoMask(false);
	                    }
	                    if (inputdialog.isDoMask()) {
	                        // start, readLine and stopThread must stay in this order, so that the
	                        // thread runs only for the duration of the read.
	                        thread.start();
	                        value = handler.readLine();
	                        thread.stopThread();
	                    }
	                    else {
	                        value = handler.readLine();                        
	                    }

	                    // No default exists here, so an empty answer is stored as is.
	                    ftv.setValue(value);
	                    if ("password".equalsIgnoreCase(ftv.getType())){
	                        // Password answers are kept out of the log, and only the prompt is
	                        // recorded.
	                        AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Console input.  Prompt = " + ftv.getLabel(),6210,Project.MSG_INFO,this);	
	                    }
	                    else {
	                        AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Console input. Input = '" + value + "'; Prompt = " + ftv.getLabel(),6210,Project.MSG_INFO,this);	
	                    }   
                   } 
                }          
			}

			System.out.println("**************************************************");

            // Runs after the loop has set the value of every field that was read, and receives the
            // whole field list.
            inputdialog.handleChoices(vv);
		}
		catch (Exception e) {
			AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Exception thrown from a console-mode dialog task",e,5831,Project.MSG_ERR,this);
			throw new BuildException(e);		
		}
	}

}
