/*
 * Shows a gallery grid from a nullable media list. The first entry is drawn as a camera tile, and
 * Glide loads the rest from their file paths. Every tap, including a tap on the camera tile,
 * reports the inverse of that item's selected flag and its bound position to the listener, which
 * decides what position 0 means. A null list counts as zero items, so the grid comes out empty.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalsavan.gpsareameasure.R
import com.jalsavan.gpsareameasure.datalayers.model.MediaModel
import interfaces.ItemClickListener
import java.io.File

/**
 * The gallery grid: tile 0 is the camera, every other tile an image that a tap selects or unselects. The
 * listener gets the new state; the screen marks the item and keeps selectedCount.
 */
class MediaGridAdapter(
    private val context: Context,
    private val mediaList: ArrayList<MediaModel>?,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<MediaGridAdapter.MediaHolder>() {

    var selectedCount: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaHolder {
        return MediaHolder(LayoutInflater.from(context).inflate(R.layout.item_media_grid, parent, false))
    }

    override fun onBindViewHolder(holder: MediaHolder, position: Int) {
        // Item 0 is read from the list even though it draws the camera, so the list must hold an
        // entry at index 0 for that tile.
        val item = mediaList!![position]
        if (position == 0) {
            // Clearing first cancels any Glide load still running for a recycled view, so a late
            // image cannot overwrite the camera icon.
            Glide.with(context).clear(holder.ivMedia)
            holder.ivMedia.setImageResource(R.drawable.ic_gallery_camera)
            holder.ivSelected.visibility = View.GONE
        } else {
            Glide.with(context).load(File(item.path)).centerCrop().into(holder.ivMedia)
            holder.ivSelected.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        }
        holder.itemView.setOnClickListener {
            listener.onItemSelectionChanged(!item.isSelected, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = mediaList?.size ?: 0

    class MediaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivMedia: ImageView = view.findViewById(R.id.ivMedia)
        val ivSelected: ImageView = view.findViewById(R.id.ivSelected)
    }
}
