/*
 * Asks the user whether one file may be sent over HTTPS, using whatever input handler the Ant
 * project has, and logs the decision and any throwable through the project's AutoPD standard
 * logger. allowFile builds a two-choice request from the translated Yes and No words and hands it
 * to the handler, which fills in the answer. It then turns that answer into a boolean. The project
 * given to the constructor is the only state, and it also decides which logger is used.
 */
package com.ibm.autopd.xfer.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.LanguageSupport;

import java.util.Vector;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;

/**
 * The HTTPS transfer of a collection file for one Ant project. Before a file is sent, the user is
 * asked through the project's input handler (the console, a silent script or Ant's own) whether
 * it may be sent; the trace goes to the project's AutoPD logger.
 */
public class HttpTransfer {

  private final Project project;

  public HttpTransfer(Project project) {
    this.project = project;
  }

  /**
   * Asks whether the file may be sent over HTTPS. The answer is Yes or No in the bundle's
   * language, or the English word, in any case; another answer is asked again.
   *
   * @return true when the user answered yes
   */
  public boolean allowFile(String fileName) {
    final String yes = LanguageSupport.getTranslatedStr("AutoPD_Core_Yes", "autopdcore");
    final String no = LanguageSupport.getTranslatedStr("AutoPD_Core_No", "autopdcore");
    Vector choices = new Vector();
    choices.add(yes);
    choices.add(no);
    String prompt = LanguageSupport.getTranslatedStrByMessageFormat("Allow_HTTPS_transfer_of_file",
        null, new Object[] {fileName});
    // The override widens validity beyond the choice list by accepting the English word besides
    // the translated one. An Ant handler that re-asks on invalid input therefore asks again only
    // for answers that are neither.
    MultipleChoiceInputRequest request = new MultipleChoiceInputRequest(prompt, choices) {
      public boolean isInputValid() {
        return isAnswer(getInput(), yes, "Yes") || isAnswer(getInput(), no, "No");
      }
    };
    project.getInputHandler().handleInput(request);
    // Anything but a yes answer counts as a refusal, including null input left by the handler.
    boolean allowed = isAnswer(request.getInput(), yes, "Yes");
    debugLog("HTTPS transfer of " + fileName + " allowed: " + allowed);
    return allowed;
  }

  /**
   * Whether the answer is the translated word or its English form (ignoring case and blanks).
   */
  static boolean isAnswer(String answer, String word, String english) {
    // Both sides are compared after trimming and without case. So " YES " matches through the
    // English word even when the translated word is different.
    return answer != null
        && (answer.trim().equalsIgnoreCase(word) || answer.trim().equalsIgnoreCase(english));
  }

  public void debugLog(String message) {
    AutoPDStandardLogger.getLogger(project).log(message, 6628, Project.MSG_DEBUG, this);
  }

  public void logThrowable(Throwable throwable) {
    AutoPDStandardLogger.getLogger(project).log(throwable.toString(), throwable, 6629,
        Project.MSG_ERR, this);
  }
}
