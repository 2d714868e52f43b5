/*
 * Holds the host, page, display label and ordered trailing terms that SearchUrl turns into a URL.
 * Every field starts null except the term list, which the constructor creates empty.
 */
package com.ibm.autopd.knowledge;

import java.util.Vector;

public class SearchUrlSpec 
{
    private static final String Copyright = "(C) COPYRIGHT Example Corp., 2007. " +
        "All Rights Reserved * Licensed Materials - Property of Example Corp. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
	private String hostName = null ;
	private String hostPage = null ;
	private String presentationString = null ;
	private Vector trailingTerms = null ;
	
	public SearchUrlSpec ()
	{
		trailingTerms = new Vector () ;
	}
	
	public String getPresentationString ()
	{
		return this.presentationString ;
	}

	public String getHostName ()
	{
		return this.hostName ;
	}

	public String getHostPage ()
	{
		return this.hostPage ;
	}

	public Vector getTrailingTerms ()
	{
		// Returns the stored Vector itself, which SearchUrl iterates in insertion order.
		return this.trailingTerms ;
	}
	public void setPresentationString (String presentationString)
	{
		this.presentationString = presentationString ;
	}
	public void setHostName (String hostName)
	{
		this.hostName = hostName ;
	}
	public void setHostPage (String hostPage)
	{
		this.hostPage = hostPage ;
	}
	public void addTrailingTerm (String type, String value)
	{
		// Joins name and value with the separator that SearchUrl splits on at its first
		// occurrence.
		trailingTerms.add (type + "$$!!$$" + value) ;
	}
	public static void main(String[] args) 
	{
	}
}
