package com.ibm.autopd.utils.sharedelements;

import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 
 *  This utility class breaks the label Vector into a line Vector.
 *  For each line in the line Vector, it breaks the text in each line into segment text tokens.  
 * 
 */

public class HyperLinkTextUtils {

    //used to generate copyright in the code
	private static final String Copyright = "(C) COPYRIGHT Example Vendor, " +
			"2004, 2006. All Rights Reserved * " +
			"Licensed Materials - Property of Example Vendor US Government Users " +
			"Restricted Rights - Use, duplication or disclosure restricted " +
			"by GSA ADP Schedule Contract with Example Vendor.";
	
	/**
	 * Group 1 is the href and group 2 is the link text. The reluctant quantifiers stop each match
	 * at the nearest closing tag. Without DOTALL, "." does not cross line breaks, so an anchor
	 * split over lines is not matched.
	 */
	public static String AnchorPattern = "<[a|A].*?href=['|\"](.*?)['|\"].*?>(.*?)</[a|A]>";

	
	/**
	 * Produces TEXT and HYPERLINK tokens in document order. Text with no anchor at all becomes one
	 * TEXT token holding the whole string.
	 */
	public static Vector getHyperLinkTextTokens(String text) {
		Vector v = new Vector();

		Pattern pattern = Pattern.compile(AnchorPattern);
		String targetString = text;
        Matcher matcher = pattern.matcher(targetString);
        boolean match = false;
		
        int initial = 0;
        int start = 0;
        int end = targetString.length();
          		
		while(matcher.find()) {	
			match = true;
			start = matcher.start();
			if (start != initial) {
		        v.add(new HyperLinkTextToken(HyperLinkTextToken.TEXT, targetString.substring(initial, start), null));
			}
			
			v.add(new HyperLinkTextToken(HyperLinkTextToken.HYPERLINK, matcher.group(2), matcher.group(1)));
			end = matcher.end();
            if (end != targetString.length()){
                // initial marks where the next plain-text run begins, right after the last anchor.
                initial = end;
            }
		}
		// the text after the last link
		if (match && end != targetString.length())
			v.add(new HyperLinkTextToken(HyperLinkTextToken.TEXT, targetString.substring(end), null));
		//deal with the cases of no link on the sub string
		if (match == false) 
			v.add(new HyperLinkTextToken(HyperLinkTextToken.TEXT, targetString, null));
				
		return v;
	}		

	/**
	 * start and end are character offsets into the concatenated token texts, as built by
	 * generateUILabel, with start inclusive and end exclusive. label grows by each token's text,
	 * so its length is the offset of the current token. For example, tokens "abc","def" with range
	 * 2..5 give "c" and "de".
	 */
	public static Vector getHyperLinkTextSubTokens(Vector tokens, int start, int end) {
		Vector sbTokens = new Vector();
		//parse the tokens and return a new set of tokens which are within the range specified
		
		Enumeration e = tokens.elements();
		
		StringBuffer label = new StringBuffer();
		boolean hasStart = false;
		while ( e.hasMoreElements() ) {
			HyperLinkTextToken token = (HyperLinkTextToken) e.nextElement();
			if (containsStartToken(label.toString(), token.getText(), start) && containsEndToken(label.toString(), token.getText(), end)) {
				//case: the token contains both the start and the end
				HyperLinkTextToken token2 = null;
				token2 = new HyperLinkTextToken(token.getType(), token.getText().substring((start-label.toString().length()), (end-label.toString().length())), token.getLink());
				sbTokens.add(token2);
				hasStart = true;
				break;
			}
			else if (containsStartToken(label.toString(), token.getText(), start)) {
				//case: the token contains only the start, need to parse the substring out
				HyperLinkTextToken token2 = null;
				token2 = new HyperLinkTextToken(token.getType(), token.getText().substring((start-label.toString().length())), token.getLink());
				sbTokens.add(token2);
				hasStart = true; 
			}
		    else if (containsEndToken(label.toString(), token.getText(), end)) {
				//case: the token contains only the end, need to parse the substring out
				HyperLinkTextToken token2 = null;
				token2 = new HyperLinkTextToken(token.getType(), token.getText().substring(0, (end-label.toString().length())), token.getLink());
				sbTokens.add(token2);
				break;
			}
			else if (hasStart) {
				//case: has start but not end value yet
				sbTokens.add(token);
			}
			label.append(token.getText());
		}//end of while
	    return sbTokens;
	}		
	
	public static boolean containsStartToken(String previousStr, String text, int start) {
		// The start may equal the token's end offset, so a start on a boundary is claimed by the
		// earlier token and yields an empty piece from it.
		if (previousStr.length() <= start && previousStr.length() + text.length() >= start)
			return true;
		else
			return false;
	}
		
	public static boolean containsEndToken(String previousStr, String text, int end) {
			// The strict "<" means an end falling exactly on the previous boundary is not assigned
			// to this token.
			if (previousStr.length() < end && previousStr.length() + text.length() >= end)
			return true;
		else
			return false;
		}

	/**
	 * Relies on each element's toString(), unlike generateUILabel, which joins only the token
	 * text.
	 */
	public static String generateLabel(Vector v) {

		Enumeration e = v.elements();
		StringBuffer strBuf = new StringBuffer();
		while ( e.hasMoreElements() ) {
			strBuf.append(e.nextElement().toString());
		}
		return strBuf.toString();
	}
	
	public static String generateUILabel(Vector v) {

		Enumeration e = v.elements();
		StringBuffer strBuf = new StringBuffer();
		while (e.hasMoreElements()) {
			HyperLinkTextToken token = (HyperLinkTextToken)e.nextElement();
			strBuf.append(token.getText());
		}
		return strBuf.toString();
	}

	//breaks a string into multiple strings at line-break positions,
	//based on the given line length.
	public static Vector breakLabel(String wholeStr, int lineLen) {
		Vector v = new Vector();
		int scan = 0;
		BreakIterator linebreak = BreakIterator.getLineInstance();
		String text = new String(wholeStr);
		linebreak.setText(text);
		int last = linebreak.first();
		int tmp = 0;
		String breakStr = null;
		

		while(last != BreakIterator.DONE)	{
			tmp = linebreak.next();
			// When the next break would reach scan + lineLen, the line is cut at the previous
			// break. The loop ends when next() returns BreakIterator.DONE.
			// A word longer than a line is not cut off an empty line.
			if (scan + lineLen <= tmp && last > scan)
			{
				breakStr = text.substring(scan, last);
				v.add(new HyperLinkBreakObject(breakStr, scan, last));
				scan = last;
			} 
			last = tmp;
		}
		// Whatever follows the last cut becomes the final line.
		breakStr = text.substring(scan);
		
		if (scan != wholeStr.length()) {
			v.add(new HyperLinkBreakObject(breakStr, scan, wholeStr.length()));
		}
		return v;
	}

	
	public static void main(String[] args) {
		String targetString1 = "For still more information, look<A href=\"http://www.vendor.example/support/item_100_b_part_1.html\">here</a> first and then look <a href=\"http://www.vendor.example/support/item_100_b_part_2.html\">here</a>";
		//break it into a vector

		Vector v = getHyperLinkTextTokens(targetString1);
		Enumeration e = v.elements();
		while( e.hasMoreElements()) {
			 System.out.println("********************");
			 System.out.println(e.nextElement().toString());
		}
		
		String label = generateLabel(v);
		System.out.println(label.toString());
		
		String trimString = generateUILabel(v);
		System.out.println("UI label: " + trimString.toString());
		
		//break up the UI label to lines
		Vector v2 = breakLabel(trimString, 40);
		Enumeration e2 = v2.elements();
		while (e2.hasMoreElements()) {
			System.out.println("######################");
			HyperLinkBreakObject bo = (HyperLinkBreakObject)e2.nextElement();
			System.out.println(bo.getText());
			System.out.println(bo.getStart());
			System.out.println(bo.getEnd());
			
			//for each line, get the tokens within its range
			Vector v1 = getHyperLinkTextSubTokens(v, bo.getStart(), bo.getEnd());
			Enumeration e1 = v1.elements();
			while( e1.hasMoreElements()) {
				 System.out.println("********************");
				 System.out.println(e1.nextElement().toString());
			}
		}
		int start = 1;
		int end = 4;
		String substr = "aString".substring(start,end);
		System.out.println("Test: " + substr);
		substr = "aString".substring(end);
		System.out.println(substr);

	}//main
	

}
