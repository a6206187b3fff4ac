/*
 * Asks ConfigurationCompat for the locale list, which works on every API level, and takes its
 * highest-priority entry.
 */
package com.rendaza.milangames.Utility;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class LocaleManager {

    /**
     * The first locale of the resources' configuration.
     */
    public static Locale getLocale(Resources resources) {
        return ConfigurationCompat.getLocales(resources.getConfiguration()).get(0);
    }
}
