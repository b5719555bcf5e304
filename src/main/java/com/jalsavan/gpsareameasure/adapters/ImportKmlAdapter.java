/*
 * Shows import-KML file entries in a RecyclerView, one row per ImportKmlFile with a Glide-loaded
 * image, name, measurement text and checkbox. Selection is not stored here: taps on the row or the
 * checkbox are reported through onSelectionChanged, which a subclass implements. A row tap only
 * shows a new checkbox state after the file's isSelected flag changes and the row is bound again.
 */
package com.jalsavan.gpsareameasure.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.model.ImportKmlFile;

import java.util.ArrayList;

public abstract class ImportKmlAdapter extends RecyclerView.Adapter<com.jalsavan.gpsareameasure.adapters.ImportKmlAdapter.ViewHolder>
{
    private Context context;
    private ArrayList<ImportKmlFile> files;

    public ImportKmlAdapter(ArrayList<ImportKmlFile> files, Context context)
    {
        this.files = files;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(com.jalsavan.gpsareameasure.adapters.ImportKmlAdapter.ViewHolder holder, int position)
    {
        ImportKmlFile file = files.get(position);
        // Detaching the listener first keeps setChecked on a reused holder from firing the
        // listener left by an earlier row and reporting a change nobody made.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(file.isSelected());
        holder.tvTitle.setText(file.getName());
        // The file path is handed to Glide as the image source for the row icon.
        Glide.with(context).load(file.getPath()).into(holder.ivIcon);
        holder.tvMeasureArea.setText(file.getMasurement());
        // A row tap asks for the opposite of the stored flag, so tapping a selected file calls
        // onSelectionChanged(position, false).
        holder.itemView.setOnClickListener(view -> {
            onSelectionChanged(position, !file.isSelected());
        });
        // A checkbox tap passes the box's new state directly.
        holder.cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSelectionChanged(position, isChecked);
        });

    }

    @Override
    public com.jalsavan.gpsareameasure.adapters.ImportKmlAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_import, parent, false);
        return new com.jalsavan.gpsareameasure.adapters.ImportKmlAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return files.size();
    }

    public abstract void onSelectionChanged(int index, boolean isSelected);

    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.ivIcon)
        AppCompatImageView ivIcon;
        @BindView(R.id.tvTitle)
        AppCompatTextView tvTitle;
        @BindView(R.id.tvMeasureArea)
        AppCompatTextView tvMeasureArea;
        @BindView(R.id.cbSelect)
        AppCompatCheckBox cbSelect;

        ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
