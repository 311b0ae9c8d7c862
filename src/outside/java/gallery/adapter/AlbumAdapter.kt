/*
 * Shows a list of albums in a RecyclerView. Every row uses the same inflated album item layout.
 * The row count follows the list given to the constructor.
 */
package gallery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import databinding.AlbumItemNewBinding
import gallery.data.Album

class AlbumAdapter(albumList: ArrayList<Album>, currentFragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var albums: ArrayList<Album> = ArrayList()

    init {
        // The adapter keeps the caller's list object, not a copy. After the caller changes that
        // list and notifies the adapter, the row count reflects the change.
        albums = albumList
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    /**
     * The cast works because onCreateViewHolder only ever returns AlbumViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // rows only show their inflated layout, nothing is bound per position
        holder as AlbumViewHolder
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AlbumItemNewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlbumViewHolder(
            binding.root
        )
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
