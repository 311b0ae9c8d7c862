// Stand-in for Firebase Analytics (served by no registry this project reaches): it sends nothing
// and records the screens it is told of, so a test can read them.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context

class FirebaseAnalytics private constructor() {

    class Screen(val activityClass: String, val screenName: String?, val screenClassOverride: String?)

    /** Every screen reported, oldest first. */
    val screens = ArrayList<Screen>()

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        screens.add(Screen(activity.javaClass.name, screenName, screenClassOverride))
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
