/*
 * Abstract store for ScoreEntry records that can also render itself as text. It provides empty
 * view-binding hooks that subclasses override as needed. The companion decodes Base64 text holding
 * a Java-serialized HashMap, and picks a concrete subclass based on the VM name. Subclasses supply
 * the storage primitives. Counting and text output are built on top of these: increment uses
 * lookup, find and save, and toString uses load or toMap depending on mode.
 */
package app.cache

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import app.registry.Registry.Factory
import app.scores.ScoreEntry
import app.widgets.TabView
import com.google.android.gms.internal.ads.o02
import com.google.android.gms.internal.ads.p02
import com.yandex.div.core.view2.divs.widgets.d_2
import com.yandex.div.core.view2.divs.widgets.e_2
import com.yandex.div.core.view2.divs.widgets.f_2
import com.yandex.div.core.view2.divs.widgets.g_2
import com.yandex.div.core.view2.divs.widgets.i_2
import com.yandex.div.core.view2.divs.widgets.j_2
import com.yandex.div.core.view2.divs.widgets.k_2
import com.yandex.div.core.view2.divs.widgets.l_2
import com.yandex.div.core.view2.divs.widgets.m_2
import com.yandex.div.core.view2.divs.widgets.n_2
import com.yandex.div.core.view2.divs.widgets.o_2
import com.yandex.div.core.view2.divs.widgets.p_2
import com.yandex.div.core.view2.divs.widgets.r
import com.yandex.div.core.view2.divs.widgets.s_2
import com.yandex.div.core.view2.divs.widgets.u_2
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

abstract class SerializedCache(@JvmField val mode: Int) : Store {

    companion object {
        @JvmField
        var factory: Factory? = null

        // Reads a HashMap that was serialized and then Base64-encoded
        @JvmStatic
        fun decodeMap(json: String?): HashMap<*, *>? {
            try {
                // A null or empty string skips decoding and returns null.
                if (!TextUtils.isEmpty(json)) {
                    val base64Binary = Base64.decode(json!!.toByteArray(), Base64.DEFAULT)
                    val bais = ByteArrayInputStream(base64Binary)
                    val ois = ObjectInputStream(bais)
                    return ois.readObject() as HashMap<*, *>?
                }
            } catch (exception: IOException) {
                Log.d("a", "decode object failure")
            } catch (exception: ClassNotFoundException) {
                Log.d("a", "decode object failure")
            }
            return null
        }

        @JvmStatic
        fun create(c: Class<*>): SerializedCache {
            // When the java.vm.name property equals "Dalvik" in any letter case, o02 is built; any
            // other value gives p02. Both receive the simple name of the class that is passed in.
            val vmName: String = java.lang.System.getProperty("java.vm.name")
            return if (vmName.equals("Dalvik", ignoreCase = true)) {
                o02(c.simpleName)
            } else {
                p02(c.simpleName)
            }
        }
    }

    /**
     * These hooks default to doing nothing, so a subclass overrides only the widget types it
     * handles. bindRecycler has no default and must always be implemented.
     */
    open fun bindView(view: View) {}
    open fun bindDivWidget(view: d_2) {}
    open fun bindEditWidget(view: e_2) {}
    open fun bindSelectWidget(view: f_2) {}
    open fun bindImageWidget(view: g_2) {}
    open fun bindGifWidget(view: i_2) {}
    open fun bindCustomWidget(view: j_2) {}
    open fun bindVideoWidget(view: k_2) {}
    open fun bindIndicatorWidget(view: l_2) {}
    open fun bindInputWidget(view: m_2) {}
    open fun bindTextWidget(view: n_2) {}
    open fun bindSwitchWidget(view: o_2) {}
    open fun bindSeekWidget(view: p_2) {}
    abstract fun bindRecycler(view: r)
    open fun bindTabView(view: TabView) {}
    open fun bindPagerView(view: u_2) {}
    open fun bindSliderView(view: s_2) {}

    abstract fun load(): Any?

    abstract fun store(call: String)
    abstract fun toMap(): HashMap<*, *>

    override fun get(c: Class<*>): Any? {
        // When lookupValue finds nothing, the result is null at once; otherwise the found holder's
        // get() result is returned.
        val value = lookupValue(c) ?: return null
        return value.get()
    }

    override fun getSet(c: Class<*>): Set<*>? {
        // A null value passes through the cast, but a value that is not a Set throws
        // ClassCastException.
        return cacheFor(c).get() as Set<*>?
    }

    open fun lookup(entry: ScoreEntry): ScoreEntry? {
        // Only the two keys are used for the search, so the score of the entry passed in plays no
        // part.
        val secondKey = entry.secondKey
        return find(entry.firstKey, secondKey)
    }

    abstract fun find(firstKey: String, secondKey: String): ScoreEntry?

    open fun increment(entry: ScoreEntry) {
        var current = lookup(entry)

        // When nothing is stored yet, a fresh entry with the same two keys is counted instead.
        if (current == null) {
            current = ScoreEntry(entry.firstKey, entry.secondKey)
        }

        val now = System.currentTimeMillis()
        // Adds one to the stored score before saving. For example, a stored score of 4 is saved as
        // 5.
        current.score += 1

        save(current)

        val updatedScore = current.score
        val updatedUpdated = System.currentTimeMillis()
        // Copies the saved score back into the caller's entry so that it matches the store. In the
        // example above, entry.score becomes 5.
        entry.score = updatedScore
    }

    abstract fun save(entry: ScoreEntry)

    // Mode 1 serializes toMap() as Base64, mode 3 delegates to load()
    override fun toString(): String {
        return when (mode) {
            // If load returns null, the !! throws NullPointerException in mode 3.
            3 -> load()!!.toString()
            // Mode 1 writes the text that decodeMap reads back; an IOException here yields an
            // empty string.
            1 -> try {
                val baos = ByteArrayOutputStream()
                val oos = ObjectOutputStream(baos)
                oos.writeObject(toMap())
                oos.close()
                Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT).toString()
            } catch (e: IOException) {
                ""
            }
            else -> super.toString()
        }
    }

}
