/*
 * Formats and parses time stamps with SimpleDateFormat, defaulting to one fixed pattern, so what
 * getCurrentTime writes getTime can read back.
 */
package com.ibm.autopd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times as AutoPD writes and reads them, by default in the form 2005.04.01-11.50.24.951EDT.
 */
public class TimeUtils {

  public static final String DEFAULT_TIME_PATTERN = "yyyy.MM.dd-HH.mm.ss.SSSz";

  /**
   * The current time in the given SimpleDateFormat pattern; null gives the default pattern.
   */
  public static String getCurrentTime(String pattern) {
    // A new SimpleDateFormat on each call because that class is not thread-safe; the time zone is
    // the JVM default.
    return new SimpleDateFormat(pattern == null ? DEFAULT_TIME_PATTERN : pattern).format(new Date());
  }

  /**
   * Milliseconds since the epoch of a time in the default pattern.
   */
  public static long getTime(String time) {
    return getTime(DEFAULT_TIME_PATTERN, time);
  }

  /**
   * Milliseconds since the epoch of a time in the given pattern; 0 when it cannot be read.
   */
  public static long getTime(String pattern, String time) {
    try {
      return new SimpleDateFormat(pattern == null ? DEFAULT_TIME_PATTERN : pattern)
          .parse(time.trim()).getTime();
    } catch (ParseException e) {
      return 0;
    } catch (NullPointerException e) {
      return 0;
    }
  }
}
