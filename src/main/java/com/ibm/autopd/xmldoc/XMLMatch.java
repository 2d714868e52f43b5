/*
 * Provides two stateless predicates that test one criterion against one record value: a numeric
 * comparison and a regular-expression search. Both treat input they cannot use as a non-match and
 * apply negation last, so a negated atom passes on bad input.
 */
package com.ibm.autopd.xmldoc;

import com.ibm.autopd.utils.RegExpUtils;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;

public class XMLMatch
   {
    private static final String Copyright = "(C) COPYRIGHT Example Vendor Inc., "+
      "2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor Inc. "+
      "US Government Users Restricted Rights - Use, duplication or disclosure "+
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
    /**
     * Both strings go through Integer.decode, which also accepts a sign and the 0x, # or
     * leading-zero octal forms; values outside int range throw NumberFormatException. cv is the
     * record value and av the asserted one, so lessThan means record < asserted. For example,
     * record "0x10" against asserted "20" with greaterThan compares 16 > 20, which is false. An
     * operator name outside the five leaves gotMatch false.
     */
    public static boolean xmlNumericMatch(String assertedValue, String xmlValue, 
        String comparisonOper, boolean matchNegated) {
        
        boolean gotMatch = false;
        try {
            int cv = Integer.decode(xmlValue).intValue();
            int av = Integer.decode(assertedValue).intValue();
            
            if (comparisonOper.equalsIgnoreCase("equalTo"))
                gotMatch = (cv == av);
            if (comparisonOper.equalsIgnoreCase("lessThan"))
                gotMatch = (cv < av);
            if (comparisonOper.equalsIgnoreCase("lessThanOrEqualTo"))
                gotMatch = (cv <= av);
            if (comparisonOper.equalsIgnoreCase("greaterThan"))
                gotMatch = (cv > av);
            if (comparisonOper.equalsIgnoreCase("greaterThanOrEqualTo"))
                gotMatch = (cv >= av);
            
            if (matchNegated)
              return !gotMatch;
            else
              return gotMatch;
            
        }
        catch (NumberFormatException e) {
            // these string are not both integers, so comparison fails
            gotMatch = false;
            if (matchNegated)
                return !gotMatch;
            else
              return gotMatch;
        }
    }
    
    /**
     * The asserted value is the pattern and the record value is the text. contains succeeds if the
     * pattern matches anywhere in the text, not only across the whole string. Any exception while
     * building or applying the pattern counts as no match.
     */
    public static boolean xmlStringMatch(String assertedValue, String xmlValue, boolean matchNegated) {
      // create a regular Pattern from the string
      // and try to find the pattern in the given xmlValue string
      boolean gotMatch = false;
      try {
        Pattern pattern = RegExpUtils.getPattern(assertedValue);
        PatternMatcher matcher = RegExpUtils.getPatternMatcher();
        gotMatch = matcher.contains(xmlValue, pattern);
        if (matchNegated)
          return !gotMatch;
        else
          return gotMatch;
      } catch (Exception e) {
        // the pattern could not be applied, so comparison fails
        gotMatch = false;
        if (matchNegated)
           return !gotMatch;
         else
           return gotMatch;
      }
      
    }
}
