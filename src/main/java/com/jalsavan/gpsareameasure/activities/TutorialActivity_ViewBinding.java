/*
 * Connects TutorialActivity's view fields to views found in the given source view and routes
 * clicks on the back text, the previous text and the next card to onViewClicked. The constructor
 * does all the binding at once; unbind reverses it and may run only once.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsavan.gpsareameasure.R;

public class TutorialActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which treats null as the sign that bindings are already cleared.
   */
  private TutorialActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners after the
   * target's fields are nulled.
   */
  private View tvBackView;
  private View tvPreviousView;
  private View cvNextView;

  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message naming the field and method if the layout lacks the
    // id, and castView checks the view's type.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", AppCompatTextView.class);
    tvBackView = view;
    // DebouncingOnClickListener drops rapid repeat taps and then passes the tapped view on;
    // onViewClicked switches on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tvPrevious, "field 'tvPrevious' and method 'onViewClicked'");
    target.tvPrevious = Utils.castView(view, R.id.tvPrevious, "field 'tvPrevious'", TextView.class);
    tvPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llDots = Utils.findRequiredViewAsType(source, R.id.llDots, "field 'llDots'", LinearLayout.class);
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.flBottom, "field 'flBottom'", FrameLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.cvNext, "field 'cvNext' and method 'onViewClicked'");
    target.cvNext = Utils.castView(view, R.id.cvNext, "field 'cvNext'", CardView.class);
    cvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // A second unbind throws instead of working on fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tbMain = null;
    target.viewPager = null;
    target.tvPrevious = null;
    target.llDots = null;
    target.flBottom = null;
    target.llBottom = null;
    target.ivNext = null;
    target.cvNext = null;

    // Removing the listeners stops taps from reaching the activity after unbinding.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvPreviousView.setOnClickListener(null);
    tvPreviousView = null;
    cvNextView.setOnClickListener(null);
    cvNextView = null;
  }
}
