/*
 * Builds two dialogs sized to nine tenths of CommonUtils.SCREEN_WIDTH: a rating prompt whose five
 * star images zoom in one after another, and an ad-free purchase offer. Each dialog forwards its
 * action button's click to the caller's listener, while its other button only dismisses the
 * dialog. In the rating dialog, each star's animation listener starts the next star through
 * setAnimationData, forming a chain from the first star to the fifth.
 */
package com.module.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.common.module.utils.CommonUtils;
import com.module.R;

@SuppressWarnings("ALL")
public class Utils {

    /**
     * Advances the star chain by one step: the finished star's animation is cleared, then the next
     * star is made visible and given its own animation.
     */
    private static void setAnimationData(ImageView previousStar, ImageView nextStar, Animation nextAnimation) {
        previousStar.clearAnimation();
        nextStar.setVisibility(View.VISIBLE);
        nextStar.clearAnimation();
        nextStar.startAnimation(nextAnimation);
    }

    public static void showRateAppDialog(Context context, View.OnClickListener onClickListener) {
        Dialog finalDialog = new Dialog(context);
        finalDialog.setContentView(R.layout.jsk_dialog_for_rate_us);
        // A back press closes the dialog, but touches outside it do not.
        finalDialog.setCancelable(true);
        finalDialog.setCanceledOnTouchOutside(false);

        Window window = finalDialog.getWindow();

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        if (window != null) {
            wlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Overrides the MATCH_PARENT width, so a SCREEN_WIDTH of 720 gives 720 - 72 = 648 px.
            wlp.width = CommonUtils.SCREEN_WIDTH - (CommonUtils.SCREEN_WIDTH / 10);
            window.setAttributes(wlp);
        }

        TextView tvLater = finalDialog.findViewById(R.id.tvLater);
        TextView tvRateNow = finalDialog.findViewById(R.id.tvRateNow);

        ImageView ivRate1 = finalDialog.findViewById(R.id.ivRate1);
        ImageView ivRate2 = finalDialog.findViewById(R.id.ivRate2);
        ImageView ivRate3 = finalDialog.findViewById(R.id.ivRate3);
        ImageView ivRate4 = finalDialog.findViewById(R.id.ivRate4);
        ImageView ivRate5 = finalDialog.findViewById(R.id.ivRate5);

        // Five separate Animation objects are loaded from the same resource because each one
        // carries its own listener. Sharing one instance would leave only the last listener set.
        Animation rateAnim1 = AnimationUtils.loadAnimation(context, R.anim.zoom_in_home_flag);
        Animation rateAnim2 = AnimationUtils.loadAnimation(context, R.anim.zoom_in_home_flag);
        Animation rateAnim3 = AnimationUtils.loadAnimation(context, R.anim.zoom_in_home_flag);
        Animation rateAnim4 = AnimationUtils.loadAnimation(context, R.anim.zoom_in_home_flag);
        Animation rateAnim5 = AnimationUtils.loadAnimation(context, R.anim.zoom_in_home_flag);

        // The stars zoom in one after another, each starting when the previous one ends
        ivRate1.setVisibility(View.VISIBLE);
        ivRate1.clearAnimation();
        ivRate1.startAnimation(rateAnim1);

        // Listeners are attached after the first animation is started. The dialog is not drawn
        // until show() at the end, so this listener is in place before the animation can end.
        rateAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Star 1 ending starts star 2, and the next three listeners repeat this step up to
                // star 5.
                setAnimationData(ivRate1, ivRate2, rateAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rateAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationData(ivRate2, ivRate3, rateAnim3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rateAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationData(ivRate3, ivRate4, rateAnim4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rateAnim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationData(ivRate4, ivRate5, rateAnim5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rateAnim5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The fifth star ends the chain, so its listener does nothing.
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tvLater.setOnClickListener(view -> finalDialog.dismiss());
        tvRateNow.setOnClickListener(view -> {
            finalDialog.dismiss();
            // The dialog is already dismissed when the caller's listener receives the Rate Now
            // view.
            onClickListener.onClick(view);
        });

        finalDialog.show();
    }

    public static void showDialogBuyAdFree(Context context, View.OnClickListener onClickListener) {
        Dialog finalDialog = new Dialog(context);
        finalDialog.setContentView(R.layout.dvg_dialog_buy_adfree);
        finalDialog.setCancelable(true);
        // As in the rating dialog, a back press cancels but an outside touch does not.
        finalDialog.setCanceledOnTouchOutside(false);

        Window window = finalDialog.getWindow();

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        if (window != null) {
            wlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.width = CommonUtils.SCREEN_WIDTH - (CommonUtils.SCREEN_WIDTH / 10);
            window.setAttributes(wlp);
        }

        AppCompatTextView tvCancel = finalDialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvBuy = finalDialog.findViewById(R.id.tvBuy);

        // Here the listener runs before the dismiss, the reverse of the Rate Now order, so the
        // dialog is still showing while the listener runs.
        tvBuy.setOnClickListener(view -> {
            onClickListener.onClick(view);
            finalDialog.dismiss();
        });
        // Cancel only dismisses the dialog and never calls the caller's listener.
        tvCancel.setOnClickListener(view -> finalDialog.dismiss());

        finalDialog.show();
    }
}
