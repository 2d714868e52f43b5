package com.ibm.autopd.knowledge.devtime;

import com.ibm.autopd.knowledge.KnowledgeUtils;
import com.ibm.autopd.utils.XMLUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The LtaSymptomExtractor is an implementation of the DefaultHandler SAX handler.  It collects elements of interest from
 * parsing the LTA symptom XML, and writes the collected symptoms to a single output XML file.
 *
 */

public class LtaSymptomExtractor extends DefaultHandler {
	 private final static String Copyright = 
			"(C) COPYRIGHT International Business Machines Corp., 2007." + 
			" All Rights Reserved" + 
			" * Licensed Materials - Property of IBM" +
			" US Government Users " + 
			"Restricted Rights - Use, duplication or disclosure restricted by GSA " +
			"ADP Schedule Contract with IBM Corp."; 
	
	public String productName;
	public String productCode;
	public String version;
	public String destinationFileLocation;
	
	private Vector symptomDefs;
	private Vector additionalSymptomDefs;
	private Hashtable symptomRules;
    private Hashtable additionalSymptomRules;
	private Hashtable symptomEffects;
	
	/**
	 * These flags track which elements enclose the current text; startDocument clears them.
	 */
	private boolean insideSymptomDefinition ;
	private boolean insideSymptomRule ;
	private boolean insideSymptomEffect ;
	private boolean insideUuid;
	private boolean insideRule ;
	private boolean insideEffect ;
	private boolean insideXPathExpression;
	private boolean insideMessage;
	private boolean useSymptom = true;
	private boolean additionalSymptomsCreated = false;
	
	private LtaSymptomDefinition lsd;
	private LtaSymptomRule lsr;
	private LtaSymptomEffect lse;
	
	private LtaSymptomDefinition newLsd;
	private LtaSymptomRule newLsr;

	/**
	 * Text of the most recent uuid element, used as the map key when a rule or effect ends.
	 */
	private String currentUuid;

	private StringBuffer charStringBuffer;

	private Document  document = null;
	private Element  root = null;

	
	/**
	 * Default constructor 
	 */
	public LtaSymptomExtractor(){
		
	}
	
	/**
	 * Constructor
	 * @param productName
	 * @param productCode
	 * @param version
	 * @param destinationFileLocation
	 */
	public LtaSymptomExtractor(String productName, String productCode, String version, String destinationFileLocation) {
		this.productName = productName;
		this.productCode = productCode;
		this.version = version;
		this.destinationFileLocation = destinationFileLocation;
		
		// Only this constructor creates the collections; the default constructor leaves them
		// unset.
		symptomDefs = new Vector();
		symptomRules = new Hashtable();
		symptomEffects = new Hashtable();
		
		additionalSymptomDefs = new Vector();
		additionalSymptomRules = new Hashtable();
		
		System.out.println("product name: " + productName);
		System.out.println("product taxonomy code: " + productCode);
		System.out.println("version: " + version);
		System.out.println("destinationFileLocation: " + destinationFileLocation);
	}
		
	
	/**
	 * Resets the element state flags at the start of parsing.
	 */
	public void startDocument() throws SAXException
	{
		System.out.println("LtaSymptomExtractor startDocument()");
		
		insideSymptomDefinition = false;
		insideSymptomRule = false;
		insideSymptomEffect = false;
		insideUuid = false;
		insideRule = false;
		insideEffect = false;
		insideXPathExpression = false;
		insideMessage = false;
	}
	
	
	/**
	 * When the parser encounters plain text (not XML elements), it calls this method, which accumulates them in a string buffer
	 */
	public void characters(char[] ch, 
            int start, 
            int length) 
	throws SAXException 
	{
		String s = new String(ch, start, length);
		// The parser may deliver one text node in several calls, so the pieces are appended, not
		// replaced.
		charStringBuffer.append(s);
		System.out.println("LtaSymptomExtractor characters() - " + s);
		System.out.println("LtaSymptomExtractor charStringBuffer - " + charStringBuffer.toString());
		
	}
	
	/**
	 * Builds the output document from the collected information and writes it to the destination file.
	 *
	 */
	public void endDocument() throws SAXException
	{
		System.out.println("LtaSymptomExtractor endDocument()");
		
		// Output is written only once the whole input has been parsed.
		Document doc = createDomDocumentFromLtaInfo();
		XMLUtils.writeDocumentToFile(this.destinationFileLocation, doc);
		
	}

	/**
	 * Builds a new DOM tree on each call, with primary symptoms first and split symptoms after
	 * them.
	 */
	private Document createDomDocumentFromLtaInfo()
	{
		

	    DocumentBuilderFactory factory =  DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder = null;
	    
	    factory.setValidating(false) ;
		factory.setNamespaceAware(true);
	  
	    try
		{
	     builder = factory.newDocumentBuilder();
		 document = builder.newDocument(); // Create from whole cloth
	    // Create the root element and add it to the document
		 root = document.createElement("LtaSymptomData");
		 root.setAttribute("xmlns", "http://www.ibm.com/autopd/LTA-Symptom-Data");
		 root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		 root.setAttribute("xsi:schemaLocation", "http://www.ibm.com/autopd/LTA-Symptom-Data ../LTA-Symptom-Data.xsd");
		 root.setAttribute("productName", productName);
		 root.setAttribute("productTaxonomyCode", productCode);
		 root.setAttribute("productVersion", version);
		 root.setAttribute("productName", productName);		
	     processSymptoms(symptomDefs, symptomRules);
	     
	     if(true == additionalSymptomsCreated){
	    	 // Runs after the primary pass, because the additional lists are filled while the
	    	 // primary symptoms are processed.
	    	 processSymptoms(additionalSymptomDefs, additionalSymptomRules);
	     }
	     document.appendChild(root);
		}
	    catch (Exception e)
	    { e.printStackTrace();
	    }


		return document;
	}

	
	private void processSymptoms(Vector currentSymptomDefs, Hashtable currentSymptomRules){
		Element symptom;
		Element logRecPattern;
		Element recommendation;
		
		Iterator it = currentSymptomDefs.iterator();
		// Each loop creates one LtaSymptom element
		while(it.hasNext()){
			
			// Stored in the field because patternFromLtaExpression reads this.lsd and this.lsr
			// when splitting an "or" expression.
			this.lsd = (LtaSymptomDefinition) it.next();
			
			symptom = document.createElement("LtaSymptom"); 
			
			// <rule>R1234</rule>, get the R1234
			String temp = lsd.getRule();
			
			StringBuffer lsrIndex = new StringBuffer(lsd.getRule());
		
			// Drops the leading letter, e.g. "R1234" gives "1234".
			String index = lsrIndex.substring(1);
			
			System.out.println("lsr index - " + index );

			// Rules are keyed by their uuid text, so the rule reference minus its first character
			// must equal that uuid.
			lsr = (LtaSymptomRule) currentSymptomRules.get(index);
		
			// <pattern>.*(rpc_t\.c).*PKU20112000||.*(rpc_t\.c).*PKU20112101</pattern> 
			String pattern = patternFromLtaExpression(lsr.getXPathExpression());
										  
			Node patternText = document.createTextNode(pattern); 
			logRecPattern = document.createElement("LogRecPattern"); 
			// The attribute carries the rule key, not the definition uuid.
			logRecPattern.setAttribute("uuid", index); 
			logRecPattern.appendChild(patternText); 
			symptom.appendChild(logRecPattern);
							
			// <recommendation>
			
			// <effect>E1234</effect> - collected in endElement
			Vector currentEffectList = lsd.getEffectList();
			Iterator it2 = currentEffectList.iterator();
			while(it2.hasNext()){
				//get at the index contained in the string, skipping its first character
				String effect = (String) it2.next();
				
				StringBuffer lseIndex = new StringBuffer(effect);
			
				index = lseIndex.substring(1);
				System.out.println("lse index - " + index );
				
				// <effect>
				
				// <uuid>&E4578913</uuid>
				this.lse = (LtaSymptomEffect) symptomEffects.get(index);
				
				// <recommendationMessage>
				//  "Recommendation: Please send ...
				
				//Remove extraneous "Contributed by"
				StringBuffer recMessageBuffer = new StringBuffer(lse.getRecommendationMessage());
				int contributedByIndex = recMessageBuffer.indexOf("Contributed by");
		
				String recMessage = null; 
				// Cuts the message at "Contributed by" and drops everything from there on.
				if(-1 != contributedByIndex){
					recMessage = recMessageBuffer.substring(0, contributedByIndex);
				}else
				{
					recMessage = recMessageBuffer.toString();
				}
				
				Node messageText = document.createTextNode(recMessage); 
				recommendation = document.createElement("Recommendation"); 
				recommendation.setAttribute("uuid", index); 
				recommendation.appendChild(messageText); 
				symptom.appendChild(recommendation);
			}
			
			if(true == useSymptom){
				root.appendChild(symptom);
			}else
			{
				useSymptom = true;
			}
			
		}
	}
	
	
	
	// logRecPattern:  rpc_t\.c logData:  PKU20112000||.*(rpc_t\.c).*PKU20112101
	private String patternFromLtaExpression(String ltaExpression){
		
		//Content is from <xpathExpression> 

		String prefix = ">/CommonBaseEvent[ ";
		String target1 = ") and (";
		String target2 = ") or (";
		
		boolean simple = false;
		int suffix = 0;
		
		StringBuffer working  = new StringBuffer(ltaExpression);
		
		//Remove the prefix
		if(-1 != working.indexOf(prefix)){
			// Removes the first prefix.length() characters, which equals the prefix only when the
			// prefix starts the expression.
			working = working.replace(0, prefix.length(), "");
		}
		
		// Simple means neither ") and (" nor ") or (" occurs.
		if(-1 == working.indexOf(target1) && -1 == working.indexOf(target2)){ 
			simple = true;		
		}
		
		if(false == simple){
			if(-1 == working.indexOf(target2)){
				//extract the text between ' delimiters
				 
				 //<xpathExpression>$/CommonBaseEvent[ *'DB2'* and *'  '* and* '1136'*'  '* and* '00004133'* ]</xpathExpression>
				
				System.out.println("*********************************************************************and*");
				// Tokens alternate between text outside and inside apostrophes, and only the
				// inside ones are kept. For example, "*'DB2'* and *'1136'*" gives "DB2.*1136.*".
				// Empty tokens from adjacent apostrophes are skipped, which shifts this
				// alternation.
				StringTokenizer st = new StringTokenizer(working.toString(),"'");
				StringBuffer sb = new StringBuffer();
				while(st.hasMoreTokens()){
					String discard = st.nextToken();
					System.out.println("discard: " + discard);
					
					if(st.hasMoreTokens()){
					String keeper = st.nextToken();
					System.out.println("keeper: " + keeper);
					sb.append(KnowledgeUtils.escapeRegexMetachars(keeper));
					sb.append(".*");
					System.out.println("sb: " + sb.toString());
					}
				}	
				working = sb;
			}else
			{
				// The caller skips appending the current symptom once and then resets this flag.
				// The split symptoms built below replace it.
				this.useSymptom = false;
				additionalSymptomsCreated = true;
		
				System.out.println("**********************************************************************or*");
				System.out.println("working.toString(): " + working.toString());
				
				//move each of the disjuncts to a new vector
				//At most 10 splits are made
				int limiter = 0;
			
				Vector disjuncts = new Vector();
				// At most 10 splits, so at most 11 disjuncts. The last one keeps any further ") or
				// (" text.
				while((-1 != working.indexOf(target2)) && (limiter < 10)){ 
					
					System.out.println("working.substring(0, working.indexOf...: " + working.substring(0, working.indexOf(target2)));
					
					disjuncts.add(working.substring(0, working.indexOf(target2)));
					// Drops the disjunct and its separator; 6 is the length of ") or (". For
					// example, "a) or (b" yields the disjunct "a" and leaves "b".
					working = working.replace(0, working.indexOf(target2) + 6, "");
					
					limiter = limiter + 1;
					
				}
				System.out.println("LAST working.toString(): " + working.toString());
				
				disjuncts.add(working.toString());
								
				System.out.println("disjuncts.size(): " + disjuncts.size());
				
				//for each of the new disjuncts create a new symptomDefinition
				//and symptomRule
				//and initialize the rule, effect list, uuid of the symptomDefinition
				//and uuid and xpathExpression of the symptomRule
				//add the new symptomDefinition and symptomRule to the additional list
				int limiter2 = 0;
				Iterator it = disjuncts.iterator();
				while(it.hasNext()){
					String currentDisjunct = it.next().toString();
					
					//Create a new symptomDefinition for this rule
					//Add it to the additional list
					newLsd = new LtaSymptomDefinition();
					// suffix starts at 0 on every call, so the first copy gets "_1". The rule
					// becomes e.g. "R1234_1", and later lookup by rule minus its first character
					// gives "1234_1". That matches the rule key lsr.getUuid() + "_1" only when the
					// original rule was found under "1234".
					newLsd.setUuid(lsd.getUuid() + "_" + ++suffix);
					
					newLsd.setRule(lsd.getRule() + "_" + suffix); 
							
					Vector newEffects = lsd.getEffectList();
					Iterator newEffectIterator = newEffects.iterator();
					while(newEffectIterator.hasNext()){
						newLsd.addEffect(newEffectIterator.next().toString());
					}
					
					this.additionalSymptomDefs.add(newLsd);
				
					//Create a new symptomRule for this rule
					//Add it to the additional list
					newLsr = new LtaSymptomRule();
					newLsr.setUuid(lsr.getUuid() + "_" + suffix);
					newLsr.setXPathExpression(currentDisjunct);
					
					this.additionalSymptomRules.put(newLsr.getUuid(), newLsr);
					
				}
				// This text becomes the pattern of the split symptom, which is never appended.
				working = new StringBuffer("Not Used");
			}
			
			
		}else
		{
			System.out.println("******************************************************************simple*");
			System.out.println("working: " + working);
			// Keeps the text between the first two apostrophes, e.g. "[ 'abc' ]" gives "abc". A
			// second apostrophe must follow the first.
			working = working.delete(0, working.indexOf("'") + 1);
			working = working.delete(working.indexOf("'"), working.length());
			
			
		}

		return working.toString();	
	}
	

	public void startElement(  String namespaceURI, 
            String localName, 
            String qualifiedName,
            Attributes atts) 
	{
	
		System.out.println("LtaSymptomExtractor startElement() - " + localName);
		// Reset on every start tag, so at end tag time only a leaf element's own text is in the
		// buffer.
		charStringBuffer = new StringBuffer();
		
		// localName is filled only when the SAX parser is namespace aware.
		if(localName.equals("symptomDefinition"))
		{
			this.insideSymptomDefinition = true;
			this.lsd = new LtaSymptomDefinition();
			
		}else if(localName.equals("symptomRule"))
		{
			this.insideSymptomRule = true;
			this.lsr = new LtaSymptomRule();
			
		}else if (localName.equals("symptomEffect"))
		{
			this.insideSymptomEffect = true;
			this.lse = new LtaSymptomEffect();
		}
		else if(localName.equals("uuid"))
		{
			this.insideUuid = true;
		}
		else if(localName.equals("rule"))
		{
			this.insideRule = true;
		}
		else if(localName.equals("effect"))
		{
			this.insideEffect = true;
		}
		else if(localName.equals("xpathExpression"))
		{
			this.insideXPathExpression = true;
		}
		else if(localName.equals("message"))
		{
			this.insideMessage = true;
		}
		
	}
	
	public void endElement(String namespaceURI, String localName, String qualifiedName)
	{
		System.out.println("LtaSymptomExtractor endElement() - " + localName);

		String fullString = charStringBuffer.toString();
		
		// The uuid check comes first, so uuid text is never taken as a rule, effect or expression.
		if(this.insideUuid)
		{
			//At this point, we are inside a uuid element, within a symptomDefinition,
			//a symptomRule, or a symptomEffect element
			currentUuid = this.charStringBuffer.toString();
			
			if(this.insideSymptomDefinition)
			{
				lsd.setUuid(fullString);
				
			}else if(this.insideSymptomRule)
			{
				lsr.setUuid(fullString);
				
			}else if(this.insideSymptomEffect)
			{
				lse.setUuid(fullString);
			}
			
			
		}else if(this.insideRule)
		{
			//At this point, we are inside a rule element, within a symptomDefinition
			//Set it as the rule of the definition
			lsd.setRule(fullString);
			                    
		}else if(this.insideEffect)
		{
			//At this point, we are inside an effect element, within a symptomDefinition
			//Add it to a list of effects
			lsd.addEffect(fullString);
			                    
		}else if(this.insideXPathExpression)
		{
			lsr.setXPathExpression(fullString);
			
		}else if(insideMessage && this.insideSymptomEffect)
		{
			lse.setRecommendationMessage(fullString);
			
		}
		
		if(localName.equals("symptomDefinition"))
		{
			this.insideSymptomDefinition = false;
			
			this.symptomDefs.add(this.lsd);
			 
		}else if(localName.equals("symptomRule"))
		{
			this.insideSymptomRule = false;
			 
			// currentUuid holds the text of the last uuid element seen, so a rule is keyed by its
			// own uuid only if that uuid is the last one inside symptomRule.
			this.symptomRules.put(this.currentUuid, this.lsr);
			
		}else if (localName.equals("symptomEffect"))
		{
			this.insideSymptomEffect = false;
			
			this.symptomEffects.put(this.currentUuid, this.lse);
			
		}
		else if(localName.equals("uuid"))
		{
			this.insideUuid = false;
		}
		else if(localName.equals("rule"))
		{
			this.insideRule = false;
		}
		else if(localName.equals("effect"))
		{
			this.insideEffect = false;
		}
		else if(localName.equals("xpathExpression"))
		{
			this.insideXPathExpression = false;
		}
		else if(localName.equals("message"))
		{
			this.insideMessage = false;
		}

	}
	


	public static void main(String[] args) {
		
	}

}
