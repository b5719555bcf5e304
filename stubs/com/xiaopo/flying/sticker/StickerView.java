// Stand-in for the sticker view library's StickerView (com.xiaopo.flying.sticker, a fork not served from any
// registry): draws its stickers; a touch selects the top sticker under the finger and drags it, the corner icons of
// the selected sticker run their events (zoom, delete, ...), a touch elsewhere drops the selection and goes on to
// the views below, as does every touch while the view is locked. Adding and removing stickers are steps of its own
// undo history, which undo()/redo() walk without telling the listeners.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View that follows one finger, where the library's StickerView is a FrameLayout that also
 * zooms and rotates stickers with two fingers. No second finger, rotation or flip is handled here,
 * and onStickerFlipped and onStickerDoubleTapped are never called by this code.
 */
public class StickerView extends View {
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);
    }

    /** One step of the history: a sticker added, or removed from the given place. */
    private static final class Change {
        final boolean added;
        final Sticker sticker;
        final int index;

        Change(boolean added, Sticker sticker, int index) {
            this.added = added;
            this.sticker = sticker;
            this.index = index;
        }
    }

    public StickerClickListener stickerClickListener;
    public boolean showIcons;
    public boolean showBorder;
    public boolean bringToFrontCurrentSticker;
    OnStickerOperationListener operationListener;
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final List<Change> undoHistory = new ArrayList<>();
    private final List<Change> redoHistory = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private boolean dragging;
    private boolean moved;
    private float downX;
    private float downY;

    public StickerView(Context context) {
        super(context);
        iconRadius = 12 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /** A locked view shows no selection and lets touches through to the views below it. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        for (BitmapStickerIcon icon : icons) {
            if (icon != null) {
                this.icons.add(icon);
            }
        }
        invalidate();
    }

    /** A constrained view keeps the centre of a dragged sticker inside its bounds. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        operationListener = listener;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
    }

    /** Centres the sticker (shrunk to fit when larger than the view) and selects it, once the view has a size. */
    public void addSticker(Sticker sticker) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> addSticker(sticker));
            return;
        }
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        record(new Change(true, sticker, stickers.size() - 1));
        if (operationListener != null) {
            operationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public boolean removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return false;
        }
        record(new Change(false, sticker, stickers.indexOf(sticker)));
        stickers.remove(sticker);
        handlingSticker = null;
        if (operationListener != null) {
            operationListener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    private void record(Change change) {
        undoHistory.add(change);
        redoHistory.clear();
    }

    public int getStackUndoDrawingModelSize() {
        return undoHistory.size();
    }

    public void undo() {
        if (!undoHistory.isEmpty()) {
            Change change = undoHistory.remove(undoHistory.size() - 1);
            apply(change, !change.added);
            redoHistory.add(change);
        }
    }

    public void redo() {
        if (!redoHistory.isEmpty()) {
            Change change = redoHistory.remove(redoHistory.size() - 1);
            apply(change, change.added);
            undoHistory.add(change);
        }
    }

    private void apply(Change change, boolean add) {
        if (add) {
            stickers.add(Math.min(change.index, stickers.size()), change.sticker);
        } else {
            stickers.remove(change.sticker);
            if (handlingSticker == change.sticker) {
                handlingSticker = null;
            }
        }
        invalidate();
    }

    /** The stickers (no selection) drawn at the size of the given view. */
    public Bitmap createBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    public Bitmap createBitmap() {
        return createBitmap(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        float[] c = corners(handlingSticker);
        if (showBorder) {
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        }
        if (showIcons) {
            for (BitmapStickerIcon icon : icons) {
                icon.x = c[icon.gravity * 2];
                icon.y = c[icon.gravity * 2 + 1];
                icon.draw(canvas, iconRadius);
            }
        }
    }

    /** Left top, right top, left bottom, right bottom corner of the sticker on the view (x, y each). */
    private static float[] corners(Sticker sticker) {
        float[] points = {0, 0, sticker.getWidth(), 0, 0, sticker.getHeight(), sticker.getWidth(), sticker.getHeight()};
        sticker.matrix.mapPoints(points);
        return points;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                dragging = false;
                currentIcon = findIcon(x, y);
                if (currentIcon != null) {
                    downMatrix.set(handlingSticker.matrix);
                    currentIcon.iconEvent.onActionDown(this, event);
                } else if (!touchDown(x, y)) {
                    invalidate();
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (dragging && moved) {
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        constrain(handlingSticker);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                } else if (dragging && handlingSticker != null && operationListener != null) {
                    if (moved) {
                        operationListener.onStickerDragFinished(handlingSticker);
                    } else {
                        // Any lift that did not move past the touch slop counts as a click. No
                        // double tap is timed, whereas the library reports two quick clicks on a
                        // sticker through onStickerDoubleTapped.
                        operationListener.onStickerClicked(handlingSticker);
                    }
                }
                currentIcon = null;
                dragging = false;
                break;
            // Pointer-down and the other multi-touch actions end up here and are swallowed with no
            // effect, unlike the library, which starts a two-finger zoom and rotate when a second
            // pointer goes down.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Selects the top sticker under (x, y) and tells the listeners; on empty space drops the selection and answers
     * false: the touch goes on to the views below.
     */
    private boolean touchDown(float x, float y) {
        Sticker touched = null;
        for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) {
            if (stickers.get(i).contains(x, y)) {
                touched = stickers.get(i);
            }
        }
        if (touched == null) {
            if (handlingSticker != null) {
                handlingSticker = null;
                if (stickerClickListener != null) {
                    stickerClickListener.onStickerDeselected();
                }
            }
            return false;
        }
        handlingSticker = touched;
        dragging = true;
        downMatrix.set(touched.matrix);
        if (bringToFrontCurrentSticker) {
            stickers.remove(touched);
            stickers.add(touched);
        }
        if (operationListener != null) {
            operationListener.onStickerTouchedDown(touched);
        }
        if (stickerClickListener != null) {
            stickerClickListener.onStickerSelect(touched.stickerType);
        }
        return true;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !showIcons) {
            return null;
        }
        float[] c = corners(handlingSticker);
        for (BitmapStickerIcon icon : icons) {
            if (icon.iconEvent != null && Math.hypot(x - c[icon.gravity * 2], y - c[icon.gravity * 2 + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    /** Scales the selected sticker about its centre by how far the finger now is from it, against the touch down. */
    void zoomCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        // This starts again from the touch-down matrix and only scales, while the library's zoom
        // icon also rotates the sticker by the finger's angle around its centre.
        handlingSticker.matrix.set(downMatrix);
        float[] center = handlingSticker.mapPoint(handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
        double from = Math.hypot(downX - center[0], downY - center[1]);
        if (from > 0) {
            float scale = (float) (Math.hypot(event.getX() - center[0], event.getY() - center[1]) / from);
            handlingSticker.matrix.postScale(scale, scale, center[0], center[1]);
        }
    }

    private void constrain(Sticker sticker) {
        float[] center = sticker.mapPoint(sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        float dx = Math.max(0, Math.min(getWidth(), center[0])) - center[0];
        float dy = Math.max(0, Math.min(getHeight(), center[1])) - center[1];
        sticker.matrix.postTranslate(dx, dy);
    }
}
