/*
 * Shows a small loading dialog that the user cannot cancel, with a row of three dots whose
 * highlight moves one step every 200 ms. onCreate builds the dots through initIndicator and posts
 * PayLoadingRunnable. The runnable highlights the next dot and reposts itself on the same handler.
 * dismiss clears that handler's pending posts so the cycle stops.
 */
package com.velvilor.wallet.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.framework.utils.SPWeakHandler;

import java.util.ArrayList;
import java.util.List;

public class SPPayLoading extends Dialog {

    private final static int mIndicatorDelayTime = 200;
    private LinearLayout mIndicatorContainer;
    private List<ImageView> mIndiatorDatas = new ArrayList<>();
    private SPWeakHandler mHandler;
    private int mPrevousPosition;
    private PayLoadingRunnable mPayLoadingRunnable;
    private final static int mImageDotsCount = 3;
    public static final int INDICATORMARGIN = 7;
    public Context mContext;

    public SPPayLoading(Context context) {
        super(context);
        mContext = context;
        mHandler = new SPWeakHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The no-title feature is requested before setContentView, as Android requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 14) {
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            window.setDimAmount(0f);
        }
        setContentView(R.layout.wifipay_framework_dialog_pay_loading);
        View parentPanel = findViewById(R.id.wifipay_pay_loading_parentPanel);
        this.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key closes this dialog; only dismiss does.
        this.setCancelable(false);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(SPDisplayUtil.dip2px(7));
        drawable.setColor(getContext().getResources().getColor(R.color.wifipay_color_8c000000));
        parentPanel.setBackgroundDrawable(drawable);
        mIndicatorContainer = (LinearLayout) findViewById(R.id.wifipay_framework_pay_loading_dots);
        // This must come after mIndicatorContainer is found, since initIndicator clears and fills
        // it.
        initIndicator(mImageDotsCount);
        if (mPayLoadingRunnable == null) {
            mPayLoadingRunnable = new PayLoadingRunnable();
        }
        // The first step runs 200 ms after creation; from then on the runnable schedules itself.
        mHandler.postDelayed(mPayLoadingRunnable, mIndicatorDelayTime);
    }


    /**
     * Rebuilds the dot row from scratch by dropping old views and list entries. Dot 0 gets the
     * selected drawable, and each later dot gets the normal one with a 7 dp left margin, so gaps
     * appear only between dots. It works only after onCreate, which sets the container.
     */
    public void initIndicator(int size) {
        mIndicatorContainer.removeAllViews();
        if (mIndiatorDatas.size() > 0) {
            mIndiatorDatas.clear();
        }
        for (int index = 0; index < size; index++) {
            ImageView indicator = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (index == 0) {
                indicator.setBackgroundResource(R.drawable.wifipay_framework_loading_dot_select);
            } else {
                indicator.setBackgroundResource(R.drawable.wifipay_framework_loading_dot_normal);
                lp.leftMargin = SPDisplayUtil.dip2px(INDICATORMARGIN);
            }
            indicator.setLayoutParams(lp);
            mIndiatorDatas.add(indicator);
            mIndicatorContainer.addView(indicator);
        }
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss to drop the pending dot step; without it the runnable would
        // keep reposting itself after the dialog is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    // Moves the highlighted dot one step forward and reschedules itself
    private class PayLoadingRunnable implements Runnable {
        private int position = 1;

        @Override
        public void run() {
            // mPrevousPosition starts at 0, the dot highlighted by initIndicator. For example, with
            // 3 dots the positions go 1, 2, 0, 1, and so on.
            mIndiatorDatas.get(mPrevousPosition).setBackgroundResource(R.drawable.wifipay_framework_loading_dot_normal);
            mPrevousPosition = position % mIndiatorDatas.size();
            mIndiatorDatas.get(position % mIndiatorDatas.size()).setBackgroundResource(R.drawable.wifipay_framework_loading_dot_select);
            // position only grows; the modulo above maps it back into the range of dots.
            position++;
            mHandler.postDelayed(mPayLoadingRunnable, mIndicatorDelayTime);
        }
    }
}
