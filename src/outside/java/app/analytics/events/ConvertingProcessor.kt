/*
 * Turns database rows and work records into app objects and supplies small value checks, with the
 * constructor's kindOf choosing how apply, isValid and matchesFilter behave. When kindOf is 0,
 * apply reads a Cursor row by row into Route objects. For every other kind, apply hands a nullable
 * list of WorkRecord.InfoRow to convertWorkInfos, which builds one WorkInfo per row. The tab and
 * extractor overrides ignore kindOf. The companion holds string joining helpers and resolveJson,
 * which null-checks both inputs before building the template.
 */
package app.analytics.events

import android.database.Cursor
import android.util.Base64
import android.view.ViewGroup
import androidx.work.Data
import androidx.work.WorkInfo
import app.config.validation.ValueProvider
import app.config.validation.ValueValidator
import app.dependency.WorkRecord
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Intrinsics
import mapping.Mapper
import org.json.JSONObject
import priority.Priorities
import tabs.TabItemView
import tabs.TabSpec
import templates.JsonTemplate
import templates.JsonValue
import transport.Route
import java.util.UUID

/**
 * kindOf is fixed at construction, so one instance always takes the same branch in every call;
 * kinds that no branch lists fall to else.
 */
class ConvertingProcessor(val kindOf: Int) :
    EventDatabase.CursorMapper,
    Mapper,
    com.applovin.exoplayer2.e.l_2,
    com.google.android.material.tabs.e_2.b_2,
    com.yandex.div.internal.widget.tabs.e_2,
    ValueValidator,
    ValueProvider {

    /**
     * Kind 0 expects a Cursor and any other kind a nullable list of WorkRecord.InfoRow; an input
     * of the other type throws ClassCastException at the cast.
     */
    override fun apply(input: Any?): Any? = when (kindOf) {
        0 -> {
            val cursor = (input as Cursor)
            val routes = mutableListOf<Route>()
            // moveToNext reads from the cursor's current position onward, so a cursor still before
            // its first row yields every row, and the cursor is left past its end.
            while (cursor.moveToNext()) {
                val builder = Route.builder()
                // Columns are read by index: 1 is the name, 2 the value given to
                // Priorities.fromValue, and 3 the Base64 text of the extras.
                builder.setName(cursor.getString(1))
                builder.priority = Priorities.fromValue(cursor.getInt(2))
                val extras = cursor.getString(3)
                // A null column keeps extras null instead of decoding it; flag 0 is
                // Base64.DEFAULT.
                builder.extras = if (extras == null) null else Base64.decode(extras, 0)
                routes.add(builder.build())
            }
            routes
        }

        else -> {
            convertWorkInfos((input as List<WorkRecord.InfoRow>?))
        }
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        return com.applovin.exoplayer2.e.i.e_2.b()
    }

    /**
     * A null list gives null rather than an empty list; otherwise the result has one WorkInfo per
     * row, in the same order.
     */
    private fun convertWorkInfos(workInfos: List<WorkRecord.InfoRow>?): List<WorkInfo>? {
        val ret: List<WorkInfo>? = if (workInfos != null) {
            workInfos.map { workInfo ->
                val id = UUID.fromString(workInfo.id)
                val output: Data = workInfo.output
                val tags: List<String> = workInfo.tags
                var progress: Data

                // Only the first progress entry is reported; without one the progress is empty.
                workInfo.progress.apply {
                    progress = if (!isEmpty()) get(0) as Data else Data.EMPTY
                }

                val state: WorkInfo.State = workInfo.state
                val runAttemptCount: Int = workInfo.runAttemptCount
                val generation: Int = workInfo.generation

                WorkInfo(id, state, output, tags, progress, runAttemptCount, generation)
            }
        } else {
            null
        }
        return ret
    }

    override fun d(tab: TabLayout.g_2?) {

    }

    /**
     * Builds a TabItemView from the container and both specs; kindOf plays no part.
     */
    override fun a(
        container: ViewGroup?,
        currentChild: TabSpec?,
        tab: TabSpec?
    ): com.yandex.div.internal.widget.tabs.i_2.a_2 {
        return TabItemView(container, currentChild, tab)
    }

    /**
     * Every kind, listed or not, accepts only a list with at least one element, so an empty list
     * fails and a one-item list passes.
     */
    override fun isValid(o: MutableList<out Any?>): Boolean = when (kindOf) {
        9 -> o.size >= 1
        10 -> o.size >= 1
        13 -> o.size >= 1
        14 -> o.size >= 1
        16 -> o.size >= 1
        18 -> o.size >= 1
        19 -> o.size >= 1
        20 -> o.size >= 1
        22 -> o.size >= 1
        23 -> o.size >= 1
        26 -> o.size >= 1
        27 -> o.size >= 1
        else -> o.size >= 1
    }

    /**
     * Kinds 11, 12, 15, 17, 21 and 24 expect a Long and accept zero or more, so 0L passes and -1L
     * fails. Every other kind expects a String and accepts it when it has at least one character.
     * A value of the other type throws ClassCastException.
     */
    override fun matchesFilter(value: Any): Boolean = when (kindOf) {
        7 -> (value as String).length >= 1
        11 -> (value as Long) >= 0L
        12 -> (value as Long) >= 0L
        15 -> (value as Long) >= 0L
        17 -> (value as Long) >= 0L
        21 -> (value as Long) >= 0L
        24 -> (value as Long) >= 0L
        25 -> (value as String).length >= 1
        else -> (value as String).length >= 1
    }

    companion object {
        @JvmStatic
        fun concat3(s: String?, s1: String?, s2: String?): String {
            return s + s1 + s2
        }

        @JvmStatic
        fun concat5(s: String?, s1: String?, s2: String?, s3: String?, s4: String?): String {
            return StringBuilder(s).append(s1).append(s2).append(s3).append(s4).toString()
        }

        // The two names are the parameter names reported when a value is missing.
        @JvmStatic
        fun resolveJson(
            runtimeName: String,
            schemaName: String,
            schema: JSONObject?,
            runtime: JsonTemplate?
        ): JsonValue {
            // runtime is checked before schema, so when both are null the NullPointerException
            // names runtimeName; schema is not otherwise used.
            Intrinsics.checkNotNullParameter(runtime, runtimeName)
            Intrinsics.checkNotNullParameter(schema, schemaName)
            return runtime!!.build()
        }
    }
}
