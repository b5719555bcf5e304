/*
 * Binds each colour model to a swatch view: the model's background colour tints the swatch and its
 * selected flag shows or hides the tick. A tap reports the model now at that row through onPicked,
 * which subclasses override to reach a different listener. The adapter keeps no selection of its
 * own. Because the list is the caller's, the caller changes the flags and notifies the adapter
 * before a new tick appears.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.model.PolygonColorModel;

import java.util.ArrayList;

import interfaces.PolygonColorListener;

/**
 * The drawing-colour swatches, the selected one ticked; the list is the caller's, refilled in place.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<PolygonColorModel> colors;
    private final PolygonColorListener listener;

    public ColorAdapter(Context context, ArrayList<PolygonColorModel> colors, PolygonColorListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    /**
     * This is the single path from a tap to the outside. TextColorAdapter overrides it to send the
     * pick elsewhere, which is why it can pass a null listener to this class.
     */
    void onPicked(PolygonColorModel model) {
        listener.onPolygonColorPicked(model);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_draw_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PolygonColorModel model = colors.get(position);
        // mutate() gives this view its own drawable before tinting. Without it, every swatch
        // inflated from the same layout could share one background drawable and show the last tint
        // set.
        holder.viewColor.getBackground().mutate().setTint(model.getBackgroundColor());
        holder.ivSelected.setVisibility(model.isSelected() ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, not captured at bind time, so the model
        // reported is the one currently at that row.
        holder.itemView.setOnClickListener(v -> onPicked(colors.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View viewColor;
        final ImageView ivSelected;

        ViewHolder(View itemView) {
            super(itemView);
            viewColor = itemView.findViewById(R.id.viewColor);
            ivSelected = itemView.findViewById(R.id.ivSelected);
        }
    }
}
