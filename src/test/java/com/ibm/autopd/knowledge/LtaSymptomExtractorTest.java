/*
 * Parses a small symptom database with LtaSymptomExtractor as the SAX handler, which writes a data
 * file. That file is loaded into AutoPDLTASymptomData, which is then fed log records. Definitions
 * link a rule to one or more effects, so each record shows which rule matched and which effect
 * messages became recommendations. A second test runs KnowledgeUtils.main on a log line and checks
 * the escaped regex it prints last.
 */
package com.ibm.autopd.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.knowledge.devtime.LtaSymptomExtractor;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.apache.xerces.parsers.SAXParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The development-time LTA symptom extraction, read back by AutoPDLTASymptomData, and the regex
 * that KnowledgeUtils makes of a log line.
 */
public class LtaSymptomExtractorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The numbers after R and E line up with the rule and effect uuids. Rule 11 needs one phrase,
   * rule 12 needs two joined by and, and rule 13 accepts either of two joined by or. Definition 33
   * carries both effects.
   */
  static final String DB = "<symptomDatabase>"
      + "<symptomDefinition><uuid>31</uuid><rule>R11</rule><effect>E21</effect></symptomDefinition>"
      + "<symptomDefinition><uuid>32</uuid><rule>R12</rule><effect>E22</effect></symptomDefinition>"
      + "<symptomDefinition><uuid>33</uuid><rule>R13</rule><effect>E21</effect><effect>E22</effect></symptomDefinition>"
      + "<symptomRule><uuid>11</uuid><xpathExpression>/CommonBaseEvent[ 'Connection refused' ]</xpathExpression></symptomRule>"
      + "<symptomRule><uuid>12</uuid><xpathExpression>/CommonBaseEvent[ ('APP0200E') and ('memory') ]</xpathExpression></symptomRule>"
      + "<symptomRule><uuid>13</uuid><xpathExpression>/CommonBaseEvent[ ('disk full') or ('no space') ]</xpathExpression></symptomRule>"
      + "<symptomEffect><uuid>21</uuid><message>Start the database. Contributed by the demo team</message></symptomEffect>"
      + "<symptomEffect><uuid>22</uuid><message>Raise the heap.</message></symptomEffect>"
      + "</symptomDatabase>";

  @Test
  public void extractedSymptomDataGivesTheRecommendationsOfMatchingRecords() throws Exception {
    File data = new File(tmp.getRoot(), "ltadata.xml");
    XMLReader xr = new SAXParser();
    LtaSymptomExtractor extractor = new LtaSymptomExtractor("Demo", "DEMO1", "1.0", data.getPath());
    xr.setContentHandler(extractor);
    xr.setErrorHandler(extractor);
    PrintStream out = System.out;
    // Standard output is swapped for a discarded buffer during the parse and restored in finally,
    // so the extractor's output stays out of the test log.
    System.setOut(new PrintStream(new ByteArrayOutputStream()));
    try {
      xr.parse(new InputSource(new StringReader(DB)));
    } finally {
      System.setOut(out);
    }
    // The first argument is the timestamp regex: a bracketed word such as [t1] becomes the
    // record's timestamp attribute.
    AutoPDLTASymptomData symptoms = new AutoPDLTASymptomData("\\[\\w+\\]", data.getPath());
    Document doc = XMLUtils.getDocumentBuilder().newDocument();
    // The recommendation ends at "Start the database. " because the text from "Contributed by"
    // onward is cut from the effect message.
    assertEquals("[t1]|Start the database. ", recommendations(symptoms.processRecord("[t1] E Connection refused", doc)));
    // Both APP0200E and memory appear in the record, so the and-rule matches.
    assertEquals("[t2]|Raise the heap.", recommendations(symptoms.processRecord("[t2] E APP0200E Out of memory", doc)));
    // "no space" alone satisfies the or-rule, and definition 33 gives both of its effects in
    // order.
    assertEquals("[t3]|Start the database. |Raise the heap.",
        recommendations(symptoms.processRecord("[t3] E no space on /var", doc)));
    // A record that no rule matches yields null, not an empty element.
    assertNull(symptoms.processRecord("[t4] I Server started", doc));
    // a record without a timestamp still gets its recommendations
    assertEquals("|Start the database. |Raise the heap.", recommendations(symptoms.processRecord("E disk full", doc)));
  }

  /**
   * Joins the timestamp and each recommendation's text with |, so an empty timestamp leaves the
   * string starting with |.
   */
  static String recommendations(Element ri) {
    StringBuffer sb = new StringBuffer(ri.getAttribute("timestamp"));
    for (int i = 0; i < ri.getElementsByTagName("recommendation").getLength(); i++) {
      sb.append("|").append(ri.getElementsByTagName("recommendation").item(i).getTextContent());
    }
    return sb.toString();
  }

  @Test
  public void mainPrintsARegexOfTheMessagePartOfALogLine() throws Exception {
    // The line holds every metacharacter the escaping must handle: parentheses, dot, plus,
    // question mark, brackets, star, braces, dollar and bar.
    String line = "[10/18/07 8:47:22:359 PDT] 0000001e Db  E Failed (Db.java:10) a+b? [id] *{1} $5|x";
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(bytes, true));
    try {
      KnowledgeUtils.main(new String[] {line});
    } finally {
      System.setOut(out);
    }
    // Only the last printed line is the regex; earlier output is ignored.
    String[] lines = bytes.toString().trim().split("\\r?\\n");
    String regex = lines[lines.length - 1];
    // The bracketed timestamp is dropped and the regex starts at the space after it. Each
    // metacharacter in the rest is escaped with a backslash.
    assertEquals(" 0000001e Db  E Failed \\(Db\\.java:10\\) a\\+b\\? \\[id\\] \\*\\{1\\} \\$5\\|x", regex);
    // The escaped regex must still find its source line through the matcher of RegExpUtils.
    assertTrue(RegExpUtils.getPatternMatcher().contains(line, RegExpUtils.getPattern(regex)));
  }
}
