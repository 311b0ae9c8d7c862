/*
 * Connects an analytics connector to the AnalyticsHub held in target once the deferred value
 * resolves. It registers a listener under one of two origin names. Then, under the hub's lock, it
 * copies the hub's pending listeners into a new broadcaster and installs that broadcaster and a
 * logger on the hub. The same class also serves as a preference click handler and as a variable
 * lookup, and each role casts target to a different type.
 */
package app.analytics.bridge

import android.content.Context
import android.util.Log
import androidx.appcompat.widget.k_2
import androidx.preference.Preference
import app.analytics.events.AnalyticsLogger
import broadcast.ListenerBroadcaster
import com.yandex.div.core.expression.variables.VariableController
import com.yandex.div.core.view2.divs.r
import com.yandex.div.evaluable.EvaluableException
import com.yandex.div.evaluable.d_2
import com.telriro.premiumhelper.ui.settings.SettingsApi
import connector.AnalyticsConnector
import deferred.DeferredProvider
import deferred.DeferredValue
import java.util.concurrent.TimeUnit
import logging.AppLogger

/** Registers a listener with the analytics connector once it is available and hands it to our AnalyticsHub.
 *  Also opens the settings screen on preference clicks and resolves variables of a [VariableController].
 */
class AnalyticsConnectorCallback(@JvmField val target: Any) : DeferredProvider.Listener,
	d_2,
	Preference.OnPreferenceClickListener {
	/**
	 * Called once the deferred value resolves; target must be an AnalyticsHub and the value an
	 * AnalyticsConnector, or the casts throw ClassCastException.
	 */
	override fun onAvailable(deferred: DeferredValue) {
		val hub = target as AnalyticsHub
		val appLogger = AppLogger.instance
		appLogger.debug("AnalyticsConnector now available.")
		val connector = deferred.get() as AnalyticsConnector
		val analyticsLogger =
			AnalyticsLogger(connector, 4)
		val listenerProvider = k_2()
		// try the Crashlytics origin first, then the older "crash" origin
		var registration = connector.registerListener("clx", listenerProvider)
		// A null registration means the origin was refused; only then is the second origin tried,
		// with a debug message logged first if that level is enabled.
		if (registration == null) {
			if (Log.isLoggable(
					"FirebaseCrashlytics",
					Log.DEBUG
				)
			) {
				Log.d(
					"FirebaseCrashlytics",
					"Could not register AnalyticsConnectorListener with Crashlytics origin.",
					null
				)
			}
			registration = connector.registerListener("crash", listenerProvider)
			// The warning is logged only when the fallback origin succeeds.
			if (registration != null) {
				Log.w(
					"FirebaseCrashlytics",
					"A new version of the Google Analytics for Firebase SDK is now available. For improved " +
							"performance and compatibility with Crashlytics, please update to the " +
							"latest version.", null
				)
			}
		}

		// Reached on success with either origin; if both returned null, the hub keeps its current
		// listener and logger and only a warning is logged.
		if (registration != null) {
			appLogger.debug("Registered Firebase Analytics listener.")
			val broadcaster = ListenerBroadcaster()
			val logger = r(analyticsLogger, TimeUnit.MILLISECONDS)
			// This is the same lock ResolverVariableAdapter.addListener takes, so no listener can
			// slip in between copying pending and replacing hub.listener; later listeners are
			// added through hub.listener, which is now the broadcaster.
			synchronized(hub) {
				// hand all pending listeners to the broadcaster
				hub.pending.forEach {
					broadcaster.addListener(it)
				}
				listenerProvider.d_4 = broadcaster
				listenerProvider.c = logger
				// the broadcaster replaces the placeholder listener
				hub.listener = broadcaster
				hub.logger = logger
			}
		} else {
			appLogger.warn(
				"Could not register Firebase Analytics listener" +
							"; a listener is already registered.", null
			)
		}
	}

	/**
	 * Requires target to be a Context, which is passed to SettingsApi.a; the click is always
	 * reported as handled.
	 */
	override fun onPreferenceClick(preference: Preference): Boolean = (target as Context).run {
		com.telriro.premiumhelper.c_2.b()
		SettingsApi.a(this)
		true
	}

	/**
	 * Requires target to be a VariableController; a missing variable throws EvaluableException
	 * instead of returning null.
	 */
	override fun get(variableName: String): Any = (target as VariableController).run {
		c(variableName)?.b() ?: throw EvaluableException(variableName + "Unknown variable ")
	}
}
