// Part of the stand-in for Google Maps (Google Play services maps is a host service these machines lack): the view
// of a SupportMapFragment. It draws its GoogleMap and turns touches into the map's events: a tap becomes a marker
// click or a map click; a long press on a draggable marker starts a drag in which the marker follows the finger.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Marker;

/**
 * Draws its GoogleMap and turns touches into taps and long-press marker drags, sharing the pressed
 * and dragged markers across the events of one gesture. A swipe that is not a marker drag only
 * cancels the tap and the pending long press, whereas Google Maps pans the map under such a swipe
 * by default.
 */
final class MapCanvasView extends View {
    GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float touchSlop;
    private final float touchRadius;
    private float downX, downY;
    private boolean moved;
    private Marker pressed;
    private Marker dragged;
    private final Runnable longPress = () -> {
        dragged = pressed;
        if (map.markerDragListener != null) {
            map.markerDragListener.onMarkerDragStart(dragged);
        }
    };

    MapCanvasView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.render(canvas, map.width(), map.height());
    }

    Bitmap snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(map.width(), map.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getWidth() > 0 && getHeight() > 0) {
            draw(canvas);
        } else {
            map.render(canvas, map.width(), map.height());
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                dragged = null;
                pressed = map.markerAt(x, y, map.width(), map.height(), touchRadius);
                if (pressed != null && pressed.isDraggable()) {
                    handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.setPosition(map.fromScreen(x, y, map.width(), map.height()));
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDrag(dragged);
                    }
                } else if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                if (dragged != null) {
                    endDrag();
                } else if (!moved) {
                    performClick();
                    map.tap(x, y, map.width(), map.height(), touchRadius);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (dragged != null) {
                    endDrag();
                }
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        Marker marker = dragged;
        dragged = null;
        if (map.markerDragListener != null) {
            map.markerDragListener.onMarkerDragEnd(marker);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
