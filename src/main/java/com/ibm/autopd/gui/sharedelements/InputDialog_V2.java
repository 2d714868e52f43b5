/*
 * Builds and runs a modal Swing form from a Vector of FieldTask descriptions, then writes the
 * entered values back into those same FieldTask objects. Callers set the fields and a prompt task,
 * then call showDialog. showDialog lays out one row per field under a centred prompt and blocks
 * until a button hides the dialog. Components are kept in parallel arrays indexed like the fields
 * Vector, so the OK handler can copy each input back by position. Labels and list entries are
 * translated through LanguageSupport, using a field's own bundle when it has one and the dialog's
 * bundle otherwise.
 */
package com.ibm.autopd.gui.sharedelements;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.gui.AutoPDGUI;
import com.ibm.autopd.gui.BrowseRootActionListener;
import com.ibm.autopd.utils.LanguageSupport;
import com.ibm.autopd.utils.sharedelements.HyperLinkBreakObject;
import com.ibm.autopd.utils.sharedelements.HyperLinkTextUtils;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class InputDialog_V2 extends JDialog {

 private static final String Copyright =
     "(C) COPYRIGHT Northwind Labs Ltd., 2004, 2006. "+
	"All Rights Reserved"+
	" * Licensed Materials - Property of Northwind Labs US Government Users "+
	"Restricted Rights - Use,"+
	" duplication or disclosure restricted by GSA ADP Schedule Contract "+
	"with Northwind Labs Ltd.";
 
	/**
	 * Supplies the centred heading text and the accessible name and description for the whole
	 * form; it must be set before showme runs, or the first prompt.getLabel call throws a
	 * NullPointerException.
	 */
	protected FieldTask prompt;
    /**
     * The component arrays are sized to fields.size() in showme, and slot i is filled only in the
     * array matching field i's type; the other arrays hold null at that index. This array is typed
     * as JTextField but holds JPasswordField instances.
     */
    protected JTextField jpasswords[];
	protected JTextField jtextfields[];
	protected JTextArea jtextareas[];
	protected JScrollPane jscrollpanes[];
	protected JComboBox jcomboboxes[];
    /**
     * Grid columns spanned by the prompt: 2 for label plus input, raised to 3 by showme when a
     * filebrowser field adds a Browse button column. Nothing sets it back, so it stays 3 on later
     * calls.
     */
    protected int promptWidth = 2;
    /**
     * doSkip adds the Skip button and noCancel removes Cancel; both must be set before showme
     * builds the button row.
     */
    boolean doSkip;
    boolean noCancel;
    /**
     * showme overwrites wordWrap from each textarea field and startNewLine from every field, so
     * after a call they hold the last such field's values, not what the setters stored.
     */
    boolean wordWrap;
    boolean startNewLine;
    
	/**
	 * pressed_OK is reassigned on every OK, Skip or Cancel click, while pressed_Skip is only ever
	 * set to true here and must be cleared through its setter before the dialog is reused.
	 */
	boolean pressed_OK = false;
	boolean pressed_Skip = false;
    
	/**
	 * These buttons are created in dialogInit, which the JDialog constructor calls before this
	 * class's field initializers run; because they have no initializer, those early assignments
	 * survive, and adding one would reset them to null after construction.
	 */
	protected JButton okButton;
	protected JButton cancelButton;
	protected JButton skipButton;
	protected Vector fields;
	private String bundle;
	/**
	 * Characters per line used when a label field is split into rows: 40 by default, 80 for the
	 * AutoPDGUI constructor. id_width and id_height are column and row sizes for inputs and carry
	 * over from one field to the next when a field gives no positive size.
	 */
	private int GUILINELENGTH = 40;
	private int id_width = 20;
	private int id_height = 5;
    
	public boolean okPressed() {
		return pressed_OK;
	}
    
	/**
	 * Creates a modal dialog and replaces a null title with a translated one. dialogInit has
	 * already run inside super, so the buttons exist by the time this body runs. With no parent
	 * the dialog is placed at screen position 200,200.
	 */
	public InputDialog_V2(JFrame parent, String title) {
		super(parent, title, true);
		if (title == null) {
			// bundle is still null here because no setter can have run yet, so the title lookup
			// receives a null bundle.
			String DialogStr =
				LanguageSupport.getTranslatedStr("AutoPD_Input_Dialog", bundle);
			setTitle(DialogStr);
		}
		if (parent != null) {
			setLocationRelativeTo(parent);
		} else {
			setLocation(200, 200);
		}
	}
	public InputDialog_V2(JFrame parent) {
		this(parent, null);
	}
		
	public InputDialog_V2(AutoPDGUI gui) {
		this(gui.getFrame(), null);
		GUILINELENGTH = 80;
	}
		
	/**
	 * A zero or negative linelength keeps the default of 40, not the 80 used by the
	 * single-argument AutoPDGUI constructor.
	 */
	public InputDialog_V2(AutoPDGUI gui, int linelength) {
		this(gui.getFrame(), null);
		if (linelength > 0) {
			GUILINELENGTH = linelength;
		}		
	}
		
	public InputDialog_V2() {
		this(null, null);
	}
	
	public void setFields(Vector fields) {
	  this.fields = fields;
	}
	
	public void setPrompt(FieldTask prompt) {
	  this.prompt = prompt;
	}
	
    /**
     * Uses each translated string as both the visible and the accessible text of its button. It
     * runs inside the JDialog constructor, so bundle is null for these lookups.
     */
    protected void dialogInit() {
        String okStr = LanguageSupport.getTranslatedStr("OK", bundle);
        String cancelStr = LanguageSupport.getTranslatedStr("Cancel", bundle);
        String skipStr = LanguageSupport.getTranslatedStr("Skip", bundle);
		okButton = new JButton(okStr);
		okButton.getAccessibleContext().setAccessibleName(okStr);
		okButton.getAccessibleContext().setAccessibleDescription(okStr);
		cancelButton = new JButton(cancelStr);
		cancelButton.getAccessibleContext().setAccessibleName(cancelStr);
		cancelButton.getAccessibleContext().setAccessibleDescription(cancelStr);		
		skipButton = new JButton(skipStr);
		skipButton.getAccessibleContext().setAccessibleName(skipStr);
		skipButton.getAccessibleContext().setAccessibleDescription(skipStr);
	  // The root pane exists only after super.dialogInit, so the default button can be set only
	  // after that call; Enter in a component that does not consume it then fires OK.
	  super.dialogInit();
	  getRootPane().setDefaultButton(okButton);
    }
	
	/**
	 * showme blocks in show() because the dialog is modal, so okPressed is read only after the
	 * dialog has been hidden. Closing the window from its frame returns the current pressed_OK
	 * value, which is false on a fresh dialog.
	 */
	public boolean showDialog() {
	  showme();
	  return okPressed();
	}
	
	  
	
	/**
	 * Manual demo: shows four fields under a prompt and prints name=value for each field when OK
	 * is pressed. It exits with status 1 whatever the outcome.
	 */
	public static void main(String args[]) {
		FieldTask ft = new FieldTask();
		ft.setName("test1");
		ft.setLabel("label: Hello.  This is the story of Sams long test string." +
			"  He would really rather be running through the woods, but that is " +
			"unfortunately the way life works.... oh well.. I suppose that is the " +
			"way life is.");
		ft.setDefaultValue("default1");
		ft.setType("label");
		ft.setValue("value1");
        ft.setList("Test1:Test2:Test3");
		ft.setListDetails("Test 1:Test 2:Test 3: Test4");
		ft.setBundle("autopdtoolstrings_old");
		FieldTask ft2 = new FieldTask();
		ft2.setName("test2");
		ft2.setLabel("2. label2");
		ft2.setType("label");
		FieldTask ft3 = new FieldTask();
		ft3.setName("test3");
		ft3.setLabel("1. <html><left>label3xxxxxxxxxxxxxxxx</left><p>xxxxxxxxxxxxxxxxxxx");
		ft3.setDefaultValue("default3");
		ft3.setType("label");
		FieldTask ft4 = new FieldTask();
		ft4.setName("test4");
		ft4.setLabel("<html>label4xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx<p>xxxxxxxxxx");
		ft4.setDefaultValue("default3");
		ft4.setType("password");
		ft4.setValue("value4");
		FieldTask ft5 = new FieldTask();
		ft5.setName("prompt");
		ft5.setLabel("<html>label5 prompt");
		ft5.setDefaultValue("default3");
		ft5.setType("");
		ft5.setValue("value4");
		Vector v = new Vector();
		v.add(ft);
		v.add(ft3);
		v.add(ft4);
		v.add(ft2);
		JFrame jf = new JFrame("auto-pd dialog");
		InputDialog_V2 p = new InputDialog_V2(jf);
		p.setFields(v);
		p.setPrompt(ft5);
		if (p.showDialog()) {
			Vector vv = p.getFields();
			for (int i=0;i<vv.size();i++) {
				FieldTask ftv = (FieldTask)vv.elementAt(i);
				System.out.println(ftv.getName()+"="+ftv.getValue());
			}
		}
		p.dispose();
		System.exit(1);
	}
    
	/**
	 * Prefers the field's own bundle and falls back to the dialog-wide bundle when the field gives
	 * none.
	 */
	String getTranslatedFieldTaskStr(String key,String myBundle) {
	  if (myBundle != null) {
		  return LanguageSupport.getTranslatedStr(key,myBundle);
	  }
	  return LanguageSupport.getTranslatedStr(key,getBundle());

	}
	
	/**
	 * Resolves the bundle once, then translates each entry in order. A null or empty input gives
	 * an empty array, so a selectlist with no detail items shows an empty combo box.
	 */
	String[] getTranslatedFieldTaskStrs(String strs[],String myBundle) {
		String newBundle = null;
		if (myBundle != null) {
			newBundle = myBundle;
		} else {
			newBundle = getBundle();
		}
		if (strs != null && strs.length > 0) {
			String[] newStrs = new String[strs.length];
			for (int i=0;i<strs.length;i++) {
				newStrs[i] = getTranslatedFieldTaskStr(strs[i],newBundle);
			}
			return newStrs;
		}
		return new String[0];
	}
    /**
     * Works in two passes over fields: the first builds a label and an input for each field
     * according to its type, and the second places them in a GridBagLayout and wires listeners.
     * Both passes index the component arrays by field position, so the fields Vector must not
     * change between them.
     */
    public void showme() {
	    String LabelStr = new String();
		// declare the local variables from the vector
		jtextfields = new JTextField[fields.size()];
		jtextareas = new JTextArea[fields.size()];
		jscrollpanes = new JScrollPane[fields.size()];
		jpasswords = new JPasswordField[fields.size()];
		JLabel jlabels[] = new JLabel[fields.size()];
		JButton jbuttons[] = new JButton[fields.size()];
		JFileChooser jchoosers[] = new JFileChooser[fields.size()];
		jcomboboxes = new JComboBox[fields.size()];  
		BrowseRootActionListener[] browseListeners = new BrowseRootActionListener[fields.size()];
		
		for (int i=0;i<fields.size();i++) {
			FieldTask ft = (FieldTask) fields.elementAt(i);
			int userWidth = ft.getWidth();
			int userHeight = ft.getHeight();
			// Sizes carry over between fields: with widths 30 and then 0, both fields get 30
			// columns, because the second leaves id_width unchanged.
			if (userWidth > 0) {
				id_width = userWidth;
			}
			if (userHeight > 0) {
				id_height = userHeight;
			}
			if ("plaintext".equalsIgnoreCase(ft.getType())) {
			  LabelStr = getTranslatedFieldTaskStr(ft.getLabel(),ft.getBundle());
			  jlabels[i] = new JLabel(LabelStr);
			  // check for default value
			  jtextfields[i] = new JTextField(ft.getInitialValue(),id_width);
				jlabels[i].setLabelFor(jtextfields[i]);
				// Accessible name and description fall back to the translated label text when the
				// task gives none; each input type below repeats this pattern.
				if (ft.getAccessibilityName() != null) {
					jtextfields[i].getAccessibleContext().setAccessibleName(getTranslatedFieldTaskStr(ft.getAccessibilityName(),ft.getBundle()));
				} else {
					jtextfields[i].getAccessibleContext().setAccessibleName(LabelStr);
				}
				if (ft.getAccessibilityDesc() != null) {
					jtextfields[i].getAccessibleContext().setAccessibleDescription(getTranslatedFieldTaskStr(ft.getAccessibilityDesc(),ft.getBundle()));
				} else {
					jtextfields[i].getAccessibleContext().setAccessibleDescription(LabelStr);
				}
			} else if ("textarea".equalsIgnoreCase(ft.getType())) {
				LabelStr = getTranslatedFieldTaskStr(ft.getLabel(),ft.getBundle());
				jlabels[i] = new JLabel(LabelStr);
				// check for default value
				jtextareas[i] = new JTextArea(ft.getInitialValue(),id_height,id_width);
				// Lines always wrap at the area's edge; wordWrap only decides whether breaks fall
				// between words.
				jtextareas[i].setLineWrap(true);
				wordWrap = ft.getWordWrap();
				if (wordWrap) {
					jtextareas[i].setWrapStyleWord(true);
				}

				jlabels[i].setLabelFor(jtextareas[i]);
				if (ft.getAccessibilityName() != null) {
					jtextareas[i].getAccessibleContext().setAccessibleName(getTranslatedFieldTaskStr(ft.getAccessibilityName(),ft.getBundle()));
				} else {
					jtextareas[i].getAccessibleContext().setAccessibleName(LabelStr);
				}
				if (ft.getAccessibilityDesc() != null) {
					jtextareas[i].getAccessibleContext().setAccessibleDescription(getTranslatedFieldTaskStr(ft.getAccessibilityDesc(),ft.getBundle()));
				} else {
					jtextareas[i].getAccessibleContext().setAccessibleDescription(LabelStr);
				}
				// The layout pass places this scroll pane, not the bare text area.
				jscrollpanes[i] = new JScrollPane(jtextareas[i]);
			} else if ("selectlist".equalsIgnoreCase(ft.getType())) {
				LabelStr = getTranslatedFieldTaskStr(ft.getLabel(),ft.getBundle());
				jlabels[i] = new JLabel(LabelStr);
				// check for default value
				jcomboboxes[i] = new JComboBox(this.getTranslatedFieldTaskStrs(ft.getListDetailsItems(),ft.getBundle()));
				if (ft.getAccessibilityName() != null) {
					jcomboboxes[i].getAccessibleContext().setAccessibleName(getTranslatedFieldTaskStr(ft.getAccessibilityName(),ft.getBundle()));
				} else {
					jcomboboxes[i].getAccessibleContext().setAccessibleName(LabelStr);
				}
				if (ft.getAccessibilityDesc() != null) {
					jcomboboxes[i].getAccessibleContext().setAccessibleDescription(getTranslatedFieldTaskStr(ft.getAccessibilityDesc(),ft.getBundle()));
				} else {
					jcomboboxes[i].getAccessibleContext().setAccessibleDescription(LabelStr);
				}
			} else if ("filebrowser".equalsIgnoreCase(ft.getType())) {
				// The Browse button takes a third grid column, so the prompt is widened to span
				// it.
				promptWidth = 3;
				LabelStr = getTranslatedFieldTaskStr(ft.getLabel(),ft.getBundle());
				jlabels[i] = new JLabel(LabelStr);
				// check for default value
				jtextfields[i] = new JTextField(ft.getInitialValue(),id_width);
				// The Browse text is looked up in the dialog bundle, not the field's.
				String browseStr= LanguageSupport.getTranslatedStr("Browse", bundle);
				jbuttons[i] = new JButton(browseStr);
				jlabels[i].setLabelFor(jtextfields[i]);
				if (ft.getAccessibilityName() != null) {
					jtextfields[i].getAccessibleContext().setAccessibleName(getTranslatedFieldTaskStr(ft.getAccessibilityName(),ft.getBundle()));
				} else {
					jtextfields[i].getAccessibleContext().setAccessibleName(LabelStr);
				}
				if (ft.getAccessibilityDesc() != null) {
					jtextfields[i].getAccessibleContext().setAccessibleDescription(getTranslatedFieldTaskStr(ft.getAccessibilityDesc(),ft.getBundle()));
				} else {
					jtextfields[i].getAccessibleContext().setAccessibleDescription(LabelStr);
				}
				jbuttons[i].getAccessibleContext().setAccessibleName(browseStr);
				jbuttons[i].getAccessibleContext().setAccessibleDescription(browseStr);
				// The chooser starts at the file-system root named by the separator character.
				jchoosers[i] = new JFileChooser(new File(File.separator));
				// Set mode to allow selection of files and directories
				jchoosers[i].setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				// set the actionlistener for the JButton
				browseListeners[i] = new BrowseRootActionListener(getParent(),jchoosers[i],jtextfields[i],null);
				jbuttons[i].addActionListener(browseListeners[i]);
			}else if ("password".equalsIgnoreCase(ft.getType())){
				LabelStr = LanguageSupport.getTranslatedStr(ft.getLabel(),bundle);
				// This second lookup replaces the one above, so the field's own bundle decides the
				// label.
				LabelStr = getTranslatedFieldTaskStr(ft.getLabel(),ft.getBundle());
				jlabels[i] = new JLabel(LabelStr);
				 // The password field starts empty; the task's initial value is not shown in it.
				 jpasswords[i] = new JPasswordField(id_width);
				 jlabels[i].setLabelFor(jpasswords[i]);
					if (ft.getAccessibilityName() != null) {
						jpasswords[i].getAccessibleContext().setAccessibleName(getTranslatedFieldTaskStr(ft.getAccessibilityName(),ft.getBundle()));
					} else {
						jpasswords[i].getAccessibleContext().setAccessibleName(LabelStr);
					}
					if (ft.getAccessibilityDesc() != null) {
						jpasswords[i].getAccessibleContext().setAccessibleDescription(getTranslatedFieldTaskStr(ft.getAccessibilityDesc(),ft.getBundle()));
					} else {
						jpasswords[i].getAccessibleContext().setAccessibleDescription(LabelStr);
					}
			}else if ("label".equalsIgnoreCase(ft.getType())) {
				LabelStr = getTranslatedFieldTaskStr(ft.getLabel(),ft.getBundle());
				// Label fields get only a JLabel, whose text the layout pass splits into hyperlink
				// panels.
				jlabels[i] = new JLabel(LabelStr);
			}
		}
       
		// key listener shared by the dialog and its input components
		KeyListener keyListener = new InputDialogKeyAdapter(this);

		// Added to the dialog here and later to text fields, password fields and the buttons, but
		// not to text areas or combo boxes.
		this.addKeyListener(keyListener);
       
		// put action listeners on the buttons
		ActionListener actionListener =
			new ActionListener() {
				// Enter in a text or password field moves focus to the next component instead of
				// submitting the form.
				public void actionPerformed(ActionEvent e) {
					Object source = e.getSource();
					// does transferFocus if Enter pressed in a jtextfield
						if (source instanceof JTextField) {
						JTextField jtf = (JTextField)source;
						jtf.transferFocus(); // cursor in next field
					} else if (source instanceof JPasswordField) {
						JPasswordField jpf = (JPasswordField)source;
						jpf.transferFocus(); 						
					} else {	
						// pressed OK or Skip(if exists) or Cancel
						pressed_OK = (source == okButton);
						if (pressed_OK) {
							// Assign the input fields back to the object
							for (int i=0;i<jtextfields.length;i++) {
								FieldTask ft = (FieldTask) fields.elementAt(i);
								if (ft.getType().equalsIgnoreCase("plaintext")
										|| ft.getType().equalsIgnoreCase("filebrowser") ) {
									ft.setValue(jtextfields[i].getText());
								} else if (ft.getType().equalsIgnoreCase("textarea")){
									ft.setValue(jtextareas[i].getText());
								}else if (ft.getType().equalsIgnoreCase("selectlist")){
									String[] list_items = ft.getListItems();
									// With list Test1:Test2:Test3, choosing the second combo entry
									// stores Test2, whatever text that entry displayed.
									ft.setValue(list_items[jcomboboxes[i].getSelectedIndex()]);
								} else if (ft.getType().equalsIgnoreCase("password")){
									ft.setValue(jpasswords[i].getText());
								}  
							}
							// hide() ends the modal show() call inside showme, so showDialog can
							// return.
							hide();
						}
						if (source == skipButton) {
							pressed_Skip = true;
							hide();
						}
						if (source == cancelButton) {
							String yesnos[] = new String[2];
							yesnos[0] =
								LanguageSupport.getTranslatedStr("AutoPD_Core_Yes", "autopdcore");
							yesnos[1] =
								LanguageSupport.getTranslatedStr("AutoPD_Core_No", "autopdcore");
							// The options are Yes then No, so Yes returns index 0; No, or closing
							// the confirmation with -1, leaves the dialog open.
							int retVal =
								JOptionPane
									.showOptionDialog(
										InputDialog_V2.this,
										LanguageSupport.getTranslatedStr(
											"Console_Are_you_sure",
											"autopdcore"),
										null,
										JOptionPane
											.OK_CANCEL_OPTION,
										JOptionPane.INFORMATION_MESSAGE,
										null, //icon
										yesnos, //options
										LanguageSupport.getTranslatedStr(
											"AutoPD_Core_Yes",
											"autopdcore"));
							if (retVal == 0) {
								hide();
							}
						}// end cancel
					}
				}
			};
       
		// start a gridbag

		GridBagLayout gridbag = new GridBagLayout();
		// One constraints object is reused for every component. setConstraints stores a copy, but
		// values such as fill, weightx and weighty carry over to later components unless they are
		// reset.
		GridBagConstraints c = new GridBagConstraints();
		JPanel pane = new JPanel(gridbag);
		pane.setBorder(BorderFactory.createEmptyBorder(10,20,5,20));
           
		// create the prompt field
		String promptStr = prompt.getLabel();
		
		JLabel jprompt = new JLabel(getTranslatedFieldTaskStr(promptStr,prompt.getBundle()), SwingConstants.CENTER);
		c.gridwidth = promptWidth;
		// Row 0 holds the prompt, and field i starts at row i+1 plus any rows added by earlier
		// fields.
		c.gridy = 0;
		gridbag.setConstraints(jprompt,c);
		pane.add(jprompt);
		if (prompt.getAccessibilityName() != null) {
			pane.getAccessibleContext().setAccessibleName(getTranslatedFieldTaskStr(prompt.getAccessibilityName(),prompt.getBundle()));
		} else {
			// This fallback uses the raw prompt label, not the translated text shown on screen.
			pane.getAccessibleContext().setAccessibleName(prompt.getLabel());
		}
		if (prompt.getAccessibilityDesc() != null) {
			pane.getAccessibleContext().setAccessibleDescription(getTranslatedFieldTaskStr(prompt.getAccessibilityDesc(),prompt.getBundle()));
		} else {
			pane.getAccessibleContext().setAccessibleDescription(prompt.getLabel());
		}
        
		// Counts the rows inserted beyond one per field, such as inputs moved under their label or
		// extra label lines, so that later rows shift down.
		int extrarows = 0;
		for (int i=0;i<fields.size();i++) {
			FieldTask ft = (FieldTask) fields.elementAt(i);
            startNewLine = ft.getStartNewLine();
			// create the labels
            if( "label".equalsIgnoreCase(ft.getType())) {
              c.gridwidth = 2;
            } else {
              c.gridwidth = 1;
            }
			c.gridx = 0;
			c.gridy = i+1+extrarows;
			c.fill = GridBagConstraints.HORIZONTAL;
			if(!ft.getType().equalsIgnoreCase("label")){
				gridbag.setConstraints(jlabels[i],c);
				pane.add(jlabels[i]);
			}
            
			// insert the 'input' for each label
              if (ft.getType().equalsIgnoreCase("password")) {
                  // With startNewLine, the input drops to the row under its label at column 0, and
                  // the following rows shift by one. For example, field 0 puts its label at row 1
                  // and the password at row 2, so field 1 starts at row 3.
                  if(startNewLine){
                	  c.gridwidth = GridBagConstraints.REMAINDER; //end row
                	  c.gridx = 0;
                	  c.gridy = i+2+extrarows;
                	  extrarows++;
                  } else{
	                  c.gridwidth = 1;
	                  c.gridx = 1;
	                  c.gridy = i+1+extrarows;
                  }
                  c.fill = GridBagConstraints.HORIZONTAL;
                  c.weightx = 1.0;
                  gridbag.setConstraints(jpasswords[i],c);
				jpasswords[i].addActionListener(actionListener);
				jpasswords[i].addKeyListener(keyListener);
				pane.add(jpasswords[i]);
			} else if (ft.getType().equalsIgnoreCase("filebrowser")) {
				// The text field and Browse button share a row: with i 0 and no extra rows, the
				// field goes to row 2, extrarows becomes 1, and the button's row i+1+extrarows is
				// also 2.
				if(startNewLine){
					c.gridwidth = 2;
					c.gridx = 0;
					c.gridy = i+2+extrarows;
					extrarows++;
               }else{
					c.gridwidth = 1;
					c.gridx = 1;
					c.gridy = i+1+extrarows;
				}
				c.fill = GridBagConstraints.HORIZONTAL;
				c.weightx = 1.0;
				gridbag.setConstraints(jtextfields[i],c);
				jtextfields[i].addActionListener(actionListener);
				jtextfields[i].addKeyListener(keyListener);
				pane.add(jtextfields[i]);
				c.gridx = 2;
				c.gridy = i+1+extrarows;
				c.gridwidth = 1;
				c.weightx = 0.0;
				gridbag.setConstraints(jbuttons[i], c);
				pane.add(jbuttons[i]);
			}else if (ft.getType().equalsIgnoreCase("textarea")) {
				if(startNewLine){
					c.gridwidth = GridBagConstraints.REMAINDER; //end row
					c.gridx = 0;
					c.gridy = i+2+extrarows;
					c.fill = GridBagConstraints.BOTH;
					// A moved text area shifts later rows by its text row count, 5 by default,
					// though it fills one grid cell; GridBagLayout gives the empty rows no height.
					extrarows+=jtextareas[i].getRows();
                } else {
					c.gridwidth = 1;
					c.gridx = 1;
					c.gridy = i+1+extrarows;
					c.fill = GridBagConstraints.BOTH;
				}
				c.weightx = 1.0;
				// weighty stays 1.0 on the shared constraints for everything placed after a text
				// area.
				c.weighty = 1.0;
				gridbag.setConstraints(jscrollpanes[i],c);
				pane.add(jscrollpanes[i]);
			} else if (ft.getType().equalsIgnoreCase("selectlist")) {
				// The combo box is wrapped in a left-aligned flow panel so it keeps its preferred
				// width instead of stretching under the HORIZONTAL fill.
				JPanel cbRow = new JPanel();
				cbRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
				cbRow.setAlignmentX(0.5f);
				cbRow.add(jcomboboxes[i]);
				cbRow.add(Box.createHorizontalStrut(5));
				// The panel is added before its constraints are set; GridBagLayout looks
				// constraints up when laying out, so the later setConstraints still applies.
				pane.add(cbRow);
				if(startNewLine){
					c.gridwidth = GridBagConstraints.REMAINDER; //end row
					c.gridx = 0;
					c.gridy = i+2+extrarows;
					extrarows++;
				}else{
					c.gridwidth = 1;
					c.gridx = 1;
					c.gridy = i+1+extrarows;
				}

				c.fill = GridBagConstraints.HORIZONTAL;
				gridbag.setConstraints(cbRow, c);
			} else if (ft.getType().equalsIgnoreCase("label")) {
       
				// The label text is split into plain and hyperlink tokens and broken into lines
				// using GUILINELENGTH, and each line becomes a HyperLinkPanel on its own row.
				Vector labelTokens = HyperLinkTextUtils.getHyperLinkTextTokens(jlabels[i].getText());
				String uiLabel = HyperLinkTextUtils.generateUILabel(labelTokens);

				Vector breakObjects = HyperLinkTextUtils.breakLabel(uiLabel,GUILINELENGTH);
				Enumeration e = breakObjects.elements();
				while( e.hasMoreElements() ) {
					HyperLinkBreakObject hb = (HyperLinkBreakObject)e.nextElement();
					Vector breakLabels = HyperLinkTextUtils.getHyperLinkTextSubTokens(labelTokens, hb.getStart(), hb.getEnd());
					HyperLinkPanel hlp = new HyperLinkPanel(breakLabels, this);
					hlp.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
					gridbag.setConstraints(hlp,c);
					pane.add(hlp);
					// Each line advances the row and extrarows together. For example, a three-line
					// label at i 0 fills rows 1 to 3, and the next field starts at row 5, leaving
					// an empty row 4 with no height.
					c.gridy++;
					extrarows++;
				}

			} else {
              // Plaintext fields are placed here as single-line text fields.
              if(startNewLine){
                 c.gridwidth = GridBagConstraints.REMAINDER; //end row
                 c.gridx = 0;
                 c.gridy = i+2+extrarows;
                 extrarows++;
              }else{
                 c.gridwidth = 1;
                 c.gridx = 1;
                 c.gridy = i+1+extrarows;
                    }
              c.weightx = 1.0;
              c.fill = GridBagConstraints.HORIZONTAL;
              gridbag.setConstraints(jtextfields[i],c);
              jtextfields[i].addActionListener(actionListener);
              jtextfields[i].addKeyListener(keyListener);
              pane.add(jtextfields[i]);
            }

		}
		// add the ok, cancel, and skip buttons if need be
		c.gridy = fields.size() + 1+extrarows;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.anchor = GridBagConstraints.CENTER;
		JPanel panel = new JPanel();
		okButton.addActionListener(actionListener);
		okButton.addKeyListener(keyListener);
		panel.add(okButton);
		// Listeners are attached only to buttons that are shown, so Skip fires only when doSkip is
		// set and Cancel only when noCancel is clear.
		if (doSkip) {
			skipButton.addActionListener(actionListener);
			skipButton.addKeyListener(keyListener);
			panel.add(skipButton);
		}
		if (!noCancel) {
			cancelButton.addActionListener(actionListener);
			cancelButton.addKeyListener(keyListener);
			panel.add(cancelButton);
		}
		gridbag.setConstraints(panel, c);
		pane.add(panel);
		// finish it
		getContentPane().add(pane);
		pack();
		// pack sizes the dialog to the finished layout. Because the dialog is modal, show then
		// blocks until the action listener calls hide.
		show();
    }
	/**
	 * Returns the fields.
	 * @return Vector
	 */
	public Vector getFields() {
		// Returns the same Vector given to setFields, whose FieldTask values OK has updated in
		// place.
		return fields;
	}
	
	/**
	 * Returns the bundle.
	 * @return String
	 */
	public String getBundle() {
		return bundle;
	}

	/**
	 * Sets the bundle.
	 * @param bundle The bundle to set
	 */
	public void setBundle(String bundle) {
		// Must be set before showDialog to affect field lookups; the title and buttons were
		// already translated during construction.
		this.bundle = bundle;
	}

	/**
	 * Returns the doSkip.
	 * @return boolean
	 */
	public boolean isDoSkip() {
		return doSkip;
	}

	/**
	 * Sets the doSkip.
	 * @param doSkip The doSkip to set
	 */
	public void setDoSkip(boolean doSkip) {
		this.doSkip = doSkip;
	}

	/**
	 * Returns the noCancel.
	 * @return boolean
	 */
	public boolean isNoCancel() {
		return noCancel;
	}

	/**
	 * Sets the noCancel.
	 * @param noCancel The noCancel to set
	 */
	public void setNoCancel(boolean noCancel) {
		this.noCancel = noCancel;
	}

	/**
	 * Sets the startNewLine.
	 * @param startNewLine The startNewLine to set
	 */
	public void setStartNewLine(boolean startNewLine) {
		// showme replaces this value with each field's own startNewLine before reading it, so
		// setting it has no effect on layout.
		this.startNewLine = startNewLine;
	}

	/**
	 * Returns the startNewLine.
	 * @return boolean
	 */
	public boolean isStartNewLine() {
		return startNewLine;
	}

	/**
	 * Sets the wordWrap.
	 * @param wordWrap The wordWrap to set
	 */
	public void setWordWrap(boolean wordWrap) {
		// Layout does not read this value, because each textarea uses its own FieldTask setting,
		// and showme overwrites it.
		this.wordWrap = wordWrap;
	}

	/**
	 * Returns the wordWrap.
	 * @return boolean
	 */
	public boolean isWordWrap() {
		return wordWrap;
	}

	/**
	 * Returns the pressed_Skip.
	 * @return boolean
	 */
	public boolean isPressed_Skip() {
		// True after Skip was clicked in this showing or any earlier one, since showme never
		// resets it.
		return pressed_Skip;
	}

	/**
	 * Sets the pressed_Skip.
	 * @param pressed_Skip The pressed_Skip to set
	 */
	public void setPressed_Skip(boolean pressed_Skip) {
		this.pressed_Skip = pressed_Skip;
	}

}
