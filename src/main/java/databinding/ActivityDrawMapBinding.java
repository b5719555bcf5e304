/*
 * Holds typed references to the views of the drawing-board layout, so screen code reads fields
 * instead of calling findViewById itself. inflate builds the whole view tree with no parent, and
 * the private constructor looks up every field once by id under that root. The host then shows
 * getRoot() and uses the fields for as long as that tree lives. The lookups are not checked, so a
 * view absent from the layout leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalsavan.gpsareameasure.R;

/**
 * Typed holder for the views of the activity_draw_map layout (the drawing board).
 */
public final class ActivityDrawMapBinding implements ViewBinding {
  /**
   * The outermost view of the inflated layout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;
  /**
   * The two frame containers come first. Drawing views and sticker views are placed into them at
   * run time.
   */
  @NonNull
  public final FrameLayout flDrawingContainer;
  @NonNull
  public final FrameLayout flStickerContainer;
  @NonNull
  public final AppCompatTextView tvPickMap;
  @NonNull
  public final AppCompatTextView tvDrawArea;
  @NonNull
  public final AppCompatTextView tvText;
  @NonNull
  public final AppCompatTextView tvShape;
  @NonNull
  public final AppCompatTextView tvGallery;
  @NonNull
  public final AppCompatTextView tvSticker;
  /**
   * There are five RecyclerViews. Each still needs its adapter and layout manager set by the
   * screen before it shows anything.
   */
  @NonNull
  public final RecyclerView rvStickers;
  @NonNull
  public final RecyclerView rvPages;
  @NonNull
  public final RecyclerView rvTextColors;
  @NonNull
  public final RecyclerView rvShapes;
  @NonNull
  public final RecyclerView rvPolygonColors;
  /**
   * The image buttons are plain ImageViews, so their click listeners are attached by the screen.
   */
  @NonNull
  public final ImageView ivUndo;
  @NonNull
  public final ImageView ivRedo;
  @NonNull
  public final ImageView ivPages;
  @NonNull
  public final TextView tvPages;
  @NonNull
  public final LinearLayout llPages;
  @NonNull
  public final LinearLayout llDrawOptions;
  @NonNull
  public final LinearLayout llTextColors;
  @NonNull
  public final LinearLayout llShapes;
  @NonNull
  public final LinearLayout llPagesList;
  @NonNull
  public final LinearLayout llBottomBar;
  /**
   * These three are typed only as View, so callers get View methods without a cast whatever widget
   * the layout uses.
   */
  @NonNull
  public final View ivTextColor;
  @NonNull
  public final View ivShapeColor;
  @NonNull
  public final View ivPolygonColor;
  @NonNull
  public final ImageView ivClosePages;
  @NonNull
  public final ImageView ivNewDrawing;
  @NonNull
  public final ImageView ivSave;
  @NonNull
  public final ImageView ivDone;
  @NonNull
  public final ImageView ivClearDrawing;
  @NonNull
  public final ImageView ivBack;
  /**
   * This one is also typed as plain View.
   */
  @NonNull
  public final View ivAddPage;
  @NonNull
  public final FrameLayout flLoadingView;
  @NonNull
  public final View viewDrawOverlay;

  /**
   * Private, so inflate is the only way to get an instance. Every findViewById call searches the
   * subtree under rootView.
   */
  private ActivityDrawMapBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    flDrawingContainer = rootView.findViewById(R.id.flDrawingContainer);
    flStickerContainer = rootView.findViewById(R.id.flStickerContainer);
    tvPickMap = rootView.findViewById(R.id.tvPickMap);
    tvDrawArea = rootView.findViewById(R.id.tvDrawArea);
    tvText = rootView.findViewById(R.id.tvText);
    tvShape = rootView.findViewById(R.id.tvShape);
    tvGallery = rootView.findViewById(R.id.tvGallery);
    tvSticker = rootView.findViewById(R.id.tvSticker);
    rvStickers = rootView.findViewById(R.id.rvStickers);
    rvPages = rootView.findViewById(R.id.rvPages);
    rvTextColors = rootView.findViewById(R.id.rvTextColors);
    rvShapes = rootView.findViewById(R.id.rvShapes);
    rvPolygonColors = rootView.findViewById(R.id.rvPolygonColors);
    ivUndo = rootView.findViewById(R.id.ivUndo);
    ivRedo = rootView.findViewById(R.id.ivRedo);
    ivPages = rootView.findViewById(R.id.ivPages);
    tvPages = rootView.findViewById(R.id.tvPages);
    llPages = rootView.findViewById(R.id.llPages);
    llDrawOptions = rootView.findViewById(R.id.llDrawOptions);
    llTextColors = rootView.findViewById(R.id.llTextColors);
    llShapes = rootView.findViewById(R.id.llShapes);
    llPagesList = rootView.findViewById(R.id.llPagesList);
    llBottomBar = rootView.findViewById(R.id.llBottomBar);
    ivTextColor = rootView.findViewById(R.id.ivTextColor);
    ivShapeColor = rootView.findViewById(R.id.ivShapeColor);
    ivPolygonColor = rootView.findViewById(R.id.ivPolygonColor);
    ivClosePages = rootView.findViewById(R.id.ivClosePages);
    ivNewDrawing = rootView.findViewById(R.id.ivNewDrawing);
    ivSave = rootView.findViewById(R.id.ivSave);
    ivDone = rootView.findViewById(R.id.ivDone);
    ivClearDrawing = rootView.findViewById(R.id.ivClearDrawing);
    ivBack = rootView.findViewById(R.id.ivBack);
    ivAddPage = rootView.findViewById(R.id.ivAddPage);
    flLoadingView = rootView.findViewById(R.id.flLoadingView);
    viewDrawOverlay = rootView.findViewById(R.id.viewDrawOverlay);
  }

  /**
   * Returns the RelativeLayout from inflate, which the host passes to something like
   * setContentView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the host attaches the root itself. The
    // cast needs the layout's root element to be a RelativeLayout, or it throws
    // ClassCastException.
    return new ActivityDrawMapBinding((RelativeLayout) inflater.inflate(R.layout.activity_draw_map, null, false));
  }
}
