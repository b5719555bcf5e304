/*
 * Shows saved map entries as rows with name, Glide-loaded image, measurement, description, share
 * button and checkbox, and runs a two-mode selection. In normal mode a row tap goes to
 * onItemClick. In selection mode, row taps and checkbox changes go to onItemSelect, and a long
 * press turns that mode on. The adapter only reads each MapData's isSelected flag; changing it is
 * up to the subclass.
 */
package com.jalsavan.gpsareameasure.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;

import java.util.List;

public abstract class SavedItemAdapter extends RecyclerView.Adapter<SavedItemAdapter.SavedItemViewHolder>
{
	protected Activity activity;
	private boolean selectionMode = false;
	List<MapData> items;

	public SavedItemAdapter(Activity activity, List<MapData> items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onBindViewHolder(SavedItemViewHolder holder, int position)
	{
		holder.title.setText(items.get(position).getName());
		// Removing the listener before setChecked stops the bind itself from calling onItemSelect.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (items.get(position).isSelected())
		{
			holder.checkBox.setChecked(true);
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			// Unselected rows hide the box rather than unchecking it.
			holder.checkBox.setVisibility(View.GONE);
		}
		Glide.with(activity).load(items.get(position).getImagePath()).into(holder.icon);
		holder.measureArea.setText(items.get(position).getMeasurementString());
		holder.description
				.setText(items.get(position).getDescription());

		if (selectionMode)
		{
			// INVISIBLE keeps the button's space, so rows keep the same layout in both modes.
			holder.shareButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.shareButton.setVisibility(View.VISIBLE);
		}

		holder.itemView.setOnClickListener(view -> {
			if (selectionMode)
			{
				onItemSelect(position);
			}
			else
			{
				onItemClick(position);
			}
		});

		holder.shareButton.setOnClickListener(view -> {
			onShareClick(position);
		});

		// A long press switches the list into selection mode
		holder.itemView.setOnLongClickListener(view -> {
			// Unlike setSelectionMode, this sets the flag without notifyDataSetChanged, so rows
			// already bound keep their share buttons until they are bound again.
			selectionMode = true;
			onItemSelect(position);
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		});

		// Any change, check or uncheck, reports only the index, leaving the subclass to decide the
		// new state.
		holder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			onItemSelect(position);
		});
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public SavedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_saved_item, parent, false);
		return new SavedItemViewHolder(view);
	}

	public abstract void onItemClick(int index);

	public abstract void onItemSelect(int index);

	public abstract void onShareClick(int index);

	class SavedItemViewHolder extends RecyclerView.ViewHolder
	{
		AppCompatTextView title;
		AppCompatTextView measureArea;
		AppCompatTextView description;
		AppCompatImageView icon;
		AppCompatImageView shareButton;
		AppCompatCheckBox checkBox;

		SavedItemViewHolder(View itemView)
		{
			super(itemView);

			title = itemView.findViewById(R.id.tvTitle);
			measureArea = itemView.findViewById(R.id.tvMeasureArea);
			description = itemView.findViewById(R.id.tvDescription);
			icon = itemView.findViewById(R.id.ivIcon);
			shareButton = itemView.findViewById(R.id.ivShare);
			checkBox = itemView.findViewById(R.id.cbSelect);

		}
	}

	public void setSelectionMode(boolean selectionMode)
	{
		this.selectionMode = selectionMode;
		this.notifyDataSetChanged();
	}

	public void setItems(List<MapData> mapDataList)
	{
		this.items = mapDataList;
		this.notifyDataSetChanged();
	}
}
