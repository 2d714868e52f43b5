/*
 * Builds a one-target project from the task elements a test passes in, with all six tasks declared
 * by taskdef, runs it with no extra properties and reads back the properties it sets. The IF_v2
 * cases come from a table: each case's body sets its own property, and that property's presence
 * shows whether the body ran. Property expansion is run against a three-level cell, node and
 * server tree of variables.xml files under a fake install root. That tree shows which scope wins
 * and how nested references, undefined names and unclosed references behave.
 */
package com.ibm.autopd.anttasks.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.autopd.AntTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The string and property tasks run in Ant: case change, unset, counter, string compare, IF_v2
 * with OR/AND terms, and PropertyExpandTask_v2 over a cell/node/server variables.xml tree.
 */
public class StringPropertyTasksTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static void write(File f, String s) throws Exception {
    // Parent directories are created so the nested variables.xml paths can be written.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
  }

  private AntTestSupport ant(String body) throws Exception {
    File build = new File(tmp.getRoot(), "build.xml");
    String p = "com.ibm.autopd.anttasks.sharedelements.";
    // build.xml is overwritten on each call, so one test can build and run several projects one
    // after another.
    write(build, "<project default='t'>"
        + "<taskdef name='case' classname='" + p + "AutoPDChangeStringCaseTask'/>"
        + "<taskdef name='unset' classname='" + p + "AutoPDUnset'/>"
        + "<taskdef name='counter' classname='" + p + "Counter'/>"
        + "<taskdef name='strcmp' classname='" + p + "StringCompare'/>"
        + "<taskdef name='if' classname='" + p + "IF_v2'/>"
        + "<taskdef name='expand' classname='" + p + "PropertyExpandTask_v2'/>"
        + "<target name='t'>" + body + "</target></project>");
    return new AntTestSupport(build, null).run("t");
  }

  @Test
  public void stringTasksThroughAnt() throws Exception {
    // type "first" capitalises only the first letter and lowers the rest, giving "Hello world".
    AntTestSupport a = ant("<case str='hELLO wORLD' property='all' type='all'/>"
        + "<case str='hELLO wORLD' property='none' type='none'/>"
        + "<case str='hELLO wORLD' property='first' type='first'/>"
        + "<property name='gone' value='x'/><unset name='gone'/>"
        + "<property name='n' value='4'/><counter property='n'/><counter property='n'/>"
        + "<strcmp string1='1.0.9' string2='1.0.12' greaterThanProperty='gt'"
        + " lessThanProperty='lt' equalProperty='eq'/>");
    assertEquals("HELLO WORLD", a.property("all"));
    assertEquals("hello world", a.property("none"));
    assertEquals("Hello world", a.property("first"));
    assertNull(a.property("gone"));
    // Two counter calls raise 4 to 5 and then 6.
    assertEquals("6", a.property("n"));
    // The comparison goes character by character. At the fifth character, '9' is greater than '1',
    // so "1.0.9" counts as greater than "1.0.12". All three result properties are set, each to
    // true or false.
    assertEquals("true", a.property("gt"));
    assertEquals("false", a.property("lt"));
    assertEquals("false", a.property("eq"));
  }

  @Test
  public void ifWithOrAndTerms() throws Exception {
    // Each row gives the attribute, its value, and whether the body should run. yes, on and true
    // count in any case, and OR or AND join terms with or without spaces. "trueANDfood" is not
    // true, so isNotTrue runs its body.
    String[][] cases = { {"isTrue", "falseORyes", "true"}, {"isTrue", "TRUEORfalse", "true"},
        {"isTrue", "noORoff", "false"}, {"isTrue", "ONANDtrue", "true"},
        {"isTrue", "yesANDno", "false"}, {"isTrue", "On", "true"},
        {"isNotTrue", "trueANDfood", "true"}, {"isNotTrue", "yes", "false"},
        {"isTrue", "false OR yes", "true"}, {"isTrue", "on AND true", "true"} };
    StringBuffer body = new StringBuffer();
    for (int i = 0; i < cases.length; i++) {
      body.append("<if " + cases[i][0] + "='" + cases[i][1] + "'><property name='ran" + i
          + "' value='true'/></if>");
    }
    AntTestSupport a = ant(body.toString());
    for (int i = 0; i < cases.length; i++) {
      // A body that should not run leaves its property null. The case value is used as the failure
      // message.
      assertEquals(cases[i][1], cases[i][2].equals("true") ? "true" : null, a.property("ran" + i));
    }
    try {
      // Setting isTrue and isNotTrue together fails the build.
      ant("<if isTrue='true' isNotTrue='false'><echo>x</echo></if>");
      fail("both attributes must fail the build");
    } catch (BuildException e) {
      assertTrue(e.getMessage().contains("if task syntax errors"));
    }
    try {
      // Mixing OR and AND in one value fails the build in the same way.
      ant("<if isTrue='trueORyesANDon'><echo>x</echo></if>");
      fail("OR and AND together must fail the build");
    } catch (BuildException e) {
      assertTrue(e.getMessage().contains("if task syntax errors"));
    }
  }

  @Test
  public void propertyExpandOverVariablesTree() throws Exception {
    String head = "<variables:VariableMap xmlns:variables='http://www.ibm.com/websphere/appserver/schemas/5.0/variables.xmi'>";
    File cell = new File(tmp.getRoot(), "was/config/cells/c1");
    write(new File(cell, "variables.xml"), head
        + "<entries symbolicName='LOG_ROOT' value='${USER_INSTALL_ROOT}/logs'/>"
        + "<entries symbolicName='USER_INSTALL_ROOT' value='/cell'/></variables:VariableMap>");
    write(new File(cell, "nodes/n1/variables.xml"), head
        + "<entries symbolicName='USER_INSTALL_ROOT' value='/node'/></variables:VariableMap>");
    write(new File(cell, "nodes/n1/servers/s1/variables.xml"), head
        + "<entries symbolicName='APP' value='app1'/></variables:VariableMap>");
    // The shared tail closes every expand element and points it at the cell, node and server
    // written above.
    String at = " wasroot='" + tmp.getRoot() + "/was' cellname='c1' nodename='n1' servername='s1'/>";
    // LOG_ROOT refers to USER_INSTALL_ROOT, which gets resolved too; ${SERVER} becomes the
    // servername s1. In the last element, Ant's "$$" becomes a single '$', so the task sees
    // "a${APP" with no closing brace.
    AntTestSupport a = ant("<expand name='logs' value='${LOG_ROOT}/${SERVER}/x'" + at
        + "<expand name='app' value='pre-${APP}-post'" + at
        + "<expand name='undef' value='a${NOPE}b'" + at
        + "<expand name='open' value='a$${APP'" + at);
    // node scope wins over cell scope; text before, between and after references stays
    assertEquals("/node/logs/s1/x", a.property("logs"));
    assertEquals("pre-app1-post", a.property("app"));
    // an undefined variable or a missing '}' is logged and leaves the property unset
    assertNull(a.property("undef"));
    assertNull(a.property("open"));
  }
}
