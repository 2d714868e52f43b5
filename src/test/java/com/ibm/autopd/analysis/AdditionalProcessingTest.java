/*
 * Checks the three additional processors of the analysis task on one small log: search URLs, LTA
 * symptoms and ad-hoc symptoms. process writes the three specification files and a pattern file
 * whose fileset name can be chosen, runs the analysis in real Ant, and reads every result file
 * under files. It returns each result, sorted by name, as its type prefix plus its content. The
 * two tests differ only in the fileset name, and that name decides whether the ad-hoc symptoms
 * listed for the log 'logs' apply.
 */
package com.ibm.autopd.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * The additional processing of AnalyzeFiles_V2: search URLs, LTA symptoms and ad-hoc symptoms.
 */
public class AdditionalProcessingTest extends AnalysisTestSupport {

  /** The last record has no timestamp that the processors' timestamp patterns take. */
  static final String LOG = "[t1] I APP0001I Server started\n[t2] E APP0100E Connection refused\n"
      + "    at Db.connect\n[t3] E APP0100E Connection refused by M\u00fcller\n[t-4] E APP0200E Out of memory\n";

  /** Analyzes LOG with the three processors in a fileset of the given name. */
  String[] process(String filesetName) throws IOException {
    write("search.xml", "<specs><searchUrlSpecification hostName='support.example.com' hostPage='search'"
        + " presentationString='Search the support site'><trailingTerm termType='q' termValue='!!SearchString!!'/>"
        + "<trailingTerm termType='lang' termValue='en'/></searchUrlSpecification></specs>");
    write("lta.xml", "<LtaSymptomData><LtaSymptom><LogRecPattern uuid='1'>Connection refused</LogRecPattern>"
        + "<Recommendation uuid='2'>Start the database.</Recommendation></LtaSymptom></LtaSymptomData>");
    write("adhoc.xml", "<AdHocSymptomData><SymptomsForLog log='logs'><Symptom><LogRecPattern>Out of memory"
        + "</LogRecPattern><Recommendation>Raise the heap.</Recommendation></Symptom></SymptomsForLog>"
        + "<SymptomsForLog log='other'><Symptom><LogRecPattern>started</LogRecPattern>"
        + "<Recommendation>Not for this log.</Recommendation></Symptom></SymptomsForLog></AdHocSymptomData>");
    // One delimiter carries two patterns. Only the E one finds records in LOG, since no line has
    // the level W.
    String rows = pattern("\\] W (\\w+)", "<group name='A' number='1'/>")
        + pattern("\\] E (\\w+)", "<group name='A' number='1'/>");
    // The replace renames the fileset in the pattern file, where name='logs' occurs once. The
    // ad-hoc section bound to log 'logs' therefore applies only when that same name is passed in.
    patterns(fileset(">" + rows, "<additionalProcessing type='search' file='" + dir + "/search.xml'"
        + " timeStampPattern='^\\[(\\w+)\\]' indicatorPattern='\\] E ' searchStringPattern='\\] E (\\w+)'/>"
        + "<additionalProcessing type='ltasymptom' file='" + dir + "/lta.xml' timeStampPattern='^\\[\\w+\\]'/>"
        + "<additionalProcessing type='adhocsymptom' file='" + dir + "/adhoc.xml' timeStampPattern='^\\[(\\w+)\\]'/>")
        .replace("name='logs'", "name='" + filesetName + "'"));
    // a log is in the platform's charset
    new File(dir, "applogs").mkdirs();
    // The non-ASCII character in LOG has to survive being written and analyzed, and the ltasymptom
    // assertion checks that.
    java.nio.file.Files.write(new File(dir, "applogs/app.log").toPath(), LOG.getBytes());
    runBuild(analyzeTask("a_inline.html", "", "<autopdfileset filesetname='" + filesetName
        + "' filesetdir='${dir}/applogs'/>"));
    String[] names = new File(dir, "files").list();
    java.util.Arrays.sort(names);
    String[] texts = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      // The type prefix is the file name up to its first hyphen. For example, a result file whose
      // name starts with "ltasymptom-" becomes "ltasymptom:" followed by its text. Sorting first
      // puts adhocsymptom, ltasymptom and search in that order.
      texts[i] = names[i].substring(0, names[i].indexOf('-')) + ":" + read(new File(dir, "files/" + names[i]));
    }
    return texts;
  }

  @Test
  public void resultFilesAreWrittenForEachProcessor() throws IOException {
    String[] files = process("logs");
    // There is one file per processor, in alphabetical order of type.
    assertEquals(3, files.length);
    assertTrue(files[0], files[0].startsWith("adhocsymptom:") && files[0].contains("Raise the heap.")
        && !files[0].contains("Not for this log."));
    assertTrue(files[1], files[1].startsWith("ltasymptom:") && files[1].contains("Start the database.")
        && files[1].contains("timestamp=\"[t3]\"") && files[1].contains("by M\u00fcller"));
    // The q term takes the search string group APP0100E in place of !!SearchString!!, and the
    // ampersand between the two terms appears escaped inside the XML attribute.
    assertTrue(files[2], files[2].startsWith("search:")
        && files[2].contains("urlString=\"http://support.example.com/search?q=APP0100E&amp;lang=en\""));
    // each record counts once although the delimiter has two patterns
    assertTrue(files[2], files[2].contains("firstTimestamp=\"t2\"") && files[2].contains("lastTimestamp=\"t3\"")
        && files[2].contains("repetitions=\"2\" searchKey=\"APP0100E\""));
    assertTrue(files[2], files[2].contains("repetitions=\"1\" searchKey=\"APP0200E\""));
  }

  @Test
  public void adHocSymptomsOfOtherLogsAreNotUsed() throws IOException {
    String[] files = process("unnamed");
    // With another fileset name, no ad-hoc section applies and no ad-hoc file is written. Only the
    // LTA and search results remain, and LTA sorts first.
    assertEquals(2, files.length);
    assertTrue(files[0], files[0].startsWith("ltasymptom:"));
  }
}
