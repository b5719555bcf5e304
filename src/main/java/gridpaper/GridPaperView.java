package gridpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.jalsavan.gpsareameasure.activities.DrawMapActivity;
import com.jalsavan.gpsareameasure.datalayers.model.DrawingModel;
import com.jalsavan.gpsareameasure.datalayers.model.UndoRedoData;

import java.util.ArrayList;

import interfaces.DrawToolListener;

/**
 * One page of grid paper to draw on with the finger, in the polygon colour. Each finished stroke and each clear is a
 * step of the page's history; a stroke also pushes a paper entry on DrawMapActivity's undo stack (its redo stack
 * cleared), and the listener is asked to refresh.
 */
public class GridPaperView extends View {
    /** Drawing is on or off for every page at once. */
    private static boolean enableTouch = true;
    private final DrawToolListener listener;
    private final ArrayList<DrawingModel> drawings = new ArrayList<>();
    /** The drawings before each step of the history, and after each undone step. */
    private final ArrayList<ArrayList<DrawingModel>> history = new ArrayList<>();
    private final ArrayList<ArrayList<DrawingModel>> undone = new ArrayList<>();
    private final Paint gridPaint = new Paint();
    private final float gridSize;
    private final float brushThickness;
    private int polygonColor = Color.BLACK;
    private DrawingModel current;

    public GridPaperView(Context context, DrawToolListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        gridSize = 20 * density;
        brushThickness = 4 * density;
        gridPaint.setColor(Color.rgb(0xDD, 0xE6, 0xF0));
        gridPaint.setStrokeWidth(density);
        setBackgroundColor(Color.WHITE);
    }

    public static void setEnableTouch(boolean enable) {
        enableTouch = enable;
    }

    public void setPolygonColor(int color) {
        polygonColor = color;
    }

    /** Drops the stroke being drawn. */
    public void resetDrawing() {
        current = null;
        invalidate();
    }

    /** Clears the page's drawing as one step of its history, which undo gives back. */
    public void clearAll() {
        addStep();
        drawings.clear();
        invalidate();
    }

    public void undo() {
        step(history, undone);
    }

    public void redo() {
        step(undone, history);
    }

    private void addStep() {
        history.add(new ArrayList<>(drawings));
        undone.clear();
    }

    /** Restores the drawings last saved in from, saving the present ones in to. */
    private void step(ArrayList<ArrayList<DrawingModel>> from, ArrayList<ArrayList<DrawingModel>> to) {
        if (!from.isEmpty()) {
            to.add(new ArrayList<>(drawings));
            drawings.clear();
            drawings.addAll(from.remove(from.size() - 1));
            invalidate();
        }
    }

    /** The drawing alone, on a transparent bitmap of the page's size. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawDrawings(new Canvas(bitmap));
        return bitmap;
    }

    private void drawDrawings(Canvas canvas) {
        for (DrawingModel drawing : drawings) {
            canvas.drawPath(drawing.getPath(), drawing.getPaint());
        }
        if (current != null) {
            canvas.drawPath(current.getPath(), current.getPaint());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float x = gridSize; x < getWidth(); x += gridSize) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = gridSize; y < getHeight(); y += gridSize) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        drawDrawings(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(polygonColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(brushThickness);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                Path path = new Path();
                path.moveTo(x, y);
                current = new DrawingModel(polygonColor, brushThickness, paint, path, 0, x, y, x, y, 255, null);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.getPath().lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.getPath().lineTo(x, y);
                    addStep();
                    drawings.add(current);
                    current = null;
                    DrawMapActivity.Companion.redoStack().clear();
                    DrawMapActivity.Companion.undoStack().push(new UndoRedoData(true, false));
                    listener.onRefreshRequested();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
