/*
 * Looks up a message by key in the searchadminmsgs bundle for the given locale, with
 * ResourceBundle's usual locale fallback; a missing key throws MissingResourceException.
 */
package com.sun.portal.search.admin.resources;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The admin console's messages, the bundle searchadminmsgs.
 */
public class SearchResource {

    public static ResourceBundle getResourceBundle(Locale locale) {
        return ResourceBundle.getBundle("com.sun.portal.search.admin.resources.searchadminmsgs", locale);
    }

    public static String geti18nString(String key, Locale locale) {
        return getResourceBundle(locale).getString(key);
    }
}
