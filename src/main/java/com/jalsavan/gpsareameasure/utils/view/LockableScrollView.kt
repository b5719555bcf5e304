/*
 * A NestedScrollView whose scrolling can be switched off at runtime: while scrollEnabled is false
 * it reports it cannot scroll vertically, neither intercepts nor handles touches, and drops
 * scrollTo calls.
 */
package com.jalsavan.gpsareameasure.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class LockableScrollView : NestedScrollView {

    var scrollEnabled : Boolean = true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun canScrollVertically(direction: Int): Boolean = scrollEnabled && super.canScrollVertically(direction)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scrollEnabled && super.onInterceptTouchEvent(ev)

    /**
     * Returning false while locked leaves the touch unhandled, so it passes back up to the parent.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean = if (scrollEnabled) super.onTouchEvent(ev) else false

    override fun scrollTo(x: Int, y: Int) {
        if (scrollEnabled) super.scrollTo(x, y)
    }

}
