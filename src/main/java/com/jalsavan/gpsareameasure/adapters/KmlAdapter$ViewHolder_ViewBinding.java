/*
 * Connects the icon and file-name fields of a KML list row holder to views found by id in the row
 * layout. It throws if either view is absent or has another type, and nulls both fields on unbind.
 */
package com.jalsavan.gpsareameasure.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsavan.gpsareameasure.R;

public class KmlAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private KmlAdapter.ViewHolder holder;

    public KmlAdapter$ViewHolder_ViewBinding(KmlAdapter.ViewHolder holder, View source)
    {
        this.holder = holder;
        holder.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", AppCompatImageView.class);
        holder.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", AppCompatTextView.class);
    }

    @Override
    public void unbind()
    {
        KmlAdapter.ViewHolder holder = this.holder;
        if (holder == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first makes a second unbind fail with IllegalStateException.
        this.holder = null;

        holder.ivIcon = null;
        holder.tvFileName = null;
    }
}
