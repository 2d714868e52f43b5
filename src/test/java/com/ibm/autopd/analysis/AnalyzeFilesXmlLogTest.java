/*
 * Runs AnalyzeFiles_V2 on XML logs of two kinds, an update event history and CBE event files. It
 * checks which records pass the xmlMatch filters and how their groups and whole elements are
 * shown. It also calls XMLMatch's static numeric and string tests directly. The build tests write
 * both logs under applogs and point the second fileset at the single cbe.xml path. They then cut
 * the fragment per file with section before reading its cells.
 */
package com.ibm.autopd.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.xmldoc.XMLMatch;

import java.io.IOException;

import org.junit.Test;

/**
 * AnalyzeFiles_V2 on XML logs, and the numeric and string atoms their filters rest on.
 */
public class AnalyzeFilesXmlLogTest extends AnalysisTestSupport {

  @Test
  public void eventHistoryAndCbeRecordsThatPassTheFiltersBecomeRows() throws IOException {
    // The direct children of xmlMatch must all hold, while xmlOr needs only one child. A history
    // record must have a result not matching "succeeded", an id of at least 2, and an action of
    // exactly install or update. A CBE record must have a severity above 30 and a message id
    // starting with DB or a situation category containing Stop.
    patterns("<fileset name='logs' selector='history'><xmlDelimiter documentXsd='event-history'>"
        + "<xmlLogRecord elementType='update-event'/><xmlMatch>"
        + "<xmlStringAtom xmlTarget='updateEventResult' negated='true'>succeeded</xmlStringAtom>"
        + "<xmlNumericAtom xmlTarget='updateEventId' comparisonOperator='greaterThanOrEqualTo'>2</xmlNumericAtom>"
        + "<xmlOr><xmlStringAtom xmlTarget='updateAction'>^install$</xmlStringAtom>"
        + "<xmlStringAtom xmlTarget='updateAction'>^update$</xmlStringAtom></xmlOr></xmlMatch>"
        + "<xmlGroups><xmlGroup xmlTarget='updateEventId' displayName='A'/>"
        + "<xmlGroup xmlTarget='updateAction' displayName='B'/><xmlGroup xmlTarget='entireUpdateEvent' displayName='C'/>"
        + "<formatref formatName='rows' outputName='html'/></xmlGroups></xmlDelimiter></fileset>"
        + "<fileset name='cbe' selector='cbe'><xmlDelimiter documentXsd='CBE 1.0.1'>"
        + "<xmlLogRecord elementType='CommonBaseEvent'/><xmlMatch>"
        + "<xmlNumericAtom xmlTarget='cbeSeverity' comparisonOperator='greaterThan'>30</xmlNumericAtom>"
        + "<xmlOr><xmlStringAtom xmlTarget='cbeMsgId'>^DB</xmlStringAtom>"
        + "<xmlStringAtom xmlTarget='cbeSituationCategory'>Stop</xmlStringAtom></xmlOr></xmlMatch>"
        + "<xmlGroups><xmlGroup xmlTarget='cbeMsgId' displayName='A'/><xmlGroup xmlTarget='cbeSeverity' displayName='B'/>"
        + "<xmlGroup xmlTarget='entireCBE' displayName='C'/>"
        + "<formatref formatName='rows' outputName='html'/></xmlGroups></xmlDelimiter></fileset>");
    // Ids 1, 2 and 4 each fail one test. 0x0A is read as hexadecimal 10 and passes. Record 5 must
    // pass despite the escaped text in its result.
    write("applogs/history.xml", "<event-history>" + event("1", "install", "failed")
        + event("2", "install", "succeeded") + event("3", "update", "failed")
        + event("4", "uninstall", "failed") + event("0x0A", "install", "cancelled")
        + event("5", "update", "failed &lt;rc=8&gt;") + "</event-history>");
    // Severity 10 fails, and so does WS0004E with category Report. The last event gets an escaped
    // msg attribute and a msg element spliced in before msgDataElement, so that escaping of the
    // whole element can be checked.
    write("applogs/cbe.xml", "<CommonBaseEvents>" + cbe("50", "DB0001E", "Report") + cbe("10", "DB0002I", "Report")
        + cbe("60", "WS0003E", "StopSituation") + cbe("60", "WS0004E", "Report")
        + cbe("50", "DB0005E", "Report").replace("><msgDataElement>",
            " msg='a &lt; b'><msg>c &amp;&amp; &quot;d&quot;</msg><msgDataElement>")
        + "</CommonBaseEvents>");
    // The second fileset names cbe.xml itself rather than a folder. The first fileset picks
    // history.xml out of applogs by its selector.
    runBuild(analyzeTask("x_inline.html", "", "<autopdfileset filesetname='logs' filesetdir='${dir}/applogs'/>"
        + "<autopdfileset filesetname='cbe' filesetdir='${dir}/applogs/cbe.xml'/>"));
    String html = read(new java.io.File(dir, "fragments/fragment_x_inline.html"));
    // records holding escaped characters are kept; the whole element is shown escaped once, line by line
    String history = cells(section(html, "history.xml"));
    // Each row holds the id, the action and the whole element, and the element may contain
    // anything but |.
    assertTrue(history, history.matches("3\\|update\\|[^|]*\\|0x0A\\|install\\|[^|]*\\|5\\|update\\|[^|]*"));
    assertTrue(history,
        history.contains("<br>&lt;update-event id=&quot;5&quot; result=&quot;failed &amp;lt;rc=8&gt;&quot;"));
    String cbe = cells(section(html, "cbe.xml"));
    // Rows keep file order and hold the message id, the severity and the whole CBE.
    assertTrue(cbe, cbe.matches("DB0001E\\|50\\|[^|]*\\|WS0003E\\|60\\|[^|]*\\|DB0005E\\|50\\|[^|]*"));
    assertTrue(cbe, cbe.contains("msg=&quot;a &amp;lt; b&quot;"));
    assertTrue(cbe, cbe.contains("<br>    &lt;msg&gt;c &amp;amp;&amp;amp; &quot;d&quot;&lt;/msg&gt;<br>"));
  }

  /** An xmlOr child marked negated holds when its own test fails. */
  @Test
  public void negatedChildrenOfAnXmlOr() throws IOException {
    patterns("<fileset name='logs' selector='history'><xmlDelimiter documentXsd='event-history'>"
        + "<xmlLogRecord elementType='update-event'/><xmlMatch><xmlOr>"
        + "<xmlStringAtom xmlTarget='updateAction' negated='true'>install</xmlStringAtom>"
        + "<xmlNumericAtom xmlTarget='updateEventId' comparisonOperator='equalTo'>9</xmlNumericAtom></xmlOr></xmlMatch>"
        + "<xmlGroups><xmlGroup xmlTarget='updateEventId' displayName='A'/>"
        + "<formatref formatName='rows' outputName='html'/></xmlGroups></xmlDelimiter></fileset>"
        + "<fileset name='cbe' selector='cbe'><xmlDelimiter documentXsd='CBE 1.0.1'>"
        + "<xmlLogRecord elementType='CommonBaseEvent'/><xmlMatch><xmlOr>"
        + "<xmlStringAtom xmlTarget='cbeMsgId' negated='1'>^DB</xmlStringAtom>"
        + "<xmlNumericAtom xmlTarget='cbeSeverity' comparisonOperator='equalTo'>99</xmlNumericAtom></xmlOr></xmlMatch>"
        + "<xmlGroups><xmlGroup xmlTarget='cbeMsgId' displayName='A'/>"
        + "<formatref formatName='rows' outputName='html'/></xmlGroups></xmlDelimiter></fileset>");
    write("applogs/history.xml", "<event-history>" + event("1", "install", "failed")
        + event("2", "update", "failed") + event("9", "install", "failed") + "</event-history>");
    write("applogs/cbe.xml", "<CommonBaseEvents>" + cbe("50", "DB0001E", "Report")
        + cbe("50", "WS0002E", "Report") + cbe("99", "DB0003E", "Report") + "</CommonBaseEvents>");
    runBuild(analyzeTask("n_inline.html", "", "<autopdfileset filesetname='logs' filesetdir='${dir}/applogs'/>"
        + "<autopdfileset filesetname='cbe' filesetdir='${dir}/applogs/cbe.xml'/>"));
    String html = read(new java.io.File(dir, "fragments/fragment_n_inline.html"));
    // Inside xmlOr, the negated string atom holds for any action other than install, so event 2 is
    // kept, and event 9 is kept by its id. Event 1 fails both. The unused columns B and C show
    // N/A.
    assertEquals("2|N/A|N/A|9|N/A|N/A", cells(section(html, "history.xml")));
    // WS0002E is kept because it does not start with DB, and DB0003E because of its severity of
    // 99. DB0001E is dropped, which shows that negated='1' also counts as negated.
    assertEquals("WS0002E|N/A|N/A|DB0003E|N/A|N/A", cells(section(html, "cbe.xml")));
  }

  /** The part of the fragment about one file. */
  static String section(String html, String file) {
    // The fragment names each file in a cell ending with </TD>. The section runs from there to the
    // next "File Name" label or to the end. A file absent from the fragment makes indexOf return
    // -1, and substring then throws.
    String s = html.substring(html.indexOf(file + "</TD>"));
    return s.indexOf("File Name") < 0 ? s : s.substring(0, s.indexOf("File Name"));
  }

  static String event(String id, String action, String result) {
    // Values go unchanged into single-quoted attributes, so callers pass text that is already
    // escaped, such as &lt;.
    return "<update-event id='" + id + "' update-action='" + action + "' result='" + result + "'/>";
  }

  static String cbe(String severity, String msgId, String situation) {
    // Every event has the same creation time. The situation goes into categoryName, which the
    // cbeSituationCategory atom reads.
    return "<CommonBaseEvent creationTime='2024-01-10T10:00:00Z' severity='" + severity + "'><msgDataElement><msgId>"
        + msgId + "</msgId></msgDataElement><situation categoryName='" + situation + "'/></CommonBaseEvent>";
  }

  @Test
  public void numericAtomsCompareTheFieldWithTheAssertedValue() {
    // The arguments are the asserted value, the field, the operator and a flag, so a field of 3
    // passes "lessThan 5". A hexadecimal field such as 0x10 is read as the number 16.
    assertTrue(XMLMatch.xmlNumericMatch("16", "0x10", "equalTo", false));
    assertTrue(XMLMatch.xmlNumericMatch("5", "3", "lessThan", false));
    assertFalse(XMLMatch.xmlNumericMatch("5", "5", "lessThan", false));
    assertTrue(XMLMatch.xmlNumericMatch("5", "5", "lessThanOrEqualTo", false));
    // Operator names are matched without regard to case.
    assertTrue(XMLMatch.xmlNumericMatch("5", "6", "GREATERTHAN", false));
    assertFalse(XMLMatch.xmlNumericMatch("5", "5", "greaterThan", false));
    assertFalse(XMLMatch.xmlNumericMatch("5", "abc", "equalTo", false));
    // The last argument negates the result. A field that is not a number fails equalTo, so it
    // passes when negated.
    assertTrue(XMLMatch.xmlNumericMatch("5", "abc", "equalTo", true));
    // An unknown operator gives false.
    assertFalse(XMLMatch.xmlNumericMatch("5", "5", "unknown", false));
  }

  @Test
  public void stringAtomsMatchAnyPartOfTheField() {
    // The pattern is a regular expression that may match anywhere in the field. An anchored
    // ^refused fails because the field does not start with it.
    assertTrue(XMLMatch.xmlStringMatch("refused", "Connection refused by db", false));
    assertFalse(XMLMatch.xmlStringMatch("^refused", "Connection refused by db", false));
    assertFalse(XMLMatch.xmlStringMatch("refused", "Connection refused by db", true));
    // A pattern that does not compile counts as no match, so the negated test holds.
    assertTrue(XMLMatch.xmlStringMatch("[unclosed", "anything", true));
  }
}
