/*
 * Shows each sticker model's drawable, with a badge when the model is premium. A tap hands on the
 * value from clickValue together with the item's premium flag. Subclasses override clickValue to
 * choose that value: here it is the position, while StickerListAdapter hands on the drawable id.
 * The items list is package-visible so that subclass can read models by position.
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
import com.jalsavan.gpsareameasure.datalayers.model.StickerItemModel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The shape stickers to add; an ad-locked one carries a badge. A tap hands on the item's position and whether it is
 * locked.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private final Context context;
    final ArrayList<StickerItemModel> items;
    private final Function2<Integer, Boolean, Unit> onClick;

    public StickerAdapter(Context context, ArrayList<StickerItemModel> items, Function2<Integer, Boolean, Unit> onClick) {
        this.context = context;
        this.items = items;
        this.onClick = onClick;
    }

    /** What a tap on the item at position hands on. */
    int clickValue(int position) {
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_draw_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerItemModel item = items.get(position);
        // getItemId here returns a drawable resource id, not a RecyclerView stable id.
        holder.ivSticker.setImageResource(item.getItemId());
        holder.ivLock.setVisibility(item.isPremium() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is taken once and used both for clickValue and for the premium lookup,
            // so both values describe the same item.
            int at = holder.getAdapterPosition();
            onClick.invoke(clickValue(at), items.get(at).isPremium());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivSticker;
        final ImageView ivLock;

        ViewHolder(View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.ivSticker);
            ivLock = itemView.findViewById(R.id.ivLock);
        }
    }
}
