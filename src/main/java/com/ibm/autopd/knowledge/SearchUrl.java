package com.ibm.autopd.knowledge;

import java.util.Iterator;
import java.util.Vector;

public class SearchUrl 
{
	private static final String Copyright = "(C) COPYRIGHT Example Corp., 2007. " +
        "All Rights Reserved * Licensed Materials - Property of Example Corp. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
	/**
	 * Marker that a trailing term's value can hold; it is replaced by the search string.
	 */
	static String SEARCH_STRING_INSERTION_POINT = "!!SearchString!!" ;
	
	private String url = null ;
	private String presentationString ;
	private SearchUrlSpec spec ;
	private String searchString ;

	public SearchUrl (SearchUrlSpec searchUrlSpec, String searchString)
	{
		this.spec = searchUrlSpec ;
		this.searchString = searchString ;
		this.presentationString = spec.getPresentationString() ;

		StringBuffer work = new StringBuffer ("") ;
		
		work.append ("http://" + spec.getHostName() 
			+ "/" + spec.getHostPage() + "?") ;

		Vector trailers = spec.getTrailingTerms() ;
		Iterator it = trailers.iterator() ;
		boolean firstTerm = true ;

		// each trailing term is stored as <name>$$!!$$<value>
		while (it.hasNext())
		{
			String trailer = (String) it.next() ;
			// Only the first pair follows the "?" directly, and each later pair gets a leading
			// "&".
			if (firstTerm)
			{
				// The 6 skips the six-character separator. For example, q$$!!$$!!SearchString!!
				// becomes q=!!SearchString!!, and then q=foo for the search string foo.
				work.append (trailer.substring (0, trailer.indexOf ("$$!!$$")) 
					+ "=" + trailer.substring (trailer.indexOf ("$$!!$$") + 6)) ;
				firstTerm = false ;
			}
			else
			{
				work.append ("&" + trailer.substring (0, trailer.indexOf ("$$!!$$")) 
					+ "=" + trailer.substring (trailer.indexOf ("$$!!$$") + 6)) ;
			}
		}
		
		while (-1 != work.indexOf (SEARCH_STRING_INSERTION_POINT)) 
		{
			work.replace (work.indexOf (SEARCH_STRING_INSERTION_POINT),
				work.indexOf (SEARCH_STRING_INSERTION_POINT) 
				+ SEARCH_STRING_INSERTION_POINT.length
				(), searchString) ;
		}
		
		this.url = work.toString () ;
	}
	
	public String getUrl ()
	{
		return this.url ;
	}
	
	public String getPresentationString ()
	{
		return this.presentationString ;
	}
			
}
