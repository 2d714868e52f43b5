/*
 * Runs AnalyzeFiles_V2 on plain text logs and checks which records become table rows. The tests
 * cover the time range with the latest-file filter, the text shown when nothing matches, the
 * timeout, end delimiters, and a ranged delimiter followed by an unranged one. They also cover an
 * unknown product version and cutting group values by index and pattern. Each test builds its
 * pattern file from the AnalysisTestSupport helpers, writes a log under applogs and reads the
 * cells of the fragment.
 */
package com.ibm.autopd.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.extract.sharedelements.ProblemAnalysisOutput_V2;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * AnalyzeFiles_V2 on text logs, and the rules of cutting records, the time range and the groups.
 */
public class AnalyzeFilesTextLogTest extends AnalysisTestSupport {

  /**
   * The range spans two hours on one day in UTC. The log timestamps use the same format, so the
   * timestampInfo pattern can compare them with these bounds.
   */
  static final String RANGE = "starttime='2024.01.10-09.00.00.000UTC' endtime='2024.01.10-11.00.00.000UTC'";

  /**
   * Group 1 is the bracketed timestamp, group 2 the message id and group 3 the next word. They
   * fill columns A, B and C in that order.
   */
  static final String ERRORS = pattern("^\\[(\\S+)\\] E (\\w+) (\\w+)",
      "<group name='A' number='1'/><group name='B' number='2'/><group name='C' number='3'/>");

  @Test
  public void textLogRecordsInTheRangeOfTheLatestFileBecomeRows() throws IOException {
    // Inserting ERRORS before the closing delimiter tag attaches the pattern to that delimiter.
    // timestampInfo parses group 1 with the given date format.
    patterns(fileset("timeRangeApplies='true'><timestampInfo pattern='yyyy.MM.dd-HH.mm.ss.SSSz' group='1'/>",
        "") .replace("</delimiter>", ERRORS + "</delimiter>"));
    // app0.log is dated 100 seconds back, so filterbylatesttime leaves it out even though its
    // record lies inside the range. app1.log, written just now, is the latest.
    write("applogs/app0.log", "[2024.01.10-10.00.00.000UTC] E OLD0001E older file\n")
        .setLastModified(System.currentTimeMillis() - 100000);
    write("applogs/app1.log", "lines before the first record\n"
        + "[2024.01.10-08.59.59.999UTC] E B1 before\n"
        + "[2024.01.10-09.00.00.000UTC] E S1 start\n"
        + "[2024.01.10-10.00.00.000UTC] E APP0001E first\n    at x.A(A.java:1)\n"
        + "[2024.01.10-12.00.00.000UTC] E APP0002E outside\n"
        + "[2024.01.10-10.30.00.000UTC] I APP0003I info\n"
        + "[2024.01.10-11.00.00.001UTC] E A1 after\n"
        + "[2024.01.10-11.00.00.000UTC] E E1 end\n"
        + "[2024.01.10-10.45.00.000UTC] E APP0004E last\n");
    String html = analyze("", RANGE + " filterbylatesttime='true'");
    assertTrue(html.contains("<H3>Demo analysis</H3>"));
    assertTrue(html.contains("Problem Type for Analysis: Demo problem"));
    // The records at both bounds of the range are kept.
    assertEquals("2024.01.10-09.00.00.000UTC|S1|start|2024.01.10-10.00.00.000UTC|APP0001E|first|"
        + "2024.01.10-11.00.00.000UTC|E1|end|2024.01.10-10.45.00.000UTC|APP0004E|last", cells(html));
  }

  @Test
  public void noMatchingRecordGivesTheNoRecordText() throws IOException {
    patterns(fileset(">", "").replace("</delimiter>", ERRORS + "</delimiter>"));
    write("applogs/app1.log", "[2024.01.10-10.30.00.000UTC] I APP0003I info\n");
    String html = analyze("", "");
    assertTrue(html.contains(ProblemAnalysisOutput_V2.NO_DATA_MESSAGE));
    assertEquals("", cells(html));
  }

  @Test
  public void timeoutStopsTheAnalysis() throws IOException {
    patterns(fileset("timeRangeApplies='true'><timestampInfo pattern='yyyy.MM.dd-HH.mm.ss.SSSz' group='1'/>",
        "").replace("</delimiter>", ERRORS + "</delimiter>"));
    StringBuffer log = new StringBuffer();
    // The loop writes 600000 records, all outside the range, so the analysis cannot finish within
    // timeout='1'.
    for (int i = 0; i < 600000; i++) {
      log.append("[2024.01.10-12.00.00.000UTC] E APP0001E outside\n");
    }
    write("applogs/app1.log", log.toString());
    String html = analyze("timeout='1'", RANGE);
    assertTrue(html.contains("<H3>Demo analysis</H3>"));
    // After the timeout the fragment keeps its title but loses the problem type line, and the
    // build log under logs names the timeout.
    assertFalse(html.contains("Problem Type"));
    assertTrue(read(new File(dir, "logs").listFiles()[0]).contains("due to timeout"));
  }

  @Test
  public void endDelimiterEndsARecordUntilTheNextStart() throws IOException {
    // With the end delimiter ^END, ONE's record stops at the END line, so the indented "dropped"
    // line belongs to no record. TWO has no end line and runs to the end of the file.
    patterns(fileset("endDelimiter='^END'>", "").replace("</delimiter>",
        pattern("\\] E (\\w+)", "<group name='A' number='1'/><group name='B' number='0' beginPattern='at '/>")
            + "</delimiter>"));
    write("applogs/app1.log", "[t1] E ONE\n    at a.A\nEND\n    dropped\n[t2] E TWO\n    at b.B\n    kept\n");
    String[] cells = cells(analyze("", "")).split("\\|");
    assertEquals("ONE", cells[0]);
    // Group 0 with beginPattern 'at ' takes the record from its first "at " onward, including the
    // END line. Each record line is followed by <br>.
    assertEquals("at a.A<br>END<br>", cells[1]);
    // Cell 2 is the unused column C, so the second row starts at index 3.
    assertEquals("TWO", cells[3]);
    assertEquals("at b.B<br>    kept<br>", cells[4]);
  }

  /**
   * An entry without time range keeps whole records after a time-ranged entry that ended on a
   * record outside the range.
   */
  @Test
  public void entryWithoutTimeRangeAfterOneWithIt() throws IOException {
    String stack = pattern("\\] E (\\w+)", "<group name='A' number='1'/><group name='B' number='0' beginPattern='at '/>");
    // Both delimiters share one start pattern. The first applies the range and rejects the 12:00
    // record. The second ignores the range and still keeps that record together with its stack
    // line.
    patterns(fileset("timeRangeApplies='true'><timestampInfo pattern='yyyy.MM.dd-HH.mm.ss.SSSz' group='1'/>"
        + stack + "</delimiter><delimiter startDelimiter='^\\[(\\S+)\\] ' timeRangeApplies='false'>" + stack, ""));
    write("applogs/app1.log", "[2024.01.10-12.00.00.000UTC] E APP0001E late\n    at a.A\n");
    String[] cells = cells(analyze("", RANGE)).split("\\|");
    // Three cells mean exactly one row, which comes from the second delimiter.
    assertEquals(3, cells.length);
    assertEquals("APP0001E", cells[0]);
    assertEquals("at a.A<br>", cells[1]);
  }

  @Test
  public void productWithoutEntryIsNamedInTheLog() throws IOException {
    patterns(fileset(">", "").replace("</delimiter>", ERRORS + "</delimiter>"));
    write("applogs/app1.log", "[t] E APP0001E first\n");
    // The pattern file only has productinfo for version 1.0, so asking for 2.0 finds none. The
    // build still succeeds, and the log names the missing product.
    runBuild(analyzeTask("v_inline.html", "", "<autopdfileset filesetname='logs' filesetdir='${dir}/applogs'/>")
        .replace("productversion='1.0'", "productversion='2.0'"));
    assertTrue(read(new File(dir, "logs").listFiles()[0]).contains("no productinfo for product:demo, version:2.0"));
  }

  @Test
  public void groupsAreCutByIndexAndPattern() throws IOException {
    patterns(fileset(">", "").replace("</delimiter>", pattern("\\] E (\\w+)",
        "<group name='A' number='1' beginIndex='2' endIndex='5'/>"
            + "<group name='B' number='0' beginPattern='id=' endPattern=';'/>"
            + "<group name='C' number='0' beginPattern='at ' endPattern='B.java'/>") + "</delimiter>"));
    write("applogs/app1.log", "[t] E ABCDEFG id=a<b & \"c\"; x\n    at a.A(A.java:1)\n    at b.B(B.java:2)\n");
    String[] cells = cells(analyze("", "")).split("\\|");
    // beginIndex 2 and endIndex 5 cut group 1, "ABCDEFG", to the characters at positions 2 through
    // 4, giving "CDE".
    assertEquals("CDE", cells[0]);
    // each value is escaped once, and the lines of a record stay apart
    assertEquals("id=a&lt;b &amp; &quot;c&quot;", cells[1]);
    // C runs from the first "at ", which is on the second line, up to just before "B.java". The
    // begin pattern is kept and the end pattern is dropped, leaving "at b.B(" at the end.
    assertEquals("at a.A(A.java:1)<br>    at b.B(", cells[2]);
  }
}
