/*
 * Ties an optional empty view to the adapter's item count. setAdapter moves one data observer from
 * the old adapter to the new one, and every event that observer hears re-runs updateEmptyView, as
 * do setAdapter and setEmptyView themselves. setEmptyData fills the parts of that same empty view.
 */
package com.common.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.common.module.databinding.LayoutRecyclerEmptyviewBinding;

/**
 * A RecyclerView that shows an empty view (a layout_recycler_emptyview) while its adapter is
 * missing or has no items.
 */
public class CustomRecyclerView extends RecyclerView {
    private View emptyView;
    /**
     * Only events that can change the item count are handled; range updates and moves keep the
     * count, so they leave the empty view as it was.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unhooking the old adapter stops it from toggling this view once it has been replaced. It
        // also lets the same adapter be set again, since registering one observer twice throws.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs for a null adapter as well, which counts as empty.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // The visibility is applied at once, so it is right whichever of setAdapter and
        // setEmptyView is called first.
        updateEmptyView();
    }

    /**
     * Empty state with a title and an image; loading shows the progress bar.
     */
    public void setEmptyData(String title, int drawableRes, boolean loading) {
        fillEmptyView(title, null, drawableRes, loading);
    }

    public void setEmptyData(String title, String description, boolean loading) {
        fillEmptyView(title, description, 0, loading);
    }

    public void setEmptyData(String title, boolean loading) {
        fillEmptyView(title, null, 0, loading);
    }

    /**
     * Parts given as null or 0 are hidden; so is the button, which no screen uses.
     */
    private void fillEmptyView(String title, String description, int drawableRes, boolean loading) {
        if (emptyView == null) {
            return;
        }
        // bind expects emptyView to be the root of a layout_recycler_emptyview.
        LayoutRecyclerEmptyviewBinding binding = LayoutRecyclerEmptyviewBinding.bind(emptyView);
        binding.tvEmptyTitle.setText(title);
        binding.tvEmptyDescription.setText(description);
        binding.tvEmptyDescription.setVisibility(description == null ? GONE : VISIBLE);
        // 0 is not a valid resource id, so it means no image. For example, setEmptyData("No
        // items", true) hides the description and the image and shows the loader.
        if (drawableRes != 0) {
            binding.ivEmptyImage.setImageResource(drawableRes);
        }
        binding.ivEmptyImage.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
        binding.pbLoader.setVisibility(loading ? VISIBLE : GONE);
        binding.btnEmpty.setVisibility(GONE);
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // Only emptyView is toggled; the list itself keeps its visibility. Three items give GONE;
        // zero items or no adapter give VISIBLE.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
