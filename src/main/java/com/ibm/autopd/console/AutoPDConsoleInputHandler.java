/*
 * Bridges Ant's InputHandler to the console. It builds the prompt, adding the allowed choices for
 * a multiple-choice request, then reads answers through AutoPDConsole until the request accepts
 * one. An AutoPDException from the console is rethrown as a BuildException.
 */
package com.ibm.autopd.console;

import com.ibm.autopd.common.AutoPDException;

import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.input.InputHandler;
import org.apache.tools.ant.input.InputRequest;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;

/**
 * Answers the input requests of a console collection through the console, so that they are read
 * from the user or the silent script and recorded like every other answer.
 */
public class AutoPDConsoleInputHandler implements InputHandler {

  private final AutoPDConsole console;

  public AutoPDConsoleInputHandler(AutoPDConsole console) {
    this.console = console;
  }

  /**
   * Asks until the answer is valid for the request; in silent script mode, or at the end of the
   * input, an invalid answer fails the build, since no other answer can come.
   */
  public void handleInput(InputRequest request) throws BuildException {
    StringBuffer prompt = new StringBuffer(request.getPrompt());
    if (request instanceof MultipleChoiceInputRequest) {
      prompt.append(" (");
      for (Iterator it = ((MultipleChoiceInputRequest) request).getChoices().iterator();
          it.hasNext();) {
        // Example: prompt "Continue?" with choices y and n prints "Continue? (y, n)".
        prompt.append(it.next()).append(it.hasNext() ? ", " : ")");
      }
    }
    try {
      do {
        System.out.println(prompt);
        // The request's default value is passed to the console together with the read.
        request.setInput(readLine(request.getDefaultValue()));
        // In interactive mode the loop asks again. A null input (end of input) or a silent script
        // cannot produce a new answer, so looping would never end.
        if (!request.isInputValid()
            && (console.isSilentScriptMode() || request.getInput() == null)) {
          throw new BuildException("Invalid input: " + request.getInput());
        }
      } while (!request.isInputValid());
    } catch (AutoPDException e) {
      // Wraps the cause, so that Ant reports the console's message.
      throw new BuildException(e.getMessage(), e);
    }
  }

  public String readLine() throws AutoPDException {
    return console.readLine();
  }

  public String readLine(String defaultValue) throws AutoPDException {
    return console.readLine(defaultValue);
  }
}
