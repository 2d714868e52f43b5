package com.ibm.autopd.console;

import com.ibm.autopd.common.AntProjectInvocation;
import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDException;
import com.ibm.autopd.common.AutoPDMenu;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.common.InputField;
import com.ibm.autopd.common.InputFieldList;
import com.ibm.autopd.common.MenuEntry;
import com.ibm.autopd.utils.FileDeleteHelper;
import com.ibm.autopd.utils.LanguageSupport;
import com.ibm.autopd.utils.TimeUtils;
import com.ibm.autopd.utils.TreeObject;
import com.ibm.autopd.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Console version of the AutoPD data collector tool, which prompts the user
 * for collection options and runs the matching Ant collection projects.
 */
public class AutoPDConsole {
  /**
   * A <code>String</code> to hold the text of the copyright notice.
   */
  private static final String Copyright = "(C) COPYRIGHT Example "
      + "Company, 2004, 2006. All Rights Reserved * Licensed "
      + "Materials - Property of Example Company US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule "
      + "Contract with Example Company.";
  /**
   * The completion message is translated once, when the console is constructed.
   */
  private String ToolCompleted = LanguageSupport.getTranslatedStr(
      "Console_AutoPD_Tool_Has_Completed", 
      "autopdcore");    

  private static String ptaFileName = "portable-collector-properties.xml";

  /**
   * The log paths are static and are rebuilt for each new project by setupInstanceLogs.
   */
  private static String currentLog = null;
  private static String echoLog = null;
  /**
   * A <code>String</code> representing prefix of the AutoPD Console log file.
   */
  private static String logBegin = "autopdinstance";
  private static String echologBegin = "autopdechoinstance";
  private static String currentRoot = null;  
  // When true, no confirmation questions are asked about the collection
  // zip file
  static boolean omitQuestions = false;
  private boolean isFirstInitalization = true;
  boolean silentScriptMode;
  boolean needWasRoot = true;
  boolean needPortalRoot = true;
  boolean needCellName = false;
  boolean needCollectionZipName = true;
  boolean isDebugMode = false;
  boolean isISARemoteCollector = false;
  InputStream autoPDInputStream;
  BufferedReader autoPDBufferedReader = null;
  MenuEntry[] menuEntryArray;
  String[] menuPromptStrings;
  AutoPDMenu autoPDMenu;
  AntProjectInvocation projInvocation;
  InputFieldList inputFieldList;
  String wasRoot = null;          
  String portalRoot = null;          
  String cellName = null;
  String collectionZipName = null;
  /**
   * Shared by all consoles in the process; runConsole clears it after the first pass.
   */
  static boolean firstCollection = true;
  AutoPDConsoleLogger autoPDConsoleLogger;

  String responseFile; 
  PrintWriter responseWriter;
  boolean doRecord = false;
  
  public boolean isDoRecord() {
    return doRecord;
  }
  
  public void setDoRecord(boolean doRecord) {
    this.doRecord = doRecord;
  }
  
  public PrintWriter getResponseWriter() {
    return responseWriter;
  }

  public void setResponseWriter(PrintWriter responseWriter) {
    this.responseWriter = responseWriter;
  }

  public String getResponseFile() {
    return responseFile;
  }

  public void setResponseFile(String responseFile) {
    this.responseFile = responseFile;
  }
  
  public void createWriter() {
    try {
      responseWriter = 
        new PrintWriter(
            new OutputStreamWriter(new FileOutputStream(responseFile)));
    } catch (IOException e) {
      // A failure is logged and the run goes on without recording.
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
          "Cannot create a response file: " + responseFile, e, 6622, 
          Project.MSG_INFO, this);
      setDoRecord(false);
    }
  }
  
  
  public void closeWriter() {
    try {
      responseWriter.close();
    } catch (Exception e) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject())
          .log("Cannot close a response file: " + responseFile, e, 6623, 
              Project.MSG_INFO, this);
    }
  }
  
  public AutoPDConsole(boolean silentScriptMode, 
      InputStream autoPDInputStream, 
      boolean needWasRoot, boolean needPortalRoot, boolean needCellName, 
      boolean needCollectionZipName) {
    this(silentScriptMode, autoPDInputStream, needWasRoot, needPortalRoot, 
        needCellName, needCollectionZipName, false, false);
  }
  
  public AutoPDConsole(boolean silentScriptMode, 
      InputStream autoPDInputStream, 
      boolean needWasRoot, 
      boolean needPortalRoot, 
      boolean needCellName, 
      boolean needCollectionZipName, 
      boolean isDebugMode, 
      boolean isISARemoteCollector) {
    super(); 
    this.silentScriptMode = silentScriptMode;
    autoPDMenu = new AutoPDMenu();
    projInvocation = new AntProjectInvocation();
    this.needCellName = needCellName;
    this.needWasRoot = needWasRoot;
    this.needPortalRoot = needPortalRoot;
    this.needCellName = needCellName;
    this.needCollectionZipName = needCollectionZipName;
    this.isDebugMode = isDebugMode;
    this.isISARemoteCollector = isISARemoteCollector;
    // A null stream means interactive use, reading from standard input.
    if (autoPDInputStream == null) {
      this.autoPDInputStream = System.in;
    } 
    else {
      this.autoPDInputStream = autoPDInputStream; 
    }
    // An empty File is used to resolve the current (root) directory
    File file = new File("");
    // currentRoot is static, so the working directory seen by the most recently built console is
    // what every instance reports. initializeProject passes it as autopdrootdir and
    // autopdimportdir.
    currentRoot = file.getAbsolutePath();
    file.delete();
    // This BufferedReader is used to read the strings of
    // characters entered by the user at the command line
    autoPDBufferedReader = 
      new BufferedReader(new InputStreamReader(getInputStream()));
    // Menu prompt strings are collected once at construction.
    menuEntryArray = autoPDMenu.getMenu().getAllMenuEntries();
    menuPromptStrings = new String[menuEntryArray.length];
    for (int i = 0; i < menuEntryArray.length; i++) {
      menuPromptStrings[i] = menuEntryArray[i].getMenuPrompt();
    }
    inputFieldList = autoPDMenu.getInputFieldList();
  }
  
  
  void getWASRootInput() throws AutoPDException {
    String enterWASRoot = LanguageSupport.getTranslatedStr(
        "Enter_WAS_Root_Directory");
    LanguageSupport.getTranslatedStr(
        "Invalid_WAS_Root_encountered_in_Silent_Script_Mode");
    LanguageSupport.getTranslatedStr(
        "Invalid_WAS_Root_Directory_Please_Reenter");
    boolean isValidWASRoot = false;
    while (!isValidWASRoot) {
      System.out.println(enterWASRoot);
      wasRoot = readLine();
      if (wasRoot.trim().equalsIgnoreCase(LanguageSupport.getTranslatedStr(
          "AutoPD_Core_Quit", "autopdcore")) || wasRoot.trim().equalsIgnoreCase(
              "Quit")) {
        System.out.println(ToolCompleted);
        // Stop recording if the user is quitting the session
        if (isDoRecord()) {
          closeWriter();
        }
        // System.exit does not flush the response writer, which is why it is closed first;
        // otherwise buffered answers would be lost.
        System.exit(0);                    
      }
      // The WAS root is accepted without validation
      isValidWASRoot = true;
    }
  }
    
  boolean isValidWASRoot(String wasRoot) {
    File wasRootDirectory = new File(wasRoot);
    if (wasRootDirectory.exists() && wasRootDirectory.isDirectory()) {
      // A WAS root counts as valid only when it contains a config/cells directory.
      String profilesDir = wasRoot + File.separator + "config" 
          + File.separator + "cells";
      File profilesDirectory = new File(profilesDir);
      if (profilesDirectory.exists() && profilesDirectory.isDirectory()) {
        return true;
      } 
      else {
        return false;
      }
    } 
    else {
      return false;
    }
  }
  
  File[] getCells(String wasRoot) {
    String profilesDir = wasRoot + File.separator + "config" 
        + File.separator + "cells";
    File profilesDirectory = new File(profilesDir);
    FileFilter fileFilter = new FileFilter() {
      public boolean accept(File pathname) {
        // Only subdirectories count as cells; plain files under config/cells are ignored.
        return(pathname.isDirectory());
      }
    };
    return profilesDirectory.listFiles(fileFilter);
  }
  
  boolean isValidCellName(File[] cells, String cellName) {
    for (int i = 0; i < cells.length; i++) {
      // Cell names are compared without regard to case, and the typed name is kept as entered.
      if (cellName.equalsIgnoreCase(cells[i].getName())) {
        return true;
      }
    }
    return false;
  }
  
  boolean isValidPortalRoot(String portalRoot) {
    File portalRootDirectory = new File(portalRoot);
    if (portalRootDirectory.exists() && portalRootDirectory.isDirectory()) {
      return true;
    } 
    else {
      return false;
    }
  }

  void getWASCellInput() throws AutoPDException {
    String noCellDir = LanguageSupport.getTranslatedStr(
        "No_valid_Cell_Directories_found");
    String enterCellName = LanguageSupport.getTranslatedStr(
        "Enter_the_Name_of_the_WAS_Cell_Being_Used");
    String cellNameChoices = LanguageSupport.getTranslatedStr(
        "Choose_one_of_the_following");
    String scriptInvalidCellName = LanguageSupport.getTranslatedStr(
        "Invalid_Cell_Name_encountered_in_Silent_Script_Mode");
    String reenterCellName = LanguageSupport.getTranslatedStr(
        "Invalid_Cell_Name_Please_Reenter");
    boolean isValidCellName = false;
    // This reads wasRoot, so the WAS root prompt must run first. getInitializationValues keeps
    // that order.
    File[] cells = getCells(wasRoot);
    // listFiles returns null when <wasRoot>/config/cells is not a readable directory. That case,
    // and a directory with no cells, ends the prompt with an exception instead of looping.
    if (cells == null || cells.length == 0) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject())
          .log("Cell Directory is invalid, " 
          + "throwing exception.", 5911, Project.MSG_WARN, this);
      throw new AutoPDException(noCellDir);
    }
    while (!isValidCellName) {
      System.out.println(enterCellName);
      System.out.print(cellNameChoices);
      // Every name but the last is followed by ", ", and the last one ends the line. For cells A,
      // B and C this prints "A, B, C".
      for (int i = 0; i < cells.length - 1; i++) {
        System.out.print(cells[i].getName() + ", ");
      }
      System.out.println(cells[cells.length - 1].getName());
      cellName = readLine();
      if (cellName.trim().equalsIgnoreCase(LanguageSupport.getTranslatedStr(
          "AutoPD_Core_Quit", "autopdcore")) || cellName.trim()
          .equalsIgnoreCase("Quit")) {
        System.out.println(ToolCompleted);
        // Stop recording if the user is quitting the session
        if (isDoRecord()) {
          closeWriter();
        }
        System.exit(0);                  
      }
      if (isValidCellName(cells, cellName)) {
        isValidCellName = true;
      }
      // In silent script mode a wrong cell name cannot be entered again, so it ends the run with
      // an exception instead of prompting.
      if (silentScriptMode) {
        isValidCellName = true;
        if (!isValidCellName(cells, cellName)) {
          throw new AutoPDException(scriptInvalidCellName);
        }
      }
      if (!isValidCellName) {
        System.out.println(reenterCellName);
      }
    }
  }
  
  void getPortalRootInput() throws AutoPDException {
    String enterPortalRoot = LanguageSupport.getTranslatedStr(
        "Enter_Portal_Root_Directory");
    LanguageSupport.getTranslatedStr(
        "Invalid_Portal_Root_encountered_in_Silent_Script_Mode");
    LanguageSupport.getTranslatedStr(
        "Invalid_Portal_Root_Directory_Please_Reenter");
    boolean isValidPortalRoot = false;
    while (!isValidPortalRoot) {
      System.out.println(enterPortalRoot);
      portalRoot = readLine();
      if (portalRoot.trim().equalsIgnoreCase(LanguageSupport.getTranslatedStr(
          "AutoPD_Core_Quit", "autopdcore")) || portalRoot.trim()
          .equalsIgnoreCase("Quit")) {
        System.out.println(ToolCompleted);
        // Stop recording if the user is quitting the session
        if (isDoRecord()) {
          closeWriter();
        }
        System.exit(0);                    
      }
      // The portal root is accepted without validation
      isValidPortalRoot = true;
    }
  }
  
  void getCollectionZipFileInput() throws AutoPDException {
    String enterCollectionZipFilename = LanguageSupport.getTranslatedStr(
        "Console_Enter_the_Name_of_the_Data_Collection_Zip_File", 
        "autopdcore");
    String fileNameConvention = LanguageSupport.getTranslatedStr(
        "Console_Use_the_Following_Convention", 
        "autopdcore");
    String scriptInvalidCollectionZipName = LanguageSupport.getTranslatedStr(
        "Console_Invalid_collectionZipName_encountered_in_Silent_Script_Mode", 
        "autopdcore");
    String reenterCollectionZipFilename = 
      LanguageSupport.getTranslatedStr(
          "Console_Invalid_Data_Collection_Zip_File_Please_Reenter", 
          "autopdcore");
    boolean isvalidCollectionZipFilename = false;
    while (!isvalidCollectionZipFilename) {
      System.out.println(enterCollectionZipFilename);
      System.out.println(fileNameConvention);
      collectionZipName = readLine();
      if (collectionZipName.trim().equalsIgnoreCase(
          LanguageSupport.getTranslatedStr("AutoPD_Core_Quit", "autopdcore")) 
          || collectionZipName.trim().equalsIgnoreCase("Quit")) {
        System.out.println(ToolCompleted);
        // Stop recording if the user is quitting the session
        if (isDoRecord()) {
          closeWriter();
        }
        System.exit(0);                    
      }
      // The suffix check is case sensitive. "results" becomes "results.zip", but "results.ZIP"
      // becomes "results.ZIP.zip".
      if (!collectionZipName.endsWith(".zip")) {
        collectionZipName = collectionZipName.concat(".zip"); 
      }
      // Any name the check rejects makes the loop ask again, including one whose confirmation was
      // declined.
      if (isValidCollectionZipName(collectionZipName)) {
        isvalidCollectionZipFilename = true;
      }
      // A script cannot enter the name again, so a refused name ends the run.
      if (!isvalidCollectionZipFilename && silentScriptMode) {
        throw new AutoPDException(scriptInvalidCollectionZipName);
      }
      if (!isvalidCollectionZipFilename) {
        System.out.println(reenterCollectionZipFilename);
      }
    }
  }

  
  /**
   * Gets the AutoPD Console user's collection option.
   * 
   * @return - <code>Object</code> containing either a String or a MenuEntry.
   * A return string that equals "Recover" indicates that the user wishes to 
   * recovery from a previous collection.  A return String that equals "Quit"
   * indicates that the user wanted to quit the tool.  A MenuEntry return object
   * indicates that the user selected a collection option.
   * 
   * @throws AutoPDException when running in silent script mode and the 
   * answer is not one of the listed choices.
   */
  Object getCollectionOption() throws AutoPDException {
    return getCollectionAndRecoveryOptions(false);
  }
  
  /**
   * Gets the AutoPD Console user's recovery option.
   * 
   * @return - <code>Object</code> containing either the selected 
   * <code>MenuEntry</code> or the String the user entered to quit.
   * 
   * @throws AutoPDException when running in silent script mode and the 
   * answer is not one of the listed choices.
   */
  Object getRecoveryOption() throws AutoPDException {
    return getCollectionAndRecoveryOptions(true);
  }
  
  /**
   * Generates the current list of next level menu choices based on the current 
   * menu level 
   * 
   * @param menuLevel - the current menu level
   * @return - <code>Object[]</code> containing the children of the tree node,
   * followed by the "return to previous menu" choice when the node has a parent,
   * or null when the node has no children.
   */
  Object[] generateCurrentMenuChoices(TreeObject menuLevel) {
    // The first pass only counts the children so the array can be sized. One extra slot is added
    // for the return entry when the level has a parent.
    boolean hasParent = (menuLevel.getParent() == null) ? false : true;
    Enumeration children = menuLevel.children();
    int numChildren = 0;
    while (children.hasMoreElements()) {
      numChildren++;
      children.nextElement();
    }
    if (numChildren > 0) {
      Object[] menuChoices = hasParent ? new Object[numChildren + 1] : 
          new Object[numChildren];
      children = menuLevel.children();
      int childCounter = 0;
      while (children.hasMoreElements()) {
        menuChoices[childCounter] = 
          (TreeObject)children.nextElement();
        childCounter++;
      }
      // The return entry is always the last choice, and a level without a parent has none.
      if (hasParent) {
        menuChoices[numChildren] = 
          LanguageSupport.getTranslatedStr(
              "Return_To_Previous_Menu");
      }
      return menuChoices;
    }
    else {
      // A level without children yields null rather than an empty array.
      return null;
    }
  }
  
  /**
   * @param recover - if true, then retreive a recovery answer.  If false, then
   * retrieve a collection answer.
   * @return - <code>Object</code> containing either a String or a MenuEntry.
   * A return string that equals "Recover" indicates that the user wishes to 
   * recovery from a previous collection.  A return String that equals "Quit"
   * indicates that the user wanted to quit the tool.  A MenuEntry return object
   * indicates that the user selected a collection option.
   * @throws AutoPDException
   */
  Object getCollectionAndRecoveryOptions(boolean recover) throws AutoPDException {
    String enterCollectionRecoveryOption = LanguageSupport.getTranslatedStr(
        "Console_Enter_the_Number_or_title_of_the_AutoPD_Collection_Option_you_wish_to_recover_or_enter_QUIT_to_end_the_tool", 
	    "autopdcore");
    String enterCollectionOption = LanguageSupport.getTranslatedStr(
        "Console_Enter_the_Number_or_title_of_the_AutoPD_Collection_Option_you_Desire_or_Enter_RECOVER_to_recover_from_a_previous_AutoPD_Collection_or_enter_QUIT_to_end_the_tool", 
        "autopdcore");
    String invalidCollectionOptionNumber = 
      LanguageSupport.getTranslatedStr(
          "Console_Invalid_Collection_Option_Number", "autopdcore");
    String invalidCollectionOptionTryAgain = 
      LanguageSupport.getTranslatedStr("Console_Invalid_Collection_Option", "autopdcore");
    String errMsgForInvalidCollectionOption = 
      LanguageSupport.getTranslatedStr(
          "Console_Invalid_Collection_Option_Option", "autopdcore");      
    autoPDMenu.getMenu().getAllMenuEntries();
    boolean isValidCollectionOption = false;
    Object userSelectedOptionObject = null;
    String userSelectedOptionString = null;
    TreeObject topMenuLevel = autoPDMenu.getMenu().getRoot();
    TreeObject currentMenuLevel = autoPDMenu.getMenu().getRoot();
    // The loop ends only through a return or an exception. Invalid input prints a message and the
    // menu is shown again.
    while (!isValidCollectionOption) {
      if (recover) {
        System.out.println(enterCollectionRecoveryOption);
      }
      else {
        System.out.println(enterCollectionOption);
      }
      Object[] menuChoiceArray = 
        generateCurrentMenuChoices(currentMenuLevel);
      // Print out the current indexed list of menu choices
      for (int j = 0; j < menuChoiceArray.length; j++) {
        // Check first if we have a menu title or a final menu item
        if (menuChoiceArray[j] instanceof String) {
          System.out.println((j + 1) + ": " + menuChoiceArray[j]);
        }
        else if (menuChoiceArray[j] instanceof TreeObject) {
          TreeObject currentChild = (TreeObject)menuChoiceArray[j];
          if (currentChild.getUserObject() instanceof MenuEntry) {
            MenuEntry currentMenuEntry = (MenuEntry)currentChild.getUserObject();            
            System.out.println((j + 1) + ": " + 
                currentMenuEntry.getMenuPrompt());
          }
          else if (currentChild.getUserObject() instanceof String) {
            System.out.println((j + 1) + ": " + currentChild.getUserObject());
          }
        }
      }
      String userSelectedOptionInput = readLine();
      String userSelectedOptionValue = userSelectedOptionInput.trim();
      // Check if they want to quit
      if (userSelectedOptionValue.equalsIgnoreCase(
          LanguageSupport.getTranslatedStr("AutoPD_Core_Quit", "autopdcore")) 
          || userSelectedOptionValue.equalsIgnoreCase("Quit")) {
        // The quit answer is returned trimmed, as typed, for runConsole to recognise.
        return userSelectedOptionValue;
      }
      // Check if they want to return to the previous menu
          if (userSelectedOptionValue.equalsIgnoreCase(
              LanguageSupport.getTranslatedStr(
                  "Return_To_Previous_Menu"))) {
            currentMenuLevel = (TreeObject)currentMenuLevel.getParent();
            // Assign parent to the current menu
            if (currentMenuLevel == null) {
              currentMenuLevel = topMenuLevel;
            }
            continue;
          }
      // Check if they want to recover
      if (!recover) {
        if (userSelectedOptionValue.equalsIgnoreCase(
            LanguageSupport.getTranslatedStr("Console_Recover", "autopdcore"))) {
          return userSelectedOptionValue;
        }
      }
      // Check if they selected a number or a string
      if (inputIsANumber(userSelectedOptionValue)) {
        try {
          // inputIsANumber accepts the empty string and digit strings too long for an int. Both
          // make parseInt throw, which is handled below as an invalid number.
          int userSelectedOptionInt = 
            Integer.parseInt(userSelectedOptionValue);    
          // Choices are shown starting from 1, so input n selects index n - 1. With three children
          // under a parent, "4" is the return-to-previous-menu entry.
          if (userSelectedOptionInt > 0 && 
              userSelectedOptionInt <= menuChoiceArray.length) {
                userSelectedOptionObject = 
                  menuChoiceArray[userSelectedOptionInt - 1];
            // A String choice can only be the return entry. Moving up from the root stays at the
            // root.
            if (userSelectedOptionObject instanceof String) {
              userSelectedOptionString = (String)userSelectedOptionObject;
              if (userSelectedOptionString.equalsIgnoreCase(
                  LanguageSupport.getTranslatedStr(
                      "Return_To_Previous_Menu"))) {
                    currentMenuLevel = (TreeObject)currentMenuLevel.getParent();
                // Assign parent to the current menu
                if (currentMenuLevel == null) {
                  currentMenuLevel = topMenuLevel;
                }
              }
            }
            else if (userSelectedOptionObject instanceof TreeObject) {
              TreeObject currentSelectedChild = (TreeObject)userSelectedOptionObject;
              if (currentSelectedChild.getUserObject() instanceof MenuEntry) {
                return currentSelectedChild.getUserObject();
              }
              else if (currentSelectedChild.getUserObject() instanceof String) {
                // Assign the user selected object String value to the menu level for the next iteration
                currentMenuLevel = currentSelectedChild;
              }
            }
          }
          else {
            // In silent script mode a number out of range ends the run, since a script cannot
            // answer again.
            if (silentScriptMode) {
              throw new AutoPDException(invalidCollectionOptionNumber);
            }
            else {
              System.out.println(invalidCollectionOptionNumber);
            }
            isValidCollectionOption = false;
          }
        } catch (NumberFormatException e) {
          if (silentScriptMode) {
            AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
                "Caught number format exception in silent mode.", e, 5912, 
                Project.MSG_ERR, this);
            throw new AutoPDException(invalidCollectionOptionNumber);
          }
          else {
            System.out.println(invalidCollectionOptionNumber);
          }
          isValidCollectionOption = false;
        }
      }
      else {
        // If user didn't select a number, then they either selected a string, or an
        // invalid string
        boolean foundUserObject = false;
        // Menu entries are matched by prompt text ignoring case, and the first match is returned.
        // A matching submenu title changes the menu level instead.
        for (int k = 0; k < menuChoiceArray.length; k++) {
          if (menuChoiceArray[k] instanceof TreeObject) {
            TreeObject treeObject = (TreeObject)menuChoiceArray[k];
            if (treeObject.getUserObject() instanceof MenuEntry) {
              MenuEntry currentMenuEntry = (MenuEntry)treeObject.getUserObject();
              if (userSelectedOptionInput.equalsIgnoreCase(currentMenuEntry.getMenuPrompt())) {
                return currentMenuEntry;
              }
            }
            else if (treeObject.getUserObject() instanceof String) {
              if ((userSelectedOptionInput.equalsIgnoreCase((String)treeObject.getUserObject()))) {
                currentMenuLevel = treeObject;
                foundUserObject = true;
              }
            }
          }
        }
        if (!foundUserObject) {
          if (silentScriptMode) {
            throw new AutoPDException(errMsgForInvalidCollectionOption + userSelectedOptionInput);
          }
          else {
            System.out.println(invalidCollectionOptionTryAgain);
          }
          isValidCollectionOption = false;
        }
      }
    }
    return null;
  }
  
  /**
   * Takes a <code>String</code> representation of an integer and confirms
   * that the <code>String</code> represents an integer
   * 
   * @param value - <code>String</code> to be tested to see if it might be
   * a number
   * @return - <code>boolean</code> indicating whether or not the <code>String</code>
   * passed in formed an integer.
   */
  public static boolean inputIsANumber(String value) {
    // An empty string has no non-digit characters and so counts as a number. Character.isDigit
    // also accepts digits of scripts other than Latin.
    char[] charArray = value.toCharArray();
    boolean isANumber = true;
    for (int i = 0; i < charArray.length; i++) {
      if (!Character.isDigit(charArray[i])) {
        isANumber = false;
        break;
      }
    }
    return isANumber;
  }
  
  /**
   * Checks to see if the specified <code>String</code> can form a valid  
   * AutoPD collection zip file name by being located in a valid directory
   * that can be written to.
   * 
   * @param potentialValidName - <code>String</code> specifying potential valid
   * AutoPD Collection ZIP file name.
   * 
   * @return - <code>boolean</code> indicating whether or not the <code>String</code>
   * represents a file name that can be written to by AutoPD.
   * 
   * @throws AutoPDException if reading the user's answer fails.
   */
  boolean isValidCollectionZipName(String potentialValidName) throws AutoPDException {
    // omitQuestions is set in main from the autopdOmitConsoleQuestions system property. It skips
    // both the overwrite and the create confirmation.
    if (omitQuestions) {
      return isValidCollectionZipName(potentialValidName, false);
    }
    else {
      return isValidCollectionZipName(potentialValidName, true);
    }
  }
  
  /**
  Checks to see if the specified <code>String</code> can form a valid  
  AutoPD collection zip file by being located in a valid directory
  that can be written to.
  
  @param potentialValidName - <code>String</code> specifying potential valid
  AutoPD Collection ZIP file name.
  
  @param askQuestions - <code>boolean</code> indicating whether or not to request
 * confirmation from the user about overwriting or creating the file
  
  @return - <code>boolean</code> indicating whether or not the <code>String</code>
  represents a file name that can be written to by AutoPD.
  
  @throws AutoPDException if reading the user's answer fails.
  */
  boolean isValidCollectionZipName(String potentialValidName, boolean askQuestions) throws AutoPDException {
    boolean potentiallyValid = true;
    File potentialNewCollectionZipFile = new File(potentialValidName);
    // Check that directory can be written to
    File parentDirectory = potentialNewCollectionZipFile.getParentFile();
    // mkdir creates only the last directory level of the path.
    if (parentDirectory != null && !parentDirectory.exists()) {
      try {
        parentDirectory.mkdir();
      } catch (Exception e) {
        String collectionZipDirDoesNotExistAndNotWriteable = 
          LanguageSupport.getTranslatedStr(
              "Console_Collection_Zip_Directory_Cannot_Be_Created", "autopdcore");
        System.out.println(collectionZipDirDoesNotExistAndNotWriteable);
        return false;
      }
    }
    
    // An existing writable file is accepted. When questions are on, it is accepted only after a
    // yes to overwriting it.
    if (potentialNewCollectionZipFile.exists() && potentialNewCollectionZipFile.canWrite()) {
      if (askQuestions) {
        // new file exists
        // ask user if they want to overwrite the existing Collection Zip file
        String fileWasFound = LanguageSupport.getTranslatedStr(
            "Console_Collection_Zip_File_exists_Enter_Yes_to_Overwrite", "autopdcore"); 
        System.out.println(fileWasFound);
        String userDecision = readLine();
        if (userDecision.trim().equalsIgnoreCase(
            LanguageSupport.getTranslatedStr("AutoPD_Core_Yes", 
                "autopdcore")) || userDecision.trim().equalsIgnoreCase(
                    "Yes")) {
              // does nothing
            } else {
              // "Y" is also accepted in English
              String language = LanguageSupport.getDefaultLocale().getLanguage(); 
              if (language=="en" && userDecision.trim().equalsIgnoreCase("Y")) {
               return true;
              } else {
                return false;
              } 
            }
      }
    } 
    else if (potentialNewCollectionZipFile.exists() && !potentialNewCollectionZipFile.canWrite()) {
      // An existing file that cannot be written is rejected without asking.
      return false;
    }
    else if (!potentialNewCollectionZipFile.exists()) {
      // ask user if they want to create non-existent Collection Zip file
      if (askQuestions) {
        try {
          String fileDoesNotExist = LanguageSupport.getTranslatedStrByMessageFormat(
              "Enter_Yes_To_Create_Collection_Zip_File", "autopdcore", 
              new Object[]{potentialNewCollectionZipFile.getCanonicalPath()});
          System.out.println(fileDoesNotExist);
          String userDecision = readLine();
          if (userDecision.trim().equalsIgnoreCase(
              LanguageSupport.getTranslatedStr("AutoPD_Core_Yes", 
                  "autopdcore")) || userDecision.trim().equalsIgnoreCase(
                      "Yes")) {
                // does nothing
              }
          else {
        	// "Y" is also accepted in English
        	String language = LanguageSupport.getDefaultLocale().getLanguage(); 
            if (language != "en" || !userDecision.trim().equalsIgnoreCase("Y")) {
              return false;
            }
          } 
        } catch (Exception e) {
          AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
              "Exception thrown while trying to create a zip.", e, 5913, 
              Project.MSG_ERR, 
              this);
          return false;
        }
      }
      // Check that the file can be created
      try {
        // Creating and then deleting an empty file shows the location is writable without leaving
        // a file behind.
        FileOutputStream fos = 
          new FileOutputStream(potentialNewCollectionZipFile);
        fos.close();
        potentialNewCollectionZipFile.delete();
      } catch (Exception e) {
        AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
            "Exception thrown while trying to create a zip.", e, 5913, Project.MSG_ERR, 
            this);
        return false;
      }
    }
    // Reached only when no check rejected the name.
    return potentiallyValid;
  }
  
  /**
   * Gets all of the initialization values from the AutoPD Console user.<br>
   * These values consist of values for wasRoot, cellName, collectionZipFileName,
   * and portalRoot.<br>
   * These values were placed into member variables as they were set 
   * (see following code).  This allows them to be used later.
   * 
   * @throws AutoPDException in the case of fatal error in silent script mode
   * or when reading input fails.
   */
  void getInitializationValues() throws AutoPDException {
    // Pause to choose location of WAS root directory
    if (needWasRoot) {
      getWASRootInput();
    }
    // Pause to choose location of WAS cell directory name
    if (needCellName) {
      // The cell prompt lists directories under the WAS root, so it must stay after the WAS root
      // prompt.
      getWASCellInput();
    }
    // Pause to choose location of Portal root directory
    if (needPortalRoot) {
      getPortalRootInput();
    }      
    // Pause to choose the name of the collection zip file
    if (needCollectionZipName) {
      getCollectionZipFileInput();
    }
    // Gather any other information ahead of time
    getCustomFields(inputFieldList);
  }
  
  
  /**
   * Reads information from the InputFieldList, then prompts the user for input
   * for the fields within the <code>InputFieldList</code>.<br>
   * This information is then used as values for some of the properties that
   * are used by AutoPD Core code.
   * 
   * @param inputFieldList - <code>InputFieldList</code> sent from the
   * non-common AutoPD Core code.
   * 
   * @throws AutoPDException if reading input fails.
   */
  private void getCustomFields(InputFieldList inputFieldList) throws AutoPDException {
    // Fields are asked in list order after the fixed prompts. Each raw answer becomes the field's
    // Ant property value.
    Enumeration eInputFields = inputFieldList.elements();
    while (eInputFields.hasMoreElements()) {
      InputField currentInputField = (InputField)eInputFields.nextElement();
      String inputFieldLabel = currentInputField.getLabel();
      System.out.println(inputFieldLabel);
      String userResponse = readLine();
      currentInputField.setAntPropertyKeyValue(userResponse);
    }
  }
  
  void runAnotherCollection() throws AutoPDException {
    // The question repeats until the answer is recognised as yes or no. A no ends the process.
    String runAnotherCollectionMessage = LanguageSupport.getTranslatedStr("Do_you_want_to_run_another_collection", "autopdcore");
    String userInvalidInput = LanguageSupport.getTranslatedStr("Invalid_input_value", "autopdcore");
    boolean runAgain = true;
    while (runAgain) {
      System.out.println(runAnotherCollectionMessage);
      String userAnswerStr = readLine();
      if (userAnswerStr.trim().equalsIgnoreCase(LanguageSupport.getTranslatedStr("AutoPD_Core_No", "autopdcore")) 
          || userAnswerStr.trim().equalsIgnoreCase("No") || (LanguageSupport.getDefaultLocale().getLanguage() == "en"
          && userAnswerStr.trim().equalsIgnoreCase("N"))) {
        System.out.println(ToolCompleted);
        // Stop recording if the user is quitting the session
        if (isDoRecord()) {
          closeWriter();
        }
        System.exit(0);                  
      }
      else if (userAnswerStr.trim().equalsIgnoreCase(LanguageSupport.getTranslatedStr("AutoPD_Core_Yes", "autopdcore")) 
          || userAnswerStr.trim().equalsIgnoreCase("Yes") || (LanguageSupport.getDefaultLocale().getLanguage() == "en"
              && userAnswerStr.trim().equalsIgnoreCase("Y"))) {
        runAgain = false;
      }
      else {
        System.out.println(userInvalidInput);
      }
    }
  }
 
  /**
   * Runs the AutoPD Console and runs prompts for collecting data.
   * 
   * @throws AutoPDException when one of the AutoPD Console users silent script answers the AutoPD
   * Console questions incorrectly, or when a project cannot be initialized.
   */
  public void runConsole() throws AutoPDException {
    LanguageSupport.getTranslatedStr("runConsole_Current_thread");
    LanguageSupport.getTranslatedStr(
        "Console_Option_equals", "autopdcore");
    String recoveryOptionSelectedMessage = LanguageSupport.getTranslatedStr(
        "Console_Recovery_Option_equals", "autopdcore");
    // Recording happens only in interactive mode; main never hands a response file to a silent
    // script run.
    if (!isSilentScriptMode() && responseFile != null) {
      createWriter();
    }    
    boolean done = false;
    while (!done) {
      // Ask the user if they want to run another collection
      if (!firstCollection) { 
        // firstCollection is static, so from the second pass onward any console in this process
        // asks whether to run another collection.
        runAnotherCollection();
      }      
      // Retrieve all of the user's initialization values (WAS Root, WAS 
      // Cell Name, Portal Root, and Data Collection Zip File Name
      getInitializationValues();      
      Object collectionOptionObject = getCollectionOption();
      if (collectionOptionObject instanceof String) {
        String answer = (String)collectionOptionObject; 
      // Check to see if we need to quit
        if (answer.equalsIgnoreCase(LanguageSupport.getTranslatedStr("AutoPD_Core_Quit", "autopdcore")) 
            || answer.equalsIgnoreCase("Quit")) {
          // A quit can come after a collection that still needs recovery, so any pending recovery
          // of the last project runs before the process exits.
          if (AutoPDConstants.getCurrentProject() != null) {
            // Run any recovery still pending for the last project
            recover(AutoPDConstants.getCurrentProject());
          }
          System.out.println(ToolCompleted);
          // Stop recording if the user is quitting the session
          if (isDoRecord()) {
            closeWriter();
          }
          System.exit(0);                  
        } 
        // Check to see if they want to initiate recovery from a previous
        // collection
        else if (answer.equalsIgnoreCase(LanguageSupport.getTranslatedStr(
            "Console_Recover", "autopdcore"))){
          Object recoveryOptionObject = getRecoveryOption();
          if (recoveryOptionObject instanceof MenuEntry) {
            MenuEntry recoveryMenuEntry = (MenuEntry)recoveryOptionObject;
            // initialize the actual Ant Project
            Project antProject = initializeProject(recoveryMenuEntry, wasRoot, portalRoot, cellName, collectionZipName);                 
            AutoPDConstants.setCurrentProject(antProject);
            // Echo recovery info to the user
            System.out.println(recoveryOptionSelectedMessage + recoveryOptionObject);
            projInvocation.recoverNoThread(antProject);              
          }
          else if (recoveryOptionObject instanceof String) {
            String recoveryAnswer = (String)recoveryOptionObject;
            if (recoveryAnswer.equalsIgnoreCase(
                LanguageSupport.getTranslatedStr("Quit"))) {
              if (AutoPDConstants.getCurrentProject() != null) {
                recover(AutoPDConstants.getCurrentProject());
              }
              System.out.println(ToolCompleted);
              // Stop recording if the user is quitting the session
              if (isDoRecord()) {
                closeWriter();
              }
              System.exit(0);                  
           }
          }
        }
      }
      // If it's not a String, it might be a menu-selected collection option
      else if (collectionOptionObject instanceof MenuEntry) {
        MenuEntry menuEntryObject = (MenuEntry)collectionOptionObject;
        // initialize the actual Ant Project; the wasRoot, collectionZip, and PortalRoot 
        // values are placed as properties in the Ant Project
        Project antProject = initializeProject(menuEntryObject, wasRoot, portalRoot, cellName, 
            collectionZipName);
        AutoPDConstants.setCurrentProject(antProject);
        // Record whether we are in silent script mode for later use by the project
        antProject.setProperty("isSilentScriptMode", new Boolean(isSilentScriptMode()).toString());
        // The whole collection runs on this thread from the "autopdmain" target. Recovery follows
        // only when the project reports that it is needed.
        projInvocation.invokeAntNoThread(antProject, "autopdmain");
        if (projInvocation.needToRecover(antProject)) {
          projInvocation.recoverNoThread(antProject);
        }
      }
      // This is cleared after every pass, including recovery and unrecognised answers, so the next
      // pass asks whether to continue.
      firstCollection = false;
    }
  }
  
  /**
   * Runs the "autopdmainrecovery" target of a project at most once, and only when the project
   * asked for recovery.
   */
  void recover(Project antProject) {
    String needRecovery = antProject.getProperty("autopdNeedRecovery");
    String recoveryPerformed = antProject.getProperty("autopdRecoveryPerformed");
    // Recovery runs only when the project set autopdNeedRecovery to "true" and has not yet set
    // autopdRecoveryPerformed to "true". Setting that flag afterwards makes a second call on the
    // same project do nothing.
    if (needRecovery != null && needRecovery.equalsIgnoreCase("true") && 
            (recoveryPerformed == null || recoveryPerformed.equalsIgnoreCase("false"))) {
      String recoveryBegun = LanguageSupport.getTranslatedStr(
          "Recovery_for_this_collection_started", "autopdcore");     
      System.out.println(recoveryBegun);
      antProject.executeTarget("autopdmainrecovery");
      antProject.setProperty("autopdRecoveryPerformed", "true");
      // When a recovery zip name was set, the results path is switched to that file instead of the
      // original zip.
      String recoveryPmrFileName = antProject.getProperty("recovery_pmrfilename");
      if (  recoveryPmrFileName!= null && 
            !"".equalsIgnoreCase(recoveryPmrFileName)){
        antProject.setProperty("collection.results.path", recoveryPmrFileName);
      }
      // Passing null tells the project's build listeners, including the console logger, that the
      // build finished without an error.
      antProject.fireBuildFinished(null);
    } 
  }
  
  Project initializeProject(String userSelectedOption, String wasRootDir, String portalRootDir, 
      String wasCellName, String collectionZipFileName) throws AutoPDException {
    MenuEntry[] menuEntries = autoPDMenu.getMenu().getAllMenuEntries();
    String errMsgForInitializeProjectFailure = LanguageSupport.getTranslatedStr(
        "Unable_to_initialize_Project");
    for (int i = 0; i < menuEntries.length; i++) {
      MenuEntry menuEntry = menuEntries[i];
      // Menu prompts are matched without regard to case and the first match wins. No match throws.
      if (menuEntry.getMenuPrompt().equalsIgnoreCase(userSelectedOption)) {
        return initializeProject(menuEntry, 
            wasRootDir, portalRootDir, wasCellName, collectionZipFileName);
      }
    }
    throw new AutoPDException(errMsgForInitializeProjectFailure);
  }
  
  /**
   * Initialize an Ant Project using all of the user set properties and custom
   * fields to fill values for expected properties within the AutoPD Ant build
   * file.
   * 
   * @param menuEntry - <code>MenuEntry</code> selected by the user, which
   * specifies the Ant build file.
   * 
   * @param wasRootDir - <code>String</code> sent from AutoPD Console code that 
   * specifies the WebSphere Application Server root directory.
   * 
   * @param portalRootDir - <code>String</code> sent from AutoPD Console code
   * that specifies the WebSphere Portal root directory.
   * 
   * @param wasCellName - <code>String</code> sent from AutoPD Console code
   * that specifies the name of the WebSphere Application Server cell name.
   * 
   * @param collectionZipFileName - <code>String</code> sent from AutoPD Console
   * code that specifies the path of the collection results zip file 
   * that will be written out at the completion of the project.
   * 
   * @return - <code>Project</code> object, initialized with valid properties.
   * 
   * @throws AutoPDException if the initialization fails.
   */
  Project initializeProject(MenuEntry menuEntry, String wasRootDir, String portalRootDir, 
      String wasCellName, String collectionZipFileName) throws AutoPDException {
    
    String fileProblemWithAntBuildFile = LanguageSupport.getTranslatedStr(
        "Unable_to_initialize_Project");
    Project returnProject = new Project();
    returnProject.init();
    // These properties are set before the build file is parsed, so top-level tasks in it can
    // already read them.
    returnProject.setProperty("autopdrootdir", currentRoot);
    returnProject.setProperty("autopdimportdir", currentRoot);
    returnProject.setProperty("problemTypeDescription", menuEntry.getMenuPrompt());
    try {
      returnProject.setProperty("hostname", InetAddress.getLocalHost().getHostName());
    }
    catch (UnknownHostException e) {
      // If the local host name cannot be resolved, the hostname property stays unset and
      // initialization continues.
      AutoPDStandardLogger.getLogger(null).log(
          "Cannot determine hostname", e, 6624, Project.MSG_ERR, this);
    }
    try {
      if (menuEntry != null) {
        // Configure the project from the Ant build file of the menu entry
        File buildFileToConfigure = new File(".", menuEntry.getAntFile());
        // Parsing the build file runs its top-level tasks. Properties set after this point are
        // only seen by targets executed later.
        ProjectHelper.configureProject(returnProject, buildFileToConfigure);
        // As a user property, ant.file cannot be overridden from inside the build file.
        returnProject.setUserProperty("ant.file", buildFileToConfigure.getAbsolutePath());
        // Supply the identifier of the problem that was selected                
        returnProject.setProperty("autoPDProblemSelected", menuEntry.getKey());
        // Supply an indicator as to whether or not the tool will be used 
        // in silent script mode so that the Ant project will know how to
        // behave.
        if (silentScriptMode) {
          returnProject.setProperty("slientScriptMode", "true");
        }
        else {
          returnProject.setProperty("slientScriptMode", "false");
        }
        // We are using AutoPD from the AutoPD Console, so this must be false:
        returnProject.setProperty("useGuiConsole ", "false");
        // Make sure global property is set so that common
        // logic knows how to behave 
        if (isISARemoteCollector) {
          returnProject.setProperty("isa.collector", "true");
        }
        // Each optional value becomes a property only when it is given. When it is null, whatever
        // the build file defines for that name stays in place.
        if (wasRootDir != null) {
          returnProject.setProperty("was.root", wasRootDir);
        }
        if (wasCellName != null) {
          returnProject.setProperty("was.cell.name", wasCellName);
        }
        if (portalRootDir != null) {
          returnProject.setProperty("portal.root", portalRootDir);
        }
        if (collectionZipFileName != null) {
          File collectionZipFile = new File(collectionZipFileName);
          // All three path properties hold the canonical path. For "out/data.zip" under /work each
          // is "/work/out/data.zip", pmrfileparent is "/work/out" and pmrnopathfilename is
          // "data.zip".
          returnProject.setProperty("pmrfilename", collectionZipFile.getCanonicalPath());
          returnProject.setProperty("pmrfilepath", collectionZipFile.getCanonicalPath());
          returnProject.setProperty("collection.results.path", collectionZipFile.getCanonicalPath());
          returnProject.setProperty("pmrfileparent", 
              collectionZipFile.getCanonicalFile().getParentFile().getCanonicalPath());
          returnProject.setProperty("pmrnopathfilename", collectionZipFile.getName());        
          // Example: for "out/data.zip" under working directory /work this gives
          // "/work/out/recovery_data.zip". The parts are joined with a forward slash rather than
          // File.separator. recover() later points collection.results.path at this value.
          returnProject.setProperty("recovery_pmrfilename", 
              collectionZipFile.getCanonicalFile().getParent()+"/recovery_"+collectionZipFile.getName());
        }
        // Add any other custom properties to the Ant Project        
        projInvocation.addCustomInputFieldProperties(returnProject, inputFieldList);
        // Set the instance area paths, including the autopdCurrentStateProperty path
        String areaLocation = System.getProperty("autopd.instance.area");
        if (areaLocation != null) {
          // Example: instance area /work on Unix gives autopdtmp "/work/tmp", autopdrecoveryDir
          // "/work/recovery" and state file "/work/properties/autopdcurrentstate.properties".
          // autopdtmpwin gets the same value as autopdtmp.
          returnProject.setProperty("autopdtmp", areaLocation + File.separator + "tmp");
          returnProject.setProperty("autopdtmpwin", areaLocation + File.separator + "tmp");
          returnProject.setProperty("autopdrecoveryDir", areaLocation + File.separator + "recovery");
          AutoPDConstants.setAutoPDCurrentStatePropertyPath(areaLocation + File.separator + 
              "properties" + File.separator + 
              "autopdcurrentstate.properties");
        }
        // The project must be current before the logs are set up. setupInstanceLogs looks up the
        // log directories and sets the instance log properties through
        // AutoPDConstants.getCurrentProject().
        AutoPDConstants.setCurrentProject(returnProject);
        // Set all contants back to null
        currentLog = null;
        echoLog = null;
        AutoPDStandardLogger.cleanupLog(returnProject); 
        addLoggerAndHandler(returnProject);
        AutoPDStandardLogger.getLogger(returnProject).cleanupSetupLog();     
      }
      else {
        throw new AutoPDException(fileProblemWithAntBuildFile);
      }
    } catch (Exception e) {
      AutoPDStandardLogger.getLogger(null).log("Exception thrown while trying to start AutoPD console.", e, 5914, 
          Project.MSG_ERR, this);
      throw new AutoPDException(fileProblemWithAntBuildFile);
    }
    return returnProject;
  }
  
  private void setupInstanceLogs() {
    StringTokenizer logBeginStringToken = new StringTokenizer(logBegin, ".");
    // logBegin contains no dot, so the tokenizer returns the whole name and the file pattern
    // becomes "autopdinstance.*".
    String logBeginPrefix = logBeginStringToken.nextToken();
    try {
      Vector logMatches = 
        FileDeleteHelper.getFileList(logBeginPrefix + ".*", AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).getLogdirectory());
      // Old instance logs are pruned to the configured maximum before new log names are made. A
      // failure here is printed and does not stop the setup.
      FileDeleteHelper.deleteNumFiles(logMatches, AutoPDStandardLogger.getMaxLogInstances());
      logMatches.clear();
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
    StringTokenizer echologBeginStringToken = new StringTokenizer(echologBegin, ".");
    String echologBeginPrefix = echologBeginStringToken.nextToken();
    try {
      Vector echologMatches = 
        FileDeleteHelper.getFileList(echologBeginPrefix + ".*", AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).getLogdirectory());
      FileDeleteHelper.deleteNumFiles(echologMatches, AutoPDStandardLogger.getMaxLogInstances());

      echologMatches.clear();
    } 
    catch (Exception e2) {
      e2.printStackTrace();
    }
    // Both log names share one timestamp, so an instance log and its echo log can be paired. The
    // pattern goes down to milliseconds and includes the zone offset.
    String currentTime = TimeUtils.getCurrentTime("yyyy.MM.dd-HH.mm.ss.SSSZ");
    // Example: log instance directory D gives D + separator + "autopdinstance" + timestamp +
    // ".log". A null directory gives the text "null".
    currentLog = 
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject())
          .getLoginstancedirectory() + File.separator + logBegin + currentTime + ".log";
    AutoPDConstants.getCurrentProject().setProperty("autopd.log.instance", currentLog);
    echoLog = 
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject())
          .getLoginstancedirectory() + File.separator + echologBegin + currentTime + ".log";
    AutoPDConstants.getCurrentProject().setProperty("autopd.echolog.instance", echoLog);
  }
  
  /**
   * Adds a logger and an input handler to the AutoPD current Ant Project.
   * 
   * @throws AutoPDException if something goes amok with creating logging 
   * because there is no use in trying to perform the collections without
   * the help of the logging.
   */
  void addLoggerAndHandler(Project project) throws AutoPDException {
    try {
      // setup directories and return path name to logfiles for this instance
      setupInstanceLogs();
      if (isDebugMode) {
        AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).setTracelevel(Project.MSG_VERBOSE);
      }
      // The files are opened in append mode, so an existing file of the same name is added to, not
      // overwritten.
      FileOutputStream fileOut = new FileOutputStream(currentLog, true);
      PrintStream printOut = new PrintStream(fileOut);
      FileOutputStream fileEcho = new FileOutputStream(echoLog, true);
      PrintStream printEcho = new PrintStream(fileEcho);
      // Each project gets a new logger, so the previous project's logger is cleaned up before it
      // is replaced.
      if (autoPDConsoleLogger != null) {
        autoPDConsoleLogger.cleanup();
      }
      autoPDConsoleLogger = new AutoPDConsoleLogger();
      autoPDConsoleLogger.setErrorPrintStream(printOut);
      // Errors and normal output share the instance log, while the echo log gets its own stream.
      autoPDConsoleLogger.setOutputPrintStream(printOut);
      autoPDConsoleLogger.setEchoPrintStream(printEcho);
      autoPDConsoleLogger.setEchoOutputLevel(Project.MSG_INFO);
      autoPDConsoleLogger.setMessageOutputLevel(Project.MSG_INFO);
      if (isDebugMode) {
        autoPDConsoleLogger.setMessageOutputLevel(Project.MSG_DEBUG);
        autoPDConsoleLogger.setEchoOutputLevel(Project.MSG_DEBUG);
      }
      project.addBuildListener(autoPDConsoleLogger);
      project.addReference("autopdloginstance", currentLog);
      // Ant input requests from the build are answered through this console, so they use the same
      // reader and recording.
      project.setInputHandler(new AutoPDConsoleInputHandler(this));
    }
    catch (Exception e) {
      String errMsgForAddLoggerHndlrErr = LanguageSupport.getTranslatedStr("Unable_to_Add_Logger_and_Handler");
      AutoPDStandardLogger.getLogger(null).log("Exception thrown while trying to add logger and handler.", e, 
          5005, Project.MSG_ERR, this);
      throw new AutoPDException(errMsgForAddLoggerHndlrErr);    
    }
  }

  protected InputStream getInputStream() {
    return autoPDInputStream;
  }
  
  /**
   * Reads a line of text from the AutoPD Console user.
   * 
   * @return - <code>String</code> containing the line of text entered by the 
   * AutoPD Console user.
   * 
   * @throws AutoPDException if there is no reader or reading the input fails.
   */
  public String readLine() throws AutoPDException {
    String errMsgForReadingConsole = LanguageSupport.getTranslatedStr(
        "Failed_to_read_input_from_Console_autoPDBufferedReader_is_null");
    if (autoPDBufferedReader != null) {
      try {
        // Adding console-like prompt for user friendliness
        System.out.print("> ");
        // Returns null once the input stream is exhausted.
        String userResponse = autoPDBufferedReader.readLine(); 
        // Adding console-like prompt for user friendliness (adding newline)
        System.out.println("");
        
        // When recording, every answer is written exactly as read. A null from the end of input is
        // written as the text "null" by PrintWriter.
        if (isDoRecord()) {
          // Write out the response string
          getResponseWriter().println(userResponse);
        }
        return userResponse;
      } catch (IOException e) {
        AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
            "Exception thrown while failing to read input from console.", e, 5915, Project.MSG_ERR, this);
        throw new AutoPDException(errMsgForReadingConsole);
      }
    }
    else {
      throw new AutoPDException(errMsgForReadingConsole);
    }
  }
    /**
     * Reads a line of input from the console. If a record file is being used, the recorded response line is the
     * value read in, or the default value when nothing was entered.
     * 
     * @param defaultValue - the default value that will be recorded if nothing is specified
     * @return - the value that the user entered
     * @throws AutoPDException
     */  

  public String readLine(String defaultValue) throws AutoPDException {
    String errMsgForReadingConsole = LanguageSupport.getTranslatedStr(
    "Failed_to_read_input_from_Console_autoPDBufferedReader_is_null");
    if (autoPDBufferedReader != null) {
      try {
        // Adding console-like prompt for user friendliness
        System.out.print("> ");
        String userResponse = autoPDBufferedReader.readLine();
        // Adding console-like prompt for user friendliness (adding newline)
        System.out.println("");
        if (isDoRecord()) {
          // A missing answer is recorded as the default value, while the caller still gets what
          // was actually read. A missing answer means end of input, an empty line or the literal
          // text "null".
          if (userResponse == null || "".equalsIgnoreCase(userResponse) || "null".equalsIgnoreCase(userResponse)) {
            getResponseWriter().println(defaultValue);
          }
          else {
            getResponseWriter().println(userResponse);
          }
        }
        
        return userResponse;
      }
      catch (IOException e) {
        AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
            "Exception thrown while failing to read input from console.", e, 5915, Project.MSG_ERR, this);
        throw new AutoPDException(errMsgForReadingConsole);
      }
    } 
    else {
      throw new AutoPDException(errMsgForReadingConsole);
    }
  }

  /**
   * Starts the AutoPD Console from the command line.
   * 
   * @param args - <code>String</code>[] array which contains either a single
   * script file to run in silent script mode, or "-record" followed by the
   * response file to record the answers to.
   */
  public static void main(String[] args) {        
    boolean silentScriptMode = false;
    boolean isDebugMode = false;
    boolean isISARemoteCollector = false;
    String logMode = null;
    String collector = null;
    String collectionzipprompt = null;
    boolean collectionZipPrompt = true;
    // Set up default instance area
    String instanceArea = System.getProperty("autopd.instance.area","EMPTY");
    
    // Without an explicit instance area the working directory is used, so initializeProject finds
    // autopd.instance.area set when started from main.
    if (instanceArea.equalsIgnoreCase("EMPTY")) {
      System.setProperty("autopd.instance.area",System.getProperty("user.dir"));
    }       
    
    // Detect whether console questions should be omitted
    if ("TRUE".equalsIgnoreCase(System.getProperty("autopdOmitConsoleQuestions"))) {
      omitQuestions = true;
    }
    // Check if the PTA XML file is in place
    File ptaFile = new File(ptaFileName);
    // The file is looked up relative to the working directory.
    if (ptaFile.exists()) {
      // This runs before the console is constructed, and the console's field initializer already
      // fetches a translated string.
      partialTranslationAvoidance(ptaFile);
    }
        	      	     
    String responseFileName=null;     
    boolean doRecord = false;    
    try {
      FileInputStream scriptInputStream = null;
      try {
        // A single argument means silent script mode, reading answers from that file. If the file
        // cannot be opened the stream stays null, so the constructor reads System.in while silent
        // mode stays on.
        if (args.length == 1) {
          silentScriptMode = true;
          responseFileName = args[0];
          scriptInputStream = new FileInputStream(responseFileName); 
        }
      } 
      catch (FileNotFoundException e1) {
        AutoPDStandardLogger.getLogger(null).log(
            "Unable to locate the script file location, " + args[0] + ".", e1, 5008, Project.MSG_ERR,
            AutoPDConsole.class.getName());
      } 

      // Two or more arguments must start with -record. Anything else prints the usage and exits
      // with status 0, and arguments after the second are ignored.
      if (args.length >= 2) {
        if ("-record".equalsIgnoreCase(args[0])) {
          responseFileName = args[1];
          doRecord = true;
        }
        else {
          String errMsgForUsageError = 
            LanguageSupport.getTranslatedStr(
                "Usage_with_record_file", "autopdcore");
          AutoPDStandardLogger.getLogger(null).log("Usage: commmand -record responsefile, " + 
                                                   "arg0: "+ args[0]+"," + 
                                                   "arg1: "+ args[1]+".", 
                                                   6624, Project.MSG_INFO, AutoPDConsole.class.getName());
          System.out.println(errMsgForUsageError);
          System.exit(0);
        }
      }
      
      // Checking if Debug mode is On
      logMode = System.getProperty("logmode");
      if (logMode != null && logMode.equalsIgnoreCase("DEBUG_MODE")) {
        isDebugMode = true;
      }
      // Checking is ISA Remote Collector is On
      collector = System.getProperty("collector");
      if (collector != null && collector.equalsIgnoreCase("ISA_REMOTE_COLLECTOR")) {
        isISARemoteCollector = true;
      }

      // Checking if we should prompt the tool to ask for a file to save the collection results to ... "collectionzipprompt"
      collectionzipprompt = System.getProperty("collectionzipprompt");
      if (collectionzipprompt != null && collectionzipprompt.equalsIgnoreCase("NO_COLLECTIONZIPPROMPT")) {
        collectionZipPrompt = false;
      }

      // Set up the AutoPD Console
      AutoPDConsole autoPDConsole; 
      if (silentScriptMode) {
        autoPDConsole = new AutoPDConsole(silentScriptMode, scriptInputStream, 
            false, false, false, collectionZipPrompt, isDebugMode, isISARemoteCollector);
      }
      else {
        autoPDConsole = new AutoPDConsole(silentScriptMode, null, false, false, false, 
            collectionZipPrompt, isDebugMode, isISARemoteCollector);
      }
      // The response file is handed over only outside silent mode, so a script file is never
      // written to.
      if (responseFileName != null && !silentScriptMode) {
        autoPDConsole.setResponseFile(responseFileName);
        if (doRecord) {
          autoPDConsole.setDoRecord(true);
        }
      }
      autoPDConsole.runConsole();
    } catch (Exception e) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
          "Exception when running console.", e, 5020, Project.MSG_ERR, 
          AutoPDConsole.class.getName());
    }
  }
  
  /**
   * Checks the values contained within a portable-type XML file and enforces
   * English when no entry matches the default locale.
   * 
   * @param ptaFile - <code>File</code> that refers to the "portable-collector-properties.xml"
   * file that contains PTA properties. 
   */
  private static void partialTranslationAvoidance(File ptaFile) {    
    Locale defaultLocale = Locale.getDefault();
    boolean setLanguageToEnglish = true;
    
    NodeList propertyNodes = null;
    Element propertyElement = null;
    
    // Load the portable requirements from XML file;
    Document portableRequirements = XMLUtils.getDocumentFromFile(ptaFile);
    
    if (portableRequirements != null) {
      propertyNodes = portableRequirements.getElementsByTagName("nlsinfo");
      
      for (int i = 0; i < propertyNodes.getLength(); i++) {
        propertyElement = (Element)propertyNodes.item(i);
        // If the country or language in the node is the same as the default locale
        // Then don't bother setting the language to default to English
        if (propertyElement.getAttribute("lang").equalsIgnoreCase(defaultLocale.getLanguage()) || 
            propertyElement.getAttribute("country").equalsIgnoreCase(defaultLocale.getCountry())) {
          setLanguageToEnglish = false;
          break;
        }
      }
      
      // English is enforced only when no nlsinfo entry matched. An unreadable file changes
      // nothing.
      if (setLanguageToEnglish) {
        LanguageSupport.setEnforcedLocale("en", null, null);
      }
    }
    else {
      return;
    }
  }
  
  /**
   * @return the silentScriptMode
   */
  public boolean isSilentScriptMode() {
    return silentScriptMode;
  }



  /**
   * @param silentScriptMode the silentScriptMode to set
   */
  public void setSilentScriptMode(boolean silentScriptMode) {
    this.silentScriptMode = silentScriptMode;
  }

  public String getCurrentRoot() {
    return currentRoot;
  }
  
}
