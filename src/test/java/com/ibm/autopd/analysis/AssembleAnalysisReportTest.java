/*
 * Runs three AnalyzeFiles_V2 tasks and then AssembleAnalysisReport_V2 in one build, and checks the
 * assembled report. It looks for the tool header, the problem title, and the search link,
 * occurrence count and recommendation from the additional processors. It also checks how inline,
 * linked and empty fragments are placed, and the separate page of referenced log records.
 */
package com.ibm.autopd.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * AssembleAnalysisReport_V2 after AnalyzeFiles_V2 in one build.
 */
public class AssembleAnalysisReportTest extends AnalysisTestSupport {

  @Test
  public void reportHoldsHeaderResultsAndFragments() throws IOException {
    write("search.xml", "<specs><searchUrlSpecification hostName='support.example.com' hostPage='search'"
        + " presentationString='Search the support site'><trailingTerm termType='q' termValue='!!SearchString!!'/>"
        + "</searchUrlSpecification></specs>");
    write("lta.xml", "<LtaSymptomData><LtaSymptom><LogRecPattern uuid='1'>refused</LogRecPattern>"
        + "<Recommendation uuid='2'>Start the database.</Recommendation></LtaSymptom></LtaSymptomData>");
    // The fileset has search and LTA processing but no timestamp patterns. Only the E pattern
    // produces rows.
    patterns(fileset(">" + pattern("\\] E (\\w+)", "<group name='A' number='1'/>"),
        "<additionalProcessing type='search' file='" + dir + "/search.xml' indicatorPattern='\\] E '"
            + " searchStringPattern='\\] E (\\w+)'/><additionalProcessing type='ltasymptom' file='" + dir
            + "/lta.xml'/>"));
    // Both records carry APP0100E, which gives the occurrence count of 2. The second record holds
    // characters that need escaping and has two stack lines.
    write("applogs/app.log", "[t1] E APP0100E Connection refused\n[t2] E APP0100E Connection refused a<b & \"c\"\n"
        + "    at db.Pool(Pool.java:7)\n    at db.Main(Main.java:1)\n");
    write("otherlogs/app.log", "[t1] I APP0001I started\n");
    // These props are set before runBuild, so the new project sees them. The report, the linked
    // fragment's copy and the referenced-records page all end up under
    // autopdtmp/autopd/analysis_report.
    props.put("autopdtmp", dir + "/tmp");
    props.put("referencedLogRecsFile", "referenced.html");
    props.put("message.search.type", "Google");
    props.put("autopdProblem", "Application crash");
    String report = dir + "/tmp/autopd/analysis_report/report.html";
    // The mkdir creates the report folder before any task writes there. The replace removes the
    // default title, because one element cannot carry fragmenttitle twice, so each task keeps only
    // its own title.
    runBuild("<mkdir dir='${autopdtmp}/autopd/analysis_report'/>"
        + analyzeTask("a_inline.html", "", "<autopdfileset filesetname='logs' filesetdir='${dir}/applogs'/>")
        + analyzeTask("b_link.html", "fragmenttitle='Linked part'",
            "<autopdfileset filesetname='logs' filesetdir='${dir}/applogs'/>")
            .replace("fragmenttitle='Demo analysis' ", "")
        + analyzeTask("c_inline.html", "fragmenttitle='Empty part'",
            "<autopdfileset filesetname='logs' filesetdir='${dir}/otherlogs'/>")
            .replace("fragmenttitle='Demo analysis' ", "")
        + "<assemblereport autopdreport='" + report + "' autopdname='Demo tool' autopdversion='1.2'/>");
    String html = read(new File(report));
    assertTrue(html.contains("Tool name: Demo tool") && html.contains("Tool version: 1.2"));
    assertTrue(html.contains("<H2>Application crash</H2>"));
    // The search string group APP0100E fills the q term, and this specification has no other term.
    assertTrue(html.contains("<A href=\"http://support.example.com/search?q=APP0100E\">Search the support site</A>"));
    assertTrue(html.contains("Number of occurrences in the log: 2"));
    assertTrue(html.contains("<LI>Start the database.</LI>"));
    // the inline fragment's body, once; the linked one as a link to its copy; the empty one left out
    assertTrue(html.contains("<H3>Demo analysis</H3>"));
    // Splitting with limit -1 keeps a trailing empty part, so the number of parts minus one counts
    // every </BODY>, including one at the very end.
    assertEquals(1, html.split("</BODY>", -1).length - 1);
    assertTrue(html.contains("<A href=\"fragment_b_link.html\">Linked part</a>"));
    assertTrue(new File(dir, "tmp/autopd/analysis_report/fragment_b_link.html").exists());
    assertFalse(html.contains("Empty part"));
    // the page of referenced log records, named after the shared time stamp, with the record escaped
    // once and on its three lines
    String logRecs = html.substring(html.indexOf("<A href=\"referenced-") + 9, html.indexOf("#0\""));
    assertTrue(read(new File(dir, "tmp/autopd/analysis_report/" + logRecs)).contains("<a name=\"0\">[t2] E APP0100E"
        + " Connection refused a&lt;b &amp; &quot;c&quot;<br>    at db.Pool(Pool.java:7)<br>"
        + "    at db.Main(Main.java:1)<br>"));
  }
}
