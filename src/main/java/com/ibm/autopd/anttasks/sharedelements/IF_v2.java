package com.ibm.autopd.anttasks.sharedelements;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
 * Conditional task
 *
 *<if isTrue="" isNotTrue="">
 * <task1 />
 * <task2 />
 *</if>
 *
 * x OR y
 * x AND y
 *
 * Supports only a binary true/false conditional test for a boolean value
 * only for one parameter
 *
 * isTrue - specifies Boolean value. One of true/false.
 *   True, Boolean values (true, yes, on)
 *   False, all other Boolean values (false, no, off, food, etc.)
 * isNotTrue - Boolean value, same meaing as above, however
 * reverse True/False meaning
 * value can be an expression
 *
 * */
public class IF_v2 extends Task implements TaskContainer {

    public void addTask( Task task) {
        if (subTasks == null) subTasks = new ArrayList();
        subTasks.add(task);
    }

    /**
     * evaluates an expression whose terms are separated by OR or AND
     * @param trues
     * @return "true" or "false", or null if trues is null
     */
    String processIsTrue(String trues) {
        if (trues == null) {
            return null;
        }

        // check for various expressions
        int indexOR = trues.indexOf("OR");
        // An expression may use OR or AND but not both. indexOf is case-sensitive, so lowercase
        // "or" and "and" are not operators.
        int indexAND = trues.indexOf("AND");
        if (indexOR != -1 && indexAND != -1) {
            throw new BuildException("if task syntax errors");
        }

        if (indexOR != -1) {
            // assume expression separated by OR
            StringTokenizer st = new StringTokenizer(trues.replace(OR_TOKEN, "\0"), "\0");
            String tmpValue = null;
            while (st.hasMoreTokens()) {
                tmpValue = st.nextToken().trim();

                if (tmpValue != null) {
                    if ("true".equalsIgnoreCase(tmpValue) ||
                        "yes".equalsIgnoreCase(tmpValue) ||
                        "on".equalsIgnoreCase(tmpValue)) {
                        // Returns at the first term that reads as true. An expression with no
                        // terms, such as "OR", returns "false".
                        return "true";
                    }
                }

            }
            // no term is true
            return "false";
        }
        else if (indexAND != -1) {
            // assume expression separated by AND
            StringTokenizer st = new StringTokenizer(trues.replace(AND_TOKEN, "\0"), "\0");
            String tmpValue = null;
            while (st.hasMoreTokens()) {
                tmpValue = st.nextToken().trim();

                if (tmpValue != null) {
                    if (! ("true".equalsIgnoreCase(tmpValue) ||
                           "yes".equalsIgnoreCase(tmpValue) ||
                           "on".equalsIgnoreCase(tmpValue))) {
                        // Returns at the first term that does not read as true. "AND" alone has no
                        // terms and returns "true".
                        return "false";
                    }
                }

            }
            // all is true
            return "true";
        }

        String tmpValue = trues;

        if (trues != null) {
            if ("true".equalsIgnoreCase(tmpValue) ||
                "yes".equalsIgnoreCase(tmpValue) ||
                "on".equalsIgnoreCase(tmpValue)) {
                return "true";
            }
        }

        return "false";
    } // processIsTrue


    /**
     * At most one attribute may be set. The unset one evaluates to null and skips its block, so
     * the subtasks run at most once.
     */
    public void execute( )
        throws BuildException {

        // if both set, throw an error
        if (isTrue != null && isNotTrue != null) {
            throw new BuildException("if task syntax errors");
        }

        String isTrueTmp = processIsTrue(isTrue);
        String isNotTrueTmp = processIsTrue(isNotTrue);

        if (isTrueTmp != null && isTrueTmp.equalsIgnoreCase("true")) {

            for (int i = 0; i < subTasks.size(); i++) {
                ((Task)subTasks.get(i)).perform();
            }
        }

        // isNotTrue runs the subtasks when its expression evaluates to "false".
        if (isNotTrueTmp != null && !isNotTrueTmp.equalsIgnoreCase("true")) {
            for (int i = 0; i < subTasks.size(); i++) {
                ((Task)subTasks.get(i)).perform();
            }
        }

        // leave if both not set

    }

    /*
    * @return Returns the isNotTrue value.
    */
    public String getIsNotTrue() {
        return isNotTrue;
    }
    /*
    * @return Returns the isTrue value.
    */
    public String getIsTrue() {
        return isTrue;
    }

    /**
     * @param string
     *            The isNotTrue value to set.
     */
    public void setIsNotTrue(String string) {
        isNotTrue = string;
    }

    /**
     * @param string
     *            The isTrue value to set.
     */
    public void setIsTrue(String string) {
        isTrue = string;
    }

    public static void main(String[] args) {
        IF_v2 ifi = new IF_v2();

        System.out.println("true: " + ifi.processIsTrue("true"));
        System.out.println("false: " + ifi.processIsTrue("false"));
        System.out.println("sdgfdsgfds: " + ifi.processIsTrue("sfddsgf"));
        // "||" and "&&" are not separators here, so these samples are read as single values and
        // print "false".
        System.out.println("true||true||false: " + ifi.processIsTrue("true||true||false"));
        System.out.println("false||true||false: " + ifi.processIsTrue("false||true||false"));
        System.out.println("true&&true&&true: " + ifi.processIsTrue("true&&true&&true"));
        System.out.println("true&&true&&false: " + ifi.processIsTrue("true&&true&&false"));
        System.out.println("true&&true||false: " + ifi.processIsTrue("true&&true||false"));

    }


    /**
     * Whole-word separators of the terms (each is turned into a NUL delimiter before splitting).
     */
    private static final String OR_TOKEN = "OR";
    private static final String AND_TOKEN = "AND";
    ArrayList subTasks = new ArrayList();
    String isTrue;
    String isNotTrue;
}
