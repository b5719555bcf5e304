/*
 * Shows one thumbnail per page bitmap, labelled with its 1-based number. The page that
 * DrawMapActivity reports as current gets a primary-colour background, and the others get light
 * grey. Taps on the row and on its delete badge go to two separate callbacks, each with the row's
 * adapter position. The context must be a DrawMapActivity because binding asks it for the current
 * page index. After that index changes, the rows must be rebound, for instance through setData, to
 * move the highlight.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.activities.DrawMapActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The page thumbnails of the drawing board, numbered, the current page framed; a tap on a thumbnail or on its delete
 * badge hands on the page's index.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list may be null; getItemCount then reports zero, so no row is bound.
     */
    private ArrayList<Bitmap> pages;
    private final Function1<Integer, Unit> onClick;
    private final Function1<Integer, Unit> onDelete;

    public PageAdapter(Context context, ArrayList<Bitmap> pages, Function1<Integer, Unit> onClick,
                       Function1<Integer, Unit> onDelete) {
        this.context = context;
        this.pages = pages;
        this.onClick = onClick;
        this.onDelete = onDelete;
    }

    public void setData(ArrayList<Bitmap> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_draw_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.ivPage.setImageBitmap(pages.get(position));
        // Position 0 shows as "1", position 1 as "2", and so on.
        holder.tvPageNumber.setText(String.valueOf(position + 1));
        // This cast throws a ClassCastException if the adapter was built with any other kind of
        // context.
        boolean current = position == ((DrawMapActivity) context).getCurrentPageIndex();
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, current ? R.color.colorPrimary : R.color.grey_light));
        // Both callbacks read the position at tap time, so after a page is removed the remaining
        // rows report their new indices.
        holder.itemView.setOnClickListener(v -> onClick.invoke(holder.getAdapterPosition()));
        holder.ivDeletePage.setOnClickListener(v -> onDelete.invoke(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return pages == null ? 0 : pages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPage;
        final TextView tvPageNumber;
        final ImageView ivDeletePage;

        ViewHolder(View itemView) {
            super(itemView);
            ivPage = itemView.findViewById(R.id.ivPage);
            tvPageNumber = itemView.findViewById(R.id.tvPageNumber);
            ivDeletePage = itemView.findViewById(R.id.ivDeletePage);
        }
    }
}
