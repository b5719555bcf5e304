/*
 * Wraps the app's main content in CardView cards inside one FrameLayout, and while a drawer slides
 * it shrinks, shifts, rounds and elevates those cards and recolors the window, so the content
 * appears to move aside with the drawer. Per-side settings live in DrawerState objects keyed by
 * absolute gravity. The public setters create these objects on first use, and applySlideOffset
 * reads them on every slide event and again after a configuration change. addView sends
 * NavigationView children straight to the DrawerLayout and wraps every other child in a card.
 */
package com.jalsavan.gpsareameasure.advance_drawer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.HashMap;

import callback.DrawerListenerCallBack;
import com.jalsavan.gpsareameasure.R;

public class AdvanceDrawerLayout extends DrawerLayout {
    /**
     * Maps absolute horizontal gravity, boxed from getAbsoluteGravity, to that side's DrawerState.
     * A side with no entry falls back to the default scrim and the saved elevation while sliding.
     */
    private HashMap drawerStates = new HashMap();
    /**
     * Last drawer reported by onDrawerSlide. It stays null until the first slide, so
     * onConfigurationChanged does nothing before then.
     */
    private View drawerView;
    /**
     * Sole direct content child of the layout. Every wrapped card lives here, and applySlideOffset
     * transforms only its CardView children.
     */
    private FrameLayout contentContainer;

    private final int scrimColor = 0x99000000;
    /**
     * Drawer elevation read at init. It is restored for sides without a state and is the default
     * in each new DrawerState.
     */
    private float savedDrawerElevation = 0F;
    private int savedStatusBarColor = 0;
    private boolean savedFitsSystemWindows = false;

    /**
     * Background given to each wrapped card, from the drawerCardColor attribute, or transparent
     * when the attribute is unset.
     */
    private int cardBackgroundColor = 0;
    private DrawerListenerCallBack drawerListener;

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Runs from the constructor, so contentContainer exists before any child is passed to addView.
     * Without it, the wrapped cards would be dropped.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.AdvanceDrawerLayout);
        cardBackgroundColor = typedArray.getColor(R.styleable.AdvanceDrawerLayout_drawerCardColor, Color.TRANSPARENT);
        typedArray.recycle();

        // Captured before any setter runs, so later fallbacks restore the elevation the layout
        // started with.
        savedDrawerElevation = getDrawerElevation();
        savedFitsSystemWindows = getFitsSystemWindows();
        if (getActivity() != null && getActivity().getWindow() != null) {
            savedStatusBarColor = getActivity().getWindow().getStatusBarColor();
        }

        // Slide events drive all card styling, while open and close events are only forwarded to
        // the optional callback.
        addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int i) {

            }

            @Override
            public void onDrawerSlide(@NonNull View view, float slideOffset) {
                // Remembered so onConfigurationChanged can re-apply the transform without a new
                // slide event.
                drawerView = view;
                applySlideOffset(view, slideOffset);
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {
                if (drawerListener != null)
                    drawerListener.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                if (drawerListener != null)
                    drawerListener.onDrawerOpened(view);
            }
        });

        contentContainer = new FrameLayout(context);
        contentContainer.setPadding(0, 0, 0, 0);

        // Without an Activity the window is null, and the resulting exception is caught and
        // printed. At percentage 0 the blend returns the start color.
        try {
            Window window = getActivity() != null ?  getActivity().getWindow():null;
            int blendedColor = blendColors("#0B3A82", "#5979AA", 0);
            window.getDecorView().setBackgroundColor(blendedColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calls super.addView, so the container skips the card wrapping done in addView(View)
        // below.
        super.addView(contentContainer);
    }

    /**
     * Blends each RGB channel linearly after clamping percentage to 0..100, and returns an opaque
     * color through Color.rgb. Example: a channel going from 10 to 110 at 25 gives 10 + 100 * 0.25
     * = 35, and the int cast truncates fractions.
     */
    public static int blendColors(String startColorHex, String endColorHex, int percentage) {
        int startColor = Color.parseColor(startColorHex);
        int endColor = Color.parseColor(endColorHex);

        percentage = Math.max(0, Math.min(100, percentage));
        float ratio = percentage / 100.0f;

        int r1 = (startColor >> 16) & 0xFF;
        int g1 = (startColor >> 8) & 0xFF;
        int b1 = startColor & 0xFF;

        int r2 = (endColor >> 16) & 0xFF;
        int g2 = (endColor >> 8) & 0xFF;
        int b2 = endColor & 0xFF;

        int r = (int) (r1 + (r2 - r1) * ratio);
        int g = (int) (g1 + (g2 - g1) * ratio);
        int b = (int) (b1 + (b2 - b1) * ratio);

        return Color.rgb(r, g, b);
    }

    /**
     * Restyles every card for the given drawer and its open fraction (0 closed, 1 open), using the
     * state stored for that drawer's side.
     */
    private void applySlideOffset(View view, float slideOffset) {
        int startGravity = getAbsoluteGravity(Gravity.START);
        int gravity = getViewGravity(view);

        Activity activity = getActivity();
        Window window = null;
        if (activity != null) {
            window = activity.getWindow();
        }

        boolean isRightToLeft = getLayoutDirection() == LAYOUT_DIRECTION_RTL;

        if (contentContainer == null) return;

        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View child = contentContainer.getChildAt(i);
            if (child instanceof CardView) {
                CardView card = (CardView) child;

                // Every card uses the same state, the one for the sliding drawer's side.
                DrawerState drawerState = (DrawerState) drawerStates.get(gravity);

                if (drawerState != null) {
                    // The window is recolored here only for a shrinking slide (scale below 1). The
                    // branch depends on whether the drawer background is a ColorDrawable or a
                    // MaterialShapeDrawable with a fill color.
                    if (drawerState.scale < 1) {
                        if (view.getBackground() instanceof ColorDrawable) {
                            window.setStatusBarColor(getResources().getColor(2131099903, null));
                            window.getDecorView().setBackgroundColor(getResources().getColor(2131099903, null));

                            double contrast = ColorUtils.calculateContrast(Color.WHITE, getResources().getColor(2131099903, null));
                            int systemUi = 0;
                            // Light status-bar icons are requested once the drawer is more than
                            // 40% open and white contrasts weakly (below 3:1) with the window
                            // color.
                            if(contrast < 3.0f && slideOffset > 0.4){
                                systemUi = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            }
                            setSystemUiVisibility(systemUi);
                        } else if (view.getBackground() instanceof MaterialShapeDrawable &&
                                ((MaterialShapeDrawable) view.getBackground()).getFillColor() != null) {

                            // Fades the saved status-bar color as the drawer opens. At slideOffset
                            // 0.5 the alpha is (int)(255 - 127.5) = 127.
                            window.setStatusBarColor(
                                    ColorUtils.setAlphaComponent(
                                            savedStatusBarColor,
                                            (int) (255 - (255 * slideOffset))));

                            window.getDecorView().setBackgroundColor(getResources().getColor(2131099903, null));

                            double contrast = ColorUtils.calculateContrast(Color.WHITE, getResources().getColor(2131099903, null));
                            int systemUi = 0;
                            if(contrast < 3.0f && slideOffset > 0.4){
                                systemUi = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            }
                            setSystemUiVisibility(systemUi);
                        }
                    }

                    // Scales the configured radius by slideOffset. Dividing the rounded long by 2L
                    // is integer division, so radius 20 at 0.33 gives round(13.2) = 13, then 13 /
                    // 2 = 6.
                    card.setRadius(
                            Math.round((drawerState.cornerRadius * slideOffset) * 2d) /
                                    2L);

                    super.setScrimColor(drawerState.scrim);

                    // slideOffset * 255 passes 100 at about 0.39, and blendColors clamps it there,
                    // so from that point the window holds the end color.
                    int blendedColor = blendColors("#0B3A82", "#5979AA", (int) (slideOffset * 255));

                    window.getDecorView().setBackgroundColor(blendedColor);
                    window.setStatusBarColor(blendedColor);

                    super.setDrawerElevation(drawerState.drawerElevation);
                    // Goes from 1 when closed to drawerState.scale when open. For example, scale
                    // 0.8 at slideOffset 0.5 gives 1 - 0.2 * 0.5 = 0.9.
                    float scale = 1f - (1f - drawerState.scale) * slideOffset;
                    ViewCompat.setScaleY(card, scale);
                    card.setCardElevation(drawerState.cardElevation * slideOffset);

                    // drawer on the left - LTR(to left) and RTL (to right) // property left/start
                    // drawer on the right - LTR(to right) and RTL (to left) // property right/end
                    float offset = drawerState.cardElevation;
                    // True exactly when the drawer is on the absolute left. In LTR, start is left;
                    // in RTL, start is right, so any other side is left.
                    boolean fromLeft = (isRightToLeft ? gravity != startGravity : gravity == startGravity);
                    int drawerWidth = view.getWidth();
                    // The offset is a signed distance: drawer width plus card elevation, positive
                    // when the drawer comes from the left and negative otherwise.
                    offset = fromLeft ? drawerWidth + offset : -drawerWidth - offset;

                    // With width 300 and card elevation 10 from the left, the offset is 310 and
                    // the card's X at slideOffset 0.5 is 155. From the right, it is -155.
                    translateCard(card, drawerState, offset, slideOffset, fromLeft);
                } else {
                    // No state is configured for this side, so the default scrim and the elevation
                    // saved at init are used.
                    super.setScrimColor(scrimColor);
                    super.setDrawerElevation(savedDrawerElevation);
                }
            }
        }
    }

    /**
     * Stores the params on the child, then goes through addView(View), so children inflated from
     * XML get the same card wrapping.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        child.setLayoutParams(params);
        this.addView(child);
    }

    public DrawerState createDrawerState() { return new DrawerState(); }
    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity. It returns null for a
     * null context or for a chain that ends without one.
     */
    public Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
    /**
     * Resolves START and END against the current layout direction and keeps only the horizontal
     * bits. This way, keys set with START and gravities read from layout params reach the same map
     * entry.
     */
    public int getAbsoluteGravity(int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    public Activity getActivity() {
        return findActivity(getContext());
    }

    /**
     * Creates the side's state on first use. Unlike the other two setters, it leaves the scrim and
     * drawer elevation unchanged.
     */
    public void setCornerRadius(int gravity, float cornerRadius) {
        DrawerState drawerState;
        gravity = getAbsoluteGravity(gravity);

        if (!this.drawerStates.containsKey(gravity)) {
            drawerState = this.createDrawerState();
            this.drawerStates.put(gravity, drawerState);
        } else {
            drawerState = (DrawerState) this.drawerStates.get(gravity);
        }

        if (drawerState != null)
            drawerState.cornerRadius = cornerRadius;
    }

    public void setCardElevation(int gravity, float cardElevation) {
        DrawerState drawerState;
        gravity = getAbsoluteGravity(gravity);

        if (!this.drawerStates.containsKey(gravity)) {
            drawerState = this.createDrawerState();
            this.drawerStates.put(gravity, drawerState);
        } else {
            drawerState = (DrawerState) this.drawerStates.get(gravity);
        }

        // Setting a card elevation also makes this side's scrim transparent and its drawer flat.
        if (drawerState != null) {
            drawerState.scrim = Color.TRANSPARENT;
            drawerState.drawerElevation = 0F;
            drawerState.cardElevation = cardElevation;
        }
    }

    public void setSlideScale(int gravity, float scale) {
        DrawerState drawerState;
        gravity = getAbsoluteGravity(gravity);

        if (!this.drawerStates.containsKey(gravity)) {
            drawerState = this.createDrawerState();
            this.drawerStates.put(gravity, drawerState);
        } else {
            drawerState = (DrawerState) this.drawerStates.get(gravity);
        }

        if (drawerState != null) {
            drawerState.scale = scale;

            // Disable statusBarBackground
            if (scale < 1) {
                this.setStatusBarBackground(null);
                setSystemUiVisibility(0);
            }

            // As in setCardElevation, setting a scale clears this side's scrim and drawer
            // elevation.
            drawerState.scrim = Color.TRANSPARENT;
            drawerState.drawerElevation = 0F;
        }
    }

    /**
     * Uses only offset and slideOffset, placing the card's X linearly between 0 when closed and
     * offset when open.
     */
    public void translateCard(CardView cardView, DrawerState drawerState, float offset, float slideOffset, boolean fromLeft) {
        cardView.setX(offset * slideOffset);
    }

    /**
     * Declared as an inner class so its defaults can read the enclosing layout's scrimColor and
     * savedDrawerElevation. With the defaults, the card stays unscaled, flat and square-cornered.
     */
    public class DrawerState {
        public boolean enabled;
        public float scale;
        public int scrim;
        public float cardElevation;
        public float drawerElevation;
        public float cornerRadius;

        public DrawerState() {
            this.enabled = false;
            this.scale = 1F;
            this.scrim = scrimColor;
            this.cardElevation = 0F;
            this.drawerElevation = savedDrawerElevation;
            this.cornerRadius = 0F;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (drawerView != null) {
            applySlideOffset(drawerView, isDrawerOpen(drawerView) ? 1 : 0);
        }
    }

    public void setDrawerListenerCallBack(DrawerListenerCallBack _drawerListener) {
        drawerListener = _drawerListener;
    }

    public int getViewGravity(View view) {
        // Casts the view's params to DrawerLayout.LayoutParams and normalizes the gravity the same
        // way as the map keys.
        return getAbsoluteGravity(((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity);
    }

    /**
     * A NavigationView becomes a drawer directly. Any other view is wrapped in a flat, square card
     * with the configured color and placed in contentContainer, where applySlideOffset finds it.
     * When contentContainer is null, the card is not added.
     */
    @Override
    public void addView(View view) {
        if (view instanceof NavigationView) {
            super.addView(view);
        } else {
            final CardView cardView = new CardView(getContext());
            cardView.setRadius(0f);
            cardView.addView(view);
            cardView.setCardElevation(0F);
            cardView.setCardBackgroundColor(cardBackgroundColor);
            cardView.setContentPadding(-6, -9, -6, -9);

            if (contentContainer != null) {
                contentContainer.addView(cardView);
            }
        }
    }
}
