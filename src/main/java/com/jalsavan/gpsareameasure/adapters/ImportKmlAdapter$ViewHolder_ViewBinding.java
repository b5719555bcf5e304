/*
 * Connects the four view fields of an import-list row holder to the views in its row layout, and
 * clears them again on unbind. ButterKnife.bind in the holder's constructor finds this class by
 * its name and runs this constructor. Each lookup goes through findRequiredViewAsType, which
 * throws an exception naming the field if the id is missing or the view has another type.
 */
package com.jalsavan.gpsareameasure.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsavan.gpsareameasure.R;

public class ImportKmlAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private ImportKmlAdapter.ViewHolder holder;

    public ImportKmlAdapter$ViewHolder_ViewBinding(ImportKmlAdapter.ViewHolder holder, View source)
    {
        this.holder = holder;
        holder.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", AppCompatImageView.class);
        holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        holder.tvMeasureArea = Utils.findRequiredViewAsType(source, R.id.tvMeasureArea, "field 'tvMeasureArea'", AppCompatTextView.class);
        holder.cbSelect = Utils.findRequiredViewAsType(source, R.id.cbSelect, "field 'cbSelect'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind()
    {
        ImportKmlAdapter.ViewHolder holder = this.holder;
        if (holder == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference before the fields makes a second unbind throw instead of clearing
        // twice.
        this.holder = null;

        holder.ivIcon = null;
        holder.tvTitle = null;
        holder.tvMeasureArea = null;
        holder.cbSelect = null;
    }
}
