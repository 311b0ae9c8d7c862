/*
 * Writes one event into SQLite storage and, separately, finishes an in-app review request. apply
 * checks the database size against a configured limit, then finds or creates the transport context
 * row. It then inserts the event row, splits large payloads into chunk rows and stores metadata
 * rows, returning the new event id or -1 when the store is full. onComplete launches the review
 * flow after a successful review-info task and reports NONE to the rate callback otherwise.
 */
package app.analytics.events

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Base64

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.rate.RateHelper

import java.util.Arrays
import java.util.Collections

import kotlin.Pair

class EventStoreWriter(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : s_2.a_2<Any?, Any?>, OnCompleteListener<Any?> {

    override fun apply(snapshot: Any?): Any? {
        val database = snapshot as SQLiteDatabase
        val store = first as s_2
        val pageCount = store.g().compileStatement("PRAGMA page_count").simpleQueryForLong()
        // Database size in bytes is page_size times page_count. For example, 4096-byte pages times
        // 250 pages gives 1,024,000, which is compared with config.e().
        val totalSize = store.g().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
        val config: e_2 = store.f
        val maxSize = config.e()
        val event = second as t4.n_2
        val rowId: Long
        // A full store records one dropped event with CACHE_FULL for this transport name and
        // returns -1 without inserting anything.
        if (totalSize >= maxSize) {
            store.d(1L, LogEventDropped.Reason.CACHE_FULL, event.g())
            rowId = -1L
        } else {
            val transport = third as t4.j_2
            val existingId: Long? = s_2.h(database, transport)
            val contextId: Long
            // A context row is inserted only when s_2.h returns null. A new row starts with
            // next_request_ms 0 and stores extras, Base64-encoded with flag 0, only when they are
            // present.
            if (existingId != null) {
                contextId = existingId
            } else {
                val values = ContentValues()
                values.put("backend_name", transport.a)
                values.put("priority", d5.a_2.a(transport.c))
                values.put("next_request_ms", 0)
                val extras = transport.b
                if (extras != null) {
                    values.put("extras", Base64.encodeToString(extras, 0))
                }
                contextId = database.insert("transport_contexts", null, values)
            }
            val maxBlobSize = config.d()
            val payload = event.d().b
            val length = payload.size
            var sequence = 1
            // A payload exactly maxBlobSize long still counts as inline. Longer payloads leave an
            // empty payload column, and their bytes go to event_payloads instead.
            val inline: Boolean = length <= maxBlobSize
            val values = ContentValues()
            values.put("context_id", contextId)
            values.put("transport_name", event.g())
            values.put("timestamp_ms", event.e())
            values.put("uptime_ms", event.h())
            values.put("payload_encoding", event.d().a.a)
            values.put("code", event.c())
            values.put("num_attempts", 0)
            values.put("inline", inline)
            values.put("payload", if (inline) payload else ByteArray(0))
            // The event row has to be inserted first because every chunk row and metadata row
            // references its id.
            val eventId = database.insert("events", null, values)
            if (!inline) {
                // Payloads larger than the inline limit are split into numbered chunks.
                val chunkCount = Math.ceil(payload.size.toDouble() / maxBlobSize).toInt()
                while (sequence <= chunkCount) {
                    // Sequence numbers start at 1. With a 2500-byte payload and a 1000-byte limit,
                    // chunkCount is 3 and the chunks cover bytes 0–999, 1000–1999 and 2000–2499,
                    // the last one clipped by Math.min.
                    val chunk = Arrays.copyOfRange(payload, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, payload.size))
                    val chunkValues = ContentValues()
                    chunkValues.put("event_id", eventId)
                    chunkValues.put("sequence_num", sequence)
                    chunkValues.put("bytes", chunk)
                    database.insert("event_payloads", null, chunkValues)
                    sequence++
                }
            }
            // Each metadata entry becomes its own row. Keys and values are cast to String, so a
            // non-String entry throws ClassCastException.
            for (entry in Collections.unmodifiableMap(event.b()).entries) {
                val metadataValues = ContentValues()
                metadataValues.put("event_id", eventId)
                metadataValues.put("name", entry.key as String)
                metadataValues.put("value", entry.value as String)
                database.insert("event_metadata", null, metadataValues)
            }
            rowId = eventId
        }
        return rowId
    }

    override fun onComplete(task: Task<Any?>) {
        val manager = first as com.google.android.play.core.review.b_2
        val activity = second as Activity
        val successful = task.isSuccessful
        val callback = third as RateHelper.a_2
        // task.result is read only after isSuccessful is true, since Task.getResult throws for a
        // failed task.
        if (successful) {
            val helper = PremiumHelper.a_2.a()
            val type = Analytics.RateUsType.IN_APP_REVIEW
            val analytics: Analytics = helper.h
            val value = type.value
            analytics.r("Rate_us_shown", androidx.work.impl.b_2.a(Pair("type", value)))
            val result = task.result as ReviewInfo
            val currentTimeMillis = System.currentTimeMillis()
            // The launch start time and the callback go to kd.i_2, which is attached to the launch
            // task. If no activity can handle the flow, the error goes to gf.a_2.c and the
            // callback receives NONE.
            try {
                val launchTask: Task<Void> = manager.a(activity, result)
                launchTask.addOnCompleteListener(kd.i_2(currentTimeMillis, callback))
            } catch (e: ActivityNotFoundException) {
                gf.a_2.c(e)
                callback.a(RateHelper.RateUi.NONE)
            }
        } else {
            callback.a(RateHelper.RateUi.NONE)
        }
    }
}
