/*
 * Switches the app language: it stores the tag in default shared preferences, updates the default
 * Locale and the given context's resources, then sets the AppCompat application locales.
 */
package app.core

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import java.util.Locale

object LocaleHelper {

    fun setLocale(context: Context?, language: String?) {

        // save data to shared preference
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preference.edit()
        editor.putString("Locale.Helper.Selected.Language.StoryStar", language)
        editor.apply()

        // Only the passed context's resources change here; the AppCompatDelegate call below
        // applies the language across the app.
        if (context != null) {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val configuration: Configuration = Configuration()
            configuration.setLocale(locale)
            context.resources.updateConfiguration(
                configuration,
                context.resources.displayMetrics
            )
        }

        // forLanguageTags reads a comma-separated list, so one tag such as "fr" gives a one-item
        // list.
        val localeListCompat = LocaleListCompat.forLanguageTags(language)

        AppCompatDelegate.setApplicationLocales(localeListCompat)
    }



}
