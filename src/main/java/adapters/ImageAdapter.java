/*
 * Shows a map's images in a grid, with Glide loading each image path, and turns taps into
 * selection or preview calls on an ItemClickListener. The public isSelectionMode flag decides what
 * a tap means. A long press outside selection mode switches the mode on and reports that image as
 * selected. In the mode, later taps report the inverse of the image's current flag with its
 * position. The adapter never sets an image's selected flag itself, so the listener must set it
 * and notify the adapter before the tick shows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.ImageModel;

import java.util.ArrayList;

import interfaces.ItemClickListener;

/**
 * The grid of a map's images. A long press starts selection mode; in it a tap selects or deselects
 * an image, otherwise a tap opens it. The screen owns the selection flags and the count.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private final Context context;
    /**
     * This field is not final because updateList swaps in a whole new list and redraws every row.
     */
    private ArrayList<ImageModel> images;
    private final ItemClickListener listener;
    /**
     * Set by the screen when it has cleared the selection; the next long press starts a new one.
     */
    public boolean isReset;
    public boolean isSelectionMode;

    public ImageAdapter(Context context, ArrayList<ImageModel> images, ItemClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    public void updateList(ArrayList<ImageModel> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_map_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageModel image = images.get(position);
        Glide.with(context).load(image.getImagePath()).into(holder.ivImage);
        // The tick shows only in selection mode, so selected flags left on items stay hidden once
        // the mode is off.
        holder.ivSelected.setVisibility(isSelectionMode && image.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The bound position is read at tap time, so the index reported follows the item after
            // insertions or removals.
            int pos = holder.getBindingAdapterPosition();
            if (isSelectionMode) {
                listener.onItemSelectionChanged(!images.get(pos).isSelected(), pos);
            } else {
                listener.onItemPreview(pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (isSelectionMode) {
                // Returning false leaves the long press unhandled. The platform then treats the
                // release as an ordinary tap, and the click listener toggles the image.
                return false;
            }
            // The mode flips before the listener runs, so the screen already sees selection mode
            // when it handles the first selected image.
            isSelectionMode = true;
            isReset = false;
            listener.onItemSelectionChanged(true, pos);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final ImageView ivSelected;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            ivSelected = itemView.findViewById(R.id.ivSelected);
        }
    }
}
