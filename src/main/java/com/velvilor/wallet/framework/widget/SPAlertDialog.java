/*
 * Shows an alert with an optional title, a message and one or two buttons, and is built through
 * Builder: setter calls collect in Params, createAlert copies them onto a new instance, and show
 * also displays it. Views are only laid out when onCreate runs on first show. At that point
 * initView finds the views and buildView pushes the stored title, message and button texts into
 * them. The buttons, and the back key when an onKeyListener is set, dismiss the dialog unless the
 * host Activity is finishing, then call the matching callback. mContext is cast to Activity, so
 * the Builder must receive an Activity.
 */
package com.velvilor.wallet.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPAlertDialog extends Dialog {
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mButtonPositiveText;
    private CharSequence mButtonNegativeText;
    /**
     * Fallback label loaded from resources in initView, used when neither button text was set.
     */
    private CharSequence mDefaultButtonText;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mButtonNegative;
    private TextView mButtonPositive;
    private Context mContext;
    private onNegativeListener mNegativeListener;
    private onPositiveListener mPositiveListener;
    private LinearLayout mMsgLl;
    private FrameLayout mMsgFl;

    //监听系统keyCode事件
    private OnKeyListener mSysmKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Only the first BACK event is consumed, and only when an onKeyListener is set.
            // Otherwise false lets the dialog's default cancel run.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (null != mOnKeyListener) {
                    if (null != mContext && !((Activity) mContext).isFinishing()) {
                        dismiss();
                    }
                    mOnKeyListener.onKeyListener();
                    return true;
                }
            }
            return false;
        }
    };

    public interface onPositiveListener {
        void onPositive();
    }

    public interface onNegativeListener {
        void onNegative();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        @AutoDataInstrumented
        public void onClick(View v) {
            SPAutoTrackApi.trackViewOnClick(v);
            int id = v.getId();
            // Button1 is the negative button and button2 the positive one. Each skips dismiss
            // while the Activity is finishing, then notifies its listener if one is set.
            if (id == R.id.wifipay_alert_button1) {
                if (null != mContext && !((Activity) mContext).isFinishing()) {
                    dismiss();
                }
                if (mNegativeListener != null) {
                    mNegativeListener.onNegative();
                }
            } else if (id == R.id.wifipay_alert_button2) {
                if (null != mContext && !((Activity) mContext).isFinishing()) {
                    dismiss();
                }
                if (mPositiveListener != null) {
                    mPositiveListener.onPositive();
                }
            }
        }
    };
    private onKeyListener mOnKeyListener;

    /**
     * Private, so instances come only from Builder.createAlert.
     */
    private SPAlertDialog(Context context) {
        super(context);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The feature is requested before setContentView, as Android requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.wifipay_framework_dialog_alert);
        setCanceledOnTouchOutside(false);
        initView();
        // buildView needs the views and mDefaultButtonText set up by initView, so the two must run
        // in this order.
        buildView();
    }

    private void initView() {
        View mAlertParentPanel = findViewById(R.id.wifipay_alert_parentPanel);
        GradientDrawable mAlertParentPanelDrawable = new GradientDrawable();
        mAlertParentPanelDrawable.setColor(getContext().getResources().getColor(R.color.wifipay_color_ffffff));
        // Rounded white panel background; GradientDrawable takes the radius in pixels, not dp.
        mAlertParentPanelDrawable.setCornerRadius(10f);
        mAlertParentPanel.setBackgroundDrawable(mAlertParentPanelDrawable);

        mTitleView = (TextView) findViewById(R.id.wifipay_alert_title);
        // Hidden by default; buildView shows it only when a non-empty title was stored.
        mTitleView.setVisibility(View.GONE);
        mMessageView = (TextView) findViewById(R.id.wifipay_alert_message);
        mButtonNegative = (TextView) findViewById(R.id.wifipay_alert_button1);
        mButtonPositive = (TextView) findViewById(R.id.wifipay_alert_button2);
        mMsgLl = (LinearLayout) findViewById(R.id.wifipay_alert_contentPanel);
        mMsgFl = (FrameLayout) findViewById(R.id.wifipay_alert_message_fl);
        mDefaultButtonText = getContext().getString(R.string.wifipay_common_confirm);
    }

    private void buildView() {
        mButtonPositive.setOnClickListener(mClickListener);
        mButtonNegative.setOnClickListener(mClickListener);

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        }
        mMessageView.setText(mMessage);
        adjustButtons();
        // Installs the Android key listener, which forwards to the onKeyListener stored by the
        // overload below.
        setOnKeyListener(mSysmKeyListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored for buildView. Once views exist, the title is also shown immediately, even when
        // it is empty.
        mTitle = title;
        if (null != mTitleView) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (null != mMessageView) {
            mMessageView.setText(mMessage);
        }
    }

    public void setButtonPositiveText(CharSequence buttonText) {
        // Only stored here and read by adjustButtons during onCreate, so a change made after the
        // first show does not reach the buttons.
        mButtonPositiveText = buttonText;
    }

    public void setButtonNegativeText(CharSequence buttonText) {
        mButtonNegativeText = buttonText;
    }

    public void setPositiveListener(onPositiveListener l) {
        mPositiveListener = l;
    }

    public void setNegativeListener(onNegativeListener l) {
        mNegativeListener = l;
    }

    public void setOnKeyListener(onKeyListener l) {
        this.mOnKeyListener = l;
    }

    // 两个按钮文字都有时显示双按钮，否则只显示一个确认按钮
    private void adjustButtons() {
        // Example: with only a negative text "Cancel", the single visible button is the positive
        // one labelled Cancel, and clicking it calls onPositive, not onNegative.
        if (mButtonPositiveText != null && mButtonNegativeText != null) {
            mButtonPositive.setText(mButtonPositiveText);
            mButtonNegative.setText(mButtonNegativeText);
        } else {
            CharSequence buttonText = mButtonPositiveText;
            if (buttonText == null) {
                buttonText = mButtonNegativeText;
                if (buttonText == null) {
                    buttonText = mDefaultButtonText;
                }
            }
            // Writes the chosen label back, so mButtonPositiveText matches what is shown.
            mButtonPositiveText = buttonText;
            mButtonNegative.setVisibility(View.GONE);
            mButtonPositive.setText(mButtonPositiveText);
        }
    }

    /**
     * Holds Builder values until createAlert. apply forwards title, message and texts only when
     * they are non-null, so unset ones keep the dialog's defaults. The three listeners are always
     * copied, possibly as null.
     */
    private static class Params {
        private CharSequence mTitle;
        private CharSequence mMessage;
        private onPositiveListener mPositiveListener;
        private CharSequence mButtonPositiveText;
        private onNegativeListener mNegativeListener;
        private CharSequence mButtonNegativeText;
        private onKeyListener mOnKeyListener;

        public void apply(SPAlertDialog dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (null != mMessage) {
                dialog.setMessage(mMessage);
            }
            if (null != mButtonNegativeText) {
                dialog.setButtonNegativeText(mButtonNegativeText);
            }
            if (null != mButtonPositiveText) {
                dialog.setButtonPositiveText(mButtonPositiveText);
            }
            dialog.setOnKeyListener(mOnKeyListener);
            dialog.setPositiveListener(mPositiveListener);
            dialog.setNegativeListener(mNegativeListener);
        }
    }

    public static class Builder {
        /**
         * All setters mutate this one Params, so two createAlert calls yield dialogs with
         * identical settings.
         */
        private Params P;
        private Context mContext;

        public Builder(Context context) {
            P = new Params();
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setButtonPositiveText(CharSequence text) {
            P.mButtonPositiveText = text;
            return this;
        }

        public Builder setButtonNegativeText(CharSequence text) {
            P.mButtonNegativeText = text;
            return this;
        }

        public Builder setPositiveListener(onPositiveListener l) {
            P.mPositiveListener = l;
            return this;
        }

        public Builder setNegativeListener(onNegativeListener l) {
            P.mNegativeListener = l;
            return this;
        }

        public Builder setOnKeyLiserner(onKeyListener l) {
            P.mOnKeyListener = l;
            return this;
        }

        public SPAlertDialog createAlert() {
            // Creates the dialog without showing it; its views are built on first show.
            SPAlertDialog dialog = new SPAlertDialog(mContext);
            P.apply(dialog);
            return dialog;
        }

        public SPAlertDialog show() {
            SPAlertDialog dialog = createAlert();
            dialog.show();
            return dialog;
        }
    }

    public interface onKeyListener {
        void onKeyListener();
    }

    /**
     * 在内容区域展示扩展布局
     *
     * @param view
     */
    public void showTitMsgView(View view) {
        // Must be called after the dialog has been shown. Before that, mMsgLl is null and
        // setGroupView silently does nothing.
        setGroupView(mMsgLl, view);
    }

    /**
     * 在消息区域展示扩展布局 (原有控件设置不可见)
     *
     * @param view
     */
    public void showMessageView(View view) {
        setGroupView(mMsgFl, view);
    }

    /**
     * @param repVG 容器布局，原有子控件被隐藏
     * @param tagVG 添加到容器中的布局
     */
    private void setGroupView(ViewGroup repVG, View tagVG) {
        // Existing children are hidden, not removed, and the new view is appended, so a second
        // call also hides the view added earlier. A view that already has a parent makes addView
        // throw IllegalStateException.
        if (null != repVG && null != tagVG) {
            int childCount = repVG.getChildCount();
            for (int i = 0; i < childCount; i++) {
                repVG.getChildAt(i).setVisibility(View.GONE);
            }
            repVG.addView(tagVG);
        }
    }
}
