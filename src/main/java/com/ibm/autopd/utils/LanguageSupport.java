/*
 * Looks keys up through ResourceBundle with one shared no-fallback control, and every overload
 * funnels into the three-argument getTranslatedStr. The locale comes from getDefaultLocale unless
 * given, and setEnforcedLocale can pin it for every later look-up.
 */
package com.ibm.autopd.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translated strings from the AutoPD resource bundles. A key is looked up in the named bundle,
 * or in the default bundle when none is named, for the enforced locale when one was set, else for
 * the JVM's default locale. A key or bundle that cannot be found gives the key itself, so the
 * result is never null.
 */
public class LanguageSupport {

  /** The bundle of the strings that name no bundle of their own. */
  public static final String DEFAULT_BUNDLE = "autopdtoolstrings";

  /**
   * With no fallback, a look-up for fr_FR tries fr_FR, fr and the base bundle but never the JVM's
   * default locale, so an enforced locale is not mixed with the machine's language.
   */
  private static final ResourceBundle.Control NO_FALLBACK =
      ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

  private static Locale enforcedLocale = null;

  public static String getTranslatedStr(String key) {
    return getTranslatedStr(key, DEFAULT_BUNDLE);
  }

  public static String getTranslatedStr(String key, String bundle) {
    return getTranslatedStr(key, bundle, getDefaultLocale());
  }

  public static String getTranslatedStr(String key, String bundle, Locale locale) {
    if (key == null) {
      // A null key gives the empty string, since there is no key to return.
      return "";
    }
    try {
      return ResourceBundle.getBundle(bundle == null ? DEFAULT_BUNDLE : bundle, locale,
          LanguageSupport.class.getClassLoader(), NO_FALLBACK).getString(key);
    } catch (MissingResourceException e) {
      // Covers both a missing bundle and a missing key, and leaves the untranslated key visible in
      // the output.
      return key;
    }
  }

  /**
   * The translated string with its {0}, {1} ... placeholders filled from the arguments.
   */
  public static String getTranslatedStrByMessageFormat(String key, String bundle, Object[] args) {
    // The locale formats numbers and dates; for example "Found {0} files" with args {3} gives
    // "Found 3 files". MessageFormat treats single quotes as quoting, so an apostrophe in a
    // translation must be doubled.
    MessageFormat format = new MessageFormat(getTranslatedStr(key, bundle), getDefaultLocale());
    return format.format(args);
  }

  /**
   * The enforced locale when one was set, else the JVM's default locale.
   */
  public static Locale getDefaultLocale() {
    return (enforcedLocale != null) ? enforcedLocale : Locale.getDefault();
  }

  /**
   * Makes every later look-up use this language (and country and variant, when given).
   */
  public static void setEnforcedLocale(String language, String country, String variant) {
    // A null country or variant becomes "" because the Locale constructor rejects null.
    enforcedLocale = new Locale(language, country == null ? "" : country,
        variant == null ? "" : variant);
  }
}
