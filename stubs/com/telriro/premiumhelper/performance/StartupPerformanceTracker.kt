// Stand-in for the PremiumHelper SDK's start-up timing tracker (the SDK is served by no
// registry). It holds start-up data only while something tracks the start; nothing in this app
// starts tracking, so `g` stays null.
package com.telriro.premiumhelper.performance

class StartupPerformanceTracker {

    class StartupData {
        var phStartTimestamp = 0L
    }

    /** The data of the start being tracked, or null. */
    var g: StartupData? = null

    companion object a_2 {
        private val tracker = StartupPerformanceTracker()

        fun a(): StartupPerformanceTracker = tracker
    }
}
