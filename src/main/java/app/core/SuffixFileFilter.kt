/*
 * Accepts file names ending in the suffix, case-sensitively: ".png" matches "a.png" but not
 * "a.PNG".
 */
package app.core

import java.io.File
import java.io.FilenameFilter

class SuffixFileFilter (private val suffix: String): FilenameFilter{
    override fun accept(dir: File?, name: String?): Boolean {
        return name!!.endsWith(suffix)
    }
}
