package com.velrivex.profile.picture.border.maker.dp.instagram.datamodel

import android.content.Context
import com.velrivex.profile.picture.border.maker.dp.instagram.R

/**
 * One language the app offers: its code, its name as shown in the list, whether it is the one
 * chosen, and who translated it (empty for none).
 */
class LanguageItem(
    var languageCode: String = "",
    var languageName: String = "",
    var isChecked: Boolean = false,
    var translatedBy: String = ""
) {
    /**
     * The offered languages, in the order of the language_codes and language_names arrays.
     */
    fun getLangauges(context: Context): List<LanguageItem> {
        val codes = context.resources.getStringArray(R.array.language_codes)
        val names = context.resources.getStringArray(R.array.language_names)
        return codes.indices.map { LanguageItem(codes[it], names[it]) }
    }
}
