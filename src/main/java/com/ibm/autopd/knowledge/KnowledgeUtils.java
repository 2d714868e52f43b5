package com.ibm.autopd.knowledge;

import com.ibm.autopd.utils.RegExpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;

/**
 * This class contains utility methods employed by various packages in the
 * Knowledge tree.
 *
 */
public class KnowledgeUtils
{
    private static final String Copyright = "(C) COPYRIGHT Example Corp., 2007. " +
        "All Rights Reserved * Licensed Materials - Property of Example Corp. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
	public static String GOOGLE_SEARCH = "Google" ;
	public static String MSGCAT_SEARCH = "MessageCatalog";
		
	/**
	 * Group 1 is the text before the first underscore and group 2 runs from the last dot to the
	 * end. For example, foo_121207.log gives foo and .log. A name with no dot does not match.
	 */
	static String TIMESTAMPED_FILE_NAME_PATTERN = "([^_]*).*(\\..*)" ;	
	
	/**
	 * Type 1 timestamp, e.g. 07.02.12 16:44:52.463. Group 2 is everything after it, including the
	 * leading space.
	 */
	static String REMOVE_LOG_RECORD_TIMESTAMP_PATTERN_1 = 
		"([0-9]{1,4}\\.[0-9]{1,2}\\.[0-9]{1,2}\\ "
		+ "[0-9]{1,2}[:.][0-9]{1,2}[:.][0-9]{1,2}\\.[0-9]{1,3})(.*)" ;
		
	/**
	 * Type 2 timestamp in square brackets with a one to four letter zone, e.g. [10/18/07
	 * 8:47:22:359 PDT]. Group 2 is the rest of the line.
	 */
	static String REMOVE_LOG_RECORD_TIMESTAMP_PATTERN_2 = 
		"(\\[[0-9]{1,2}/[0-9]{1,2}/[0-9]{1,2}\\ "
		+ "[0-9]{1,2}[:.][0-9]{1,2}[:.][0-9]{1,2}:[0-9]{1,3}\\ "
		+ "[A-Z]{1,4}\\])(.*)" ;
	
	static String REMOVE_LOG_RECORD_TIMESTAMP_PATTERN_2A = ".*" ;
	
    /** 
     * This method creates a regular expression that will match an 
     * entire file name if need be.  From a file name input 
     * of either <filename>.<fileextension> or 
     * <filename>_<stuff>.<fileextension>, it will create 
     * <filename>(_.*\<fileextension>|\<fileextension>).  EG
     * 
     * foo.log --> foo(_.*\.log|\.log)
     * foo_121207.log --> foo(_.*\.log|\.log)
     * An empty file name gives .* and a name without an extension gives null.
     * @param fileName - a name of a log or other file that might contain symptoms
     * @return a regular expression representing all similar file names
     */
	public static String fileNameRegexFromFileName (String fileName)
	{
		String fileNameRegex = null ;
		Pattern fileNamePattern = null ;
		
		if (fileName.length() == 0)
		{	
			return ".*" ;
		}
	
		try 
		{
			fileNamePattern = RegExpUtils.getPattern(TIMESTAMPED_FILE_NAME_PATTERN) ;
		} 
		catch (Exception e) 
		{
			e.printStackTrace() ;
		}
		
		System.out.println ("fileNamePattern: " + fileNamePattern.toString ()) ;
		PatternMatcher matcher = RegExpUtils.getPatternMatcher();
		if (matcher.matches (fileName , fileNamePattern))
		{
			MatchResult result = matcher.getMatch() ;
		
			// Group 2 starts with the dot, so the backslash in front escapes it. Group 1 goes in
			// as it is, so foo.tar.gz gives foo.tar(_.*\.gz|\.gz).
			fileNameRegex = result.group(1) + "(_.*\\" + result.group(2) +
				 "|\\" + result.group(2) + ")" ;
			System.out.println ("result.group(1) "+ result.group(1)) ;
			System.out.println ("result.group(2) "+ result.group(2)) ;
		}
			
		System.out.println ("fileNameRegex " + fileNameRegex) ;
		return fileNameRegex ;
	}

	/** Create a regular expression that will match the message 
	 * portion of a 'log record entry', with a leading timestamp removed.
	 * Leading timestamps in these formats are removed:
	 * type 1: 07.02.12 16:44:52.463 ...
	 * type 2: [10/18/07 8:47:22:359 PDT] ...
	 * The remaining text is then escaped for use as a regular expression.
	 * 
	 * @param logRecord - a complete log record line to process
	 * @return a regular expression matching the message portion of the record
	 */
	public static String logRecordRegexFromLogRecord (String logRecord)
	{
		StringBuffer logRecordRegex = new StringBuffer("") ;
		Pattern logRecordPattern = null ;
		
		try 
		{
			logRecordPattern = RegExpUtils.getPattern(REMOVE_LOG_RECORD_TIMESTAMP_PATTERN_1);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		System.out.println ("logRecordPattern (1): " + logRecordPattern.toString ());
		PatternMatcher matcher = RegExpUtils.getPatternMatcher() ;
		// matches() needs the whole record to fit the pattern, so a timestamp is removed only when
		// it opens the line.
		if (matcher.matches (logRecord , logRecordPattern))
		{
			System.out.println ("\nmatch! (1)");
			MatchResult result = matcher.getMatch() ;		
			logRecordRegex.append (result.group(2)) ;
		}
		else 
		{
			System.out.println ("\nno match! (1)");
			logRecordRegex.append (logRecord) ;
		} 
		System.out.println ("logRecord: " + logRecord);
		System.out.println ("logRecordRegex: " + logRecordRegex) ;
		
		try 
		{
			logRecordPattern = RegExpUtils.getPattern(REMOVE_LOG_RECORD_TIMESTAMP_PATTERN_2) ;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		System.out.println ("logRecordPattern (2): " + logRecordPattern.toString ()) ;
		matcher = RegExpUtils.getPatternMatcher() ;
		// The second pattern runs on the output of the first, so the two timestamp forms are
		// stripped in that order.
		if (matcher.matches (logRecordRegex.toString (), logRecordPattern))
		{
			System.out.println ("\nmatch! (2)");
			MatchResult result = matcher.getMatch() ;
			logRecordRegex.replace (0, logRecordRegex.length(), result.group(2)) ;
		}
		else 
		{
			System.out.println ("\nno match! (2)");
		} 
		
		System.out.println ("logRecordRegex: " + logRecordRegex) ;

		String newString = RegExpUtils.replaceAll
			(logRecordRegex.toString (), "java:[0-9]*)", "java:\\[0-9\\]\\*") ;
		System.out.println ("newString: " + newString);
		// Escape certain regex metacharacters
		logRecordRegex = KnowledgeUtils.escapeRegexMetachars (logRecordRegex.toString()) ;
				
		return logRecordRegex.toString () ;
	}
	
	/**
	 * Escapes the regular expression metacharacters \ . ? ( ) + ^ * [ ] { } $ |.
	 * Backslash must come first, or the backslashes added for later characters would be escaped
	 * again: a.b would become a\\.b instead of a\.b.
	 */
	public static StringBuffer escapeRegexMetachars (String inputString) {
		
		StringBuffer inputBuffer = null ;
		char [] RegexMetachars = 
			{'\\', '.', '?', '(', ')', '+', '^', '*', '[', ']', '{', '}', '$', '|'} ;

		inputBuffer = new StringBuffer(inputString) ;		
		for (int idx = 0 ; idx < RegexMetachars.length ; idx++) {
			char meta = RegexMetachars [idx] ;
			inputBuffer = escapeMetachar (inputBuffer, meta) ;
			System.out.println (meta + " - inputBuffer = " + inputBuffer) ;
		}
		return inputBuffer ;		
	}
	
	/**
	 * Returns the given buffer itself when metachar is absent, otherwise a new one. Each delimiter
	 * comes back as its own token, so every occurrence is escaped: a..b gives a\.\.b.
	 */
	private static StringBuffer escapeMetachar 
		(StringBuffer inputBuffer, char metachar) {
		StringBuffer result = new StringBuffer () ;
		String metaString = new Character(metachar).toString() ;
		
		if (-1 == inputBuffer.indexOf (metaString) ) {
			return inputBuffer ;
		}
		
		StringTokenizer tokenizer = new StringTokenizer 
			(inputBuffer.toString(), metaString, true) ;
		while (tokenizer.hasMoreTokens()) {
			String next = tokenizer.nextToken() ;
			if (metaString.equals(next)) {
				result.append("\\" + next) ;
			}
			else {
				result.append(next) ;
			}
		}
		return result ;
	}

	
    /** return a string representing the specified errorid as an html 
     * link
     * @param errorid - the error ID to link
     * @param messageSearchType - the type of search to do (Google,
     * MessageCatalog); only Google produces a link
     * @return string representing the specified errorid as an html link
     */
	public static String linkedErrorid (String errorid, String messageSearchType)
	{
		// The search type is compared ignoring case, and a null type throws NullPointerException.
		if (messageSearchType.equalsIgnoreCase (GOOGLE_SEARCH))
		{
			// The id is URL-encoded for the query and HTML-escaped for the link text. The
			// ampersand in the href is written as &amp; because it sits inside an HTML attribute.
			return "<A href=\"http://www.google.com/search?q=+" 
			+ urlEncode (errorid) + "+site%3Adocs.example&amp;btnG=Search\">"
			+ htmlEscape (errorid) + "</A>" ;
		}
		return htmlEscape (errorid) ;
	}

	private static String urlEncode (String value)
	{
		try
		{
			// Every Java platform supports UTF-8, so the catch is not expected to run. It turns
			// the checked exception into an unchecked one.
			return URLEncoder.encode (value, "UTF-8") ;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException (e.toString ()) ;
		}
	}

	/**
	 * Returns null for null. Replaces the five characters that can open a tag, start an entity or
	 * end a quoted attribute, e.g. a<b gives a&lt;b.
	 */
	private static String htmlEscape (String value)
	{
		if (value == null)
		{
			return null ;
		}
		StringBuffer out = new StringBuffer (value.length ()) ;
		for (int i = 0 ; i < value.length () ; i++)
		{
			char c = value.charAt (i) ;
			switch (c)
			{
				case '<': out.append ("&lt;") ; break ;
				case '>': out.append ("&gt;") ; break ;
				case '&': out.append ("&amp;") ; break ;
				case '"': out.append ("&quot;") ; break ;
				case '\'': out.append ("&#39;") ; break ;
				default: out.append (c) ;
			}
		}
		return out.toString () ;
	}

	
	/**
	 * Takes one log record line as the first argument and prints the regex built from it.
	 */
	public static void main(String[] args) {
		String answer = logRecordRegexFromLogRecord (args [0]) ;		
		System.out.println (answer) ;

	}
}
