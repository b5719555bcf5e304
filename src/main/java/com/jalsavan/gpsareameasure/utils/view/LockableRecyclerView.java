/*
 * Extends CustomRecyclerView so touch handling can be switched off. While scrolling is disabled,
 * both touch hooks return false without calling the parent, so the list neither intercepts nor
 * consumes gestures.
 */
package com.jalsavan.gpsareameasure.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.common.module.view.CustomRecyclerView;

public class LockableRecyclerView extends CustomRecyclerView {
    /**
     * Starts true, so the list behaves normally until it is disabled.
     */
    private boolean scrollEnabled = true;

    public LockableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
