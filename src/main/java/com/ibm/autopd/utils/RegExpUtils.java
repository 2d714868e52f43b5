/*
 * Puts Jakarta ORO's Perl5 compiler, matcher and substitution behind static helpers; a compiled
 * Pattern can be reused, while a fresh matcher is made for each use.
 */
package com.ibm.autopd.utils;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * Perl 5 regular expressions (Jakarta ORO) as AutoPD uses them.
 */
public class RegExpUtils {

  public static Pattern getPattern(String regex) throws MalformedPatternException {
    // A new compiler on each call; a bad expression throws MalformedPatternException to the
    // caller.
    return new Perl5Compiler().compile(regex);
  }

  /**
   * A new matcher on each call, since a matcher keeps the state of its last match.
   */
  public static PatternMatcher getPatternMatcher() {
    return new Perl5Matcher();
  }

  /**
   * Replaces every match of the regular expression; the input is returned unchanged when the
   * expression cannot be compiled.
   */
  public static String replaceAll(String input, String regex, String replacement) {
    if (input == null) {
      return null;
    }
    try {
      // Perl5Substitution expands $1-style group references in the replacement; for example input
      // "a-b-c", regex "-" and replacement "+" give "a+b+c", and regex "(\w)-" with "$1_" gives
      // "a_b_c".
      return Util.substitute(getPatternMatcher(), getPattern(regex),
          new Perl5Substitution(replacement), input, Util.SUBSTITUTE_ALL);
    } catch (MalformedPatternException e) {
      // Only a malformed expression is caught here; a null input already returned null above.
      return input;
    }
  }
}
