/*
 * Wraps one private SharedPreferences file named after the package, for string, int and boolean
 * values. Each getter and setter opens that file again by name, and setters write with apply, so
 * later reads in the same process see the value at once. A missing key reads as "", -1 or false.
 */
package app.core

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

class PreferenceStore(context: Context) {
    private var prefsName = ""
    lateinit var context: Context

    init {
        this.context = context
        val packageName = context.packageName

        // Dots become underscores and the result is lowercased, so a package "com.Example.App"
        // gives the file name "com_example_app".
        prefsName = packageName.replace("\\.".toRegex(), "_").lowercase()
    }

    fun getString(key: String): String? {
        val sharedPreferences =
            context.getSharedPreferences(
                prefsName,
                AppCompatActivity.MODE_PRIVATE
            )
        // A missing key reads as an empty string, not null.
        return sharedPreferences.getString(key, "")
    }

    fun setString(key: String?, value: String) {
        val sharedPreferences =
            context.getSharedPreferences(
                prefsName,
                AppCompatActivity.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun setInt(value: Int, key: String?) {
        val sharedPreferences =
            context.getSharedPreferences(
                prefsName,
                AppCompatActivity.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInt(key: String?): Int {
        val sharedPreferences =
            context.getSharedPreferences(
                prefsName,
                AppCompatActivity.MODE_PRIVATE
            )
        // With -1 as the default, a stored -1 reads the same as a missing key.
        return sharedPreferences.getInt(key, -1)
    }

    /**
     * Writes true unless told otherwise.
     */
    fun setFlag(key: String?, value: Boolean = true) {
        val sharedPreferences =
            context.getSharedPreferences(
                prefsName,
                AppCompatActivity.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBoolean(key: String?): Boolean {
        val sharedPreferences =
            context.getSharedPreferences(
                prefsName,
                AppCompatActivity.MODE_PRIVATE
            )
        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false)
    }
}
