/*
 * Lists KML entries by name in a RecyclerView and reports a row tap as its index through
 * onItemClick, which a subclass implements. Rows are inflated from layout_kml, and the holder's
 * views are located through ButterKnife.
 */
package com.jalsavan.gpsareameasure.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.model.KMLInfo;

import java.util.ArrayList;

public abstract class KmlAdapter extends RecyclerView.Adapter<KmlAdapter.ViewHolder>
{
    private ArrayList<KMLInfo> kmls;

    public KmlAdapter(ArrayList<KMLInfo> kmlFiles, Context context)
    {
        this.kmls = kmlFiles;
    }

    @Override
    public void onBindViewHolder(KmlAdapter.ViewHolder holder, int position)
    {
        KMLInfo info = kmls.get(position);
        holder.tvFileName.setText(info.getName());
        // The index passed is the position the row had when it was bound, captured by the lambda.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(position);
        });
    }

    @Override
    public KmlAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kml, parent, false);
        return new KmlAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return kmls.size();
    }

    /**
     * The index points into the list given to the constructor. The adapter holds that list by
     * reference, so changes to it appear once the adapter is notified.
     */
    public abstract void onItemClick(int index);

    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.ivIcon)
        AppCompatImageView ivIcon;
        @BindView(R.id.tvFileName)
        AppCompatTextView tvFileName;

        ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
