package app.actions

/** Work that UiThreadRunner runs on the UI thread. */
fun interface UiAction {
    fun invoke()
}
