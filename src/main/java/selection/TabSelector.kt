package selection

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the tab in front in view on the category strip.
 */
class TabSelector {
    var recyclerView: RecyclerView? = null

    fun select(position: Int) {
        recyclerView?.smoothScrollToPosition(position)
    }
}
