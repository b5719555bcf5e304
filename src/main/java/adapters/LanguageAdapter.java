/*
 * Lists the languages from the caller's list. Each row shows the model's flag resource and name,
 * with a tick when the model's select flag is set. A tap passes the whole model of the tapped row
 * to the listener. The adapter changes no flags itself, so the listener must update the models and
 * notify the adapter before the tick moves.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.model.LanguageModel;

import java.util.ArrayList;

import interfaces.LanguageSelectListener;

/**
 * The language list: flag, name, and a tick on the selected row. The screen keeps the selection.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is held by reference, so the caller's changes show up once it notifies the adapter.
     */
    private final ArrayList<LanguageModel> languages;
    private final LanguageSelectListener listener;

    public LanguageAdapter(Context context, ArrayList<LanguageModel> languages, LanguageSelectListener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageModel model = languages.get(position);
        holder.ivFlag.setImageResource(model.getImageId());
        holder.tvLanguage.setText(model.getLanguage());
        // INVISIBLE rather than GONE keeps the tick's space, so every row keeps the same layout
        // whether it is ticked or not.
        holder.ivSelected.setVisibility(model.isSelect() ? View.VISIBLE : View.INVISIBLE);
        // The model is looked up by its position at tap time, not taken from bind time, so the
        // listener gets the model currently at that row.
        holder.itemView.setOnClickListener(v -> listener.onLanguageSelected(languages.get(holder.getBindingAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivFlag;
        final TextView tvLanguage;
        final ImageView ivSelected;

        ViewHolder(View itemView) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.ivFlag);
            tvLanguage = itemView.findViewById(R.id.tvLanguage);
            ivSelected = itemView.findViewById(R.id.ivSelected);
        }
    }
}
