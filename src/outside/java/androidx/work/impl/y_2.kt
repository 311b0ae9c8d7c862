/*
 * Adapter implementing five callback interfaces, each of which casts c to the type it needs. c can
 * be a Context that builds a no-backup open helper, an AnalyticsHub that forwards bundles, a
 * VariableController that looks up values by name, or an Action that receives success results.
 * Only the interface that matches what c holds can be called; the others throw ClassCastException.
 */
package androidx.work.impl

import android.content.Context
import android.os.Bundle
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import app.analytics.bridge.AnalyticsHub
import app.variables.Variable
import com.google.android.gms.tasks.OnSuccessListener
import com.yandex.div.core.expression.variables.VariableController
import events.BundleHandler
import helper.OpenHelper
import util.function.Action

class y_2(@JvmField val c: Any) :
    OpenHelper.Factory, BundleHandler, com.applovin.exoplayer2.l.p_2.a_2<Any?>,
    com.yandex.div.evaluable.d_2, OnSuccessListener<Any?> {
    override fun create(configuration: OpenHelper.Configuration): OpenHelper {
        val context = c as Context
        val callback: OpenHelper.Callback = configuration.callback
        val name: String? =  configuration.name
        // Null and empty names are both rejected before any helper is built.
        if (name.isNullOrEmpty()) {
            throw java.lang.IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the " + "no " +
                        "backup directory."
            )
        }
        return FrameworkSQLiteOpenHelper(
            context,
            name,
            callback,
            true,
            true
        )
    }

    override fun handle(data: Bundle?) {
        val hub = c as AnalyticsHub
        hub.handler.handle(data)
    }

    override fun invoke(listener: Any?) {
        com.applovin.exoplayer2.a.a_2.P(
            c as com.applovin.exoplayer2.a.b_2.a_2,
            listener as com.applovin.exoplayer2.a.b_2
        )
    }

    override fun get(name: String): Any? {
        val controller = c as VariableController
        // When c returns no variable for the name, the result is null.
        val variable: Variable? = controller.c(name)
        return variable?.getValue()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        // The result is passed on unchanged, including null.
        val listener = c as Action<Any?>
        listener.invoke(result)
    }
}
