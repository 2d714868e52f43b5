/*
 * Base class for the analysis tests, giving each test a fresh temporary folder. A test writes its
 * pattern file with patterns and its logs with write, then runs AnalyzeFiles_V2 or
 * AssembleAnalysisReport_V2 through runBuild. runBuild generates a build file and executes it with
 * props. The static builders fileset, pattern and analyzeTask compose the pattern-file and task
 * XML, and cells pulls the table data out of the HTML fragment produced.
 */
package com.ibm.autopd.analysis;

import com.ibm.autopd.AntTestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Writes pattern files, logs and build files into a temporary folder and runs the analysis tasks
 * on them in real Ant.
 */
public abstract class AnalysisTestSupport {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  protected File dir;

  /** Properties of the next build, set by the test before it runs. */
  protected Map props = new HashMap();

  @Before
  public void setUpFolder() {
    dir = tmp.getRoot();
    // The instance area is a JVM-wide system property, so it is pointed at the current test's
    // folder before every test. The tests read the build's log files from the folder logs under
    // it.
    System.setProperty("autopd.instance.area", dir.getPath());
    props.put("dir", dir.getPath());
    // Result files and fragments go to the folders files and fragments under the temporary folder.
    // runBuild's mkdir creates files, and analyzeTask names its fragment through the fragment
    // directory property.
    props.put("analysis.file.directory", new File(dir, "files").getPath());
    props.put("analysis.fragment.directory", new File(dir, "fragments").getPath());
  }

  protected File write(String name, String text) throws IOException {
    File f = new File(dir, name);
    // Parent folders are created first, so nested names such as applogs/app1.log can be written in
    // one call.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  protected String read(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * A pattern file with product demo 1.0 and problem "p" of the given filesets; the output "html"
   * has the format "rows" with the columns A, B and C; C is a message catalog column, only escaped
   * as the product names no catalog.
   */
  protected void patterns(String filesets) throws IOException {
    write("patterns.xml", "<patterns><productinfo name='demo' version='1.0' analysisProfileRef='ap'/>"
        + "<output name='html' type='html'><format name='rows'><order name='A'/><order name='B'/>"
        + "<order name='C' msgCatalogLookup='true'/></format></output><problem name='p' description='Demo problem'>"
        + "<analysisProfile name='ap'>" + filesets + "</analysisProfile></problem></patterns>");
  }

  /** A fileset "logs" of the files app*.log with one delimiter. */
  protected static String fileset(String delimiter, String more) {
    // The start delimiter captures the bracketed text as group 1. The delimiter argument must
    // close the delimiter's start tag, either with ">" alone or with further attributes ending in
    // ">". It may then add child elements before the closing tag.
    return "<fileset name='logs' selector='^app.*\\.log$'><delimiter startDelimiter='^\\[(\\S+)\\] ' "
        + delimiter + "</delimiter>" + more + "</fileset>";
  }

  /** A pattern whose groups A, B, C go to the format "rows". */
  protected static String pattern(String value, String groups) {
    // value lands unescaped in a single-quoted attribute, so it must hold no single quote, "<" or
    // "&".
    return "<pattern value='" + value + "'>" + groups
        + "<formatref formatName='rows' outputName='html'/></pattern>";
  }

  /** The build file's analyzefiles task writing fragments/fragment_NAME. */
  protected static String analyzeTask(String name, String attrs, String filesets) {
    // The ${...} references are expanded by Ant from props. name becomes the fragment's file name,
    // with the prefix fragment_ under the fragment directory.
    return "<analyzefiles problem='p' patternfile='${dir}/patterns.xml' productname='demo'"
        + " productversion='1.0' filename='${analysis.fragment.directory}/fragment_" + name + "'"
        + " fragmenttitle='Demo analysis' " + attrs + ">" + filesets + "</analyzefiles>";
  }

  /** Runs the tasks in real Ant. */
  protected AntTestSupport runBuild(String tasks) throws IOException {
    File build = write("build.xml", "<project default='run'>"
        + "<taskdef name='analyzefiles' classname='com.ibm.autopd.anttasks.sharedelements.AnalyzeFiles_V2'/>"
        + "<taskdef name='assemblereport'"
        + " classname='com.ibm.autopd.anttasks.sharedelements.AssembleAnalysisReport_V2'/>"
        + "<target name='run'><mkdir dir='${analysis.file.directory}'/>" + tasks + "</target></project>");
    // Each call parses a new project from the current props, so properties a test puts in after
    // setUpFolder take effect. A failing build throws its BuildException out of the test.
    return new AntTestSupport(build, props).run("run");
  }

  /** Runs AnalyzeFiles_V2 on the fileset "logs" in the folder logs and returns the fragment. */
  protected String analyze(String attrs, String filesetAttrs) throws IOException {
    runBuild(analyzeTask("a_inline.html", attrs,
        "<autopdfileset filesetname='logs' filesetdir='${dir}/applogs' " + filesetAttrs + "/>"));
    return read(new File(dir, "fragments/fragment_a_inline.html"));
  }

  /** The data cells of the fragment's tables, joined by "|"; a cell may hold line breaks, <br>. */
  protected static String cells(String html) {
    // Data cells are TD elements 20% or 60% wide that do not open with <B>. An optional small-font
    // tag is skipped, and the capture stops at the first tag other than <br>. For example, `<TD
    // WIDTH="60%"><FONT size="-1">at a.A<br>END<br></FONT>` yields "at a.A<br>END<br>".
    Matcher m = java.util.regex.Pattern.compile("<TD WIDTH=\"[26]0%\">(?!<B>)(?:<FONT size=\"-1\">)?((?:[^<]|<br>)*)")
        .matcher(html);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      // Joining with | keeps empty cells in their place, so a later split by | still indexes
      // columns correctly.
      sb.append(sb.length() == 0 ? "" : "|").append(m.group(1));
    }
    return sb.toString();
  }
}
