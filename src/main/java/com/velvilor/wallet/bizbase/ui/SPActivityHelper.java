/*
 * Gives an Activity helpers for navigation, teardown and dialogs, holding the Activity and an
 * SPDialogHelper built from it in the constructor. The owning Activity forwards its onDestroy and
 * finish calls here. onDestroy resets a platform text cache by reflection and then walks the
 * content view tree to detach and clear drawables. The toast, alert, progress and alertView
 * methods all forward to the shared SPDialogHelper, and the shorter alert overloads fill in null
 * or false for the arguments they omit.
 */
package com.velvilor.wallet.bizbase.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.framework.widget.SPAlertDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Controls parts of an Activity's lifecycle, such as onDestroy, and its dialogs.
 */

public class SPActivityHelper {
    private Activity mActivity;
    private SPDialogHelper mDialogHelper;

    public SPActivityHelper(final Activity activity) {
        mActivity = activity;
        mDialogHelper = new SPDialogHelper(activity);
    }

    /**
     * CLEAR_TOP plus SINGLE_TOP means that if an instance of mClass is already in the task, every
     * activity above it is finished and that instance gets the intent through onNewIntent instead
     * of being recreated; with a null bundle no extras are added.
     */
    public static void startActivityClearTop(@NonNull Activity mContext, @NonNull Class mClass, Bundle mBundleExtras) {
        Intent i = new Intent(mContext, mClass);
        if (mBundleExtras != null) {
            i.putExtras(mBundleExtras);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(i);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Runs before finalizeRecycle so the view walk happens even if the reflection step fails.
     */
    public void onDestroy() {
        try {
            // Replaces the static sCached array of android.text.TextLine with a fresh array of
            // three null slots, dropping whatever the old slots referenced; a missing class or
            // field, or denied access, is caught as a Throwable and only printed.
            Class clazz = Class.forName("android.text.TextLine");
            Field field = clazz.getDeclaredField("sCached");
            field.setAccessible(true);
            field.set(null, Array.newInstance(clazz, 3));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        finalizeRecycle();
    }

    /**
     * Only dismisses the current dialog; it does not finish the Activity, which the caller still
     * has to do.
     */
    public void finish() {
        mDialogHelper.dismissDialog();
    }

    protected void onNewIntent(Intent intent) {
        // do nothing...
    }

    public void onStart() {
    }

    /**
     * The first child of android.R.id.content is the root of the layout set by the Activity; if
     * there is no child, getChildAt returns null and recycleView returns at once.
     */
    private void finalizeRecycle() {
        ViewGroup contentView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        recycleView(contentView.getChildAt(0));
    }

    /**
     * Depth-first and post-order: every descendant is cleared before the view itself, so a
     * ViewGroup's children lose their drawables before the group's own background is removed.
     */
    private void recycleView(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childNum = vg.getChildCount();
            for (int i = 0; i < childNum; i++) {
                View child = vg.getChildAt(i);
                recycleView(child);
            }
        }

        Drawable background = view.getBackground();
        if (background != null) {
            // Clearing the callback first stops the drawable from holding a reference back to the
            // view after the background is removed.
            background.setCallback(null);
        }
        view.setBackgroundDrawable(null);

        view.destroyDrawingCache();

        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            Drawable drawable = iv.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            iv.setImageDrawable(null);
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Passing null for all four sides removes left, top, right and bottom compound
            // drawables at once.
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    /// dialog

    public void toast(String msg) {
        mDialogHelper.toast(msg);
    }

    public void toastLong(String msg) {
        mDialogHelper.toastLong(msg);
    }

    public void alert(String title, String message, String positive, SPAlertDialog.onPositiveListener positiveListener, String negative, SPAlertDialog.onNegativeListener negativeListener) {
        mDialogHelper.alert(title, message, positive, positiveListener, negative, negativeListener);
    }

    public void alert(String title, String message, String positive, SPAlertDialog.onPositiveListener positiveListener, String negative, SPAlertDialog.onNegativeListener negativeListener, boolean cancelable) {
        mDialogHelper.alert(title, message, positive, positiveListener, negative, negativeListener, cancelable);
    }

    public void alert(String title, String message, String positive, SPAlertDialog.onPositiveListener positiveListener, String negative, SPAlertDialog.onNegativeListener negativeListener, SPAlertDialog.onKeyListener keyListener, boolean cancelable) {
        mDialogHelper.alert(title, message, positive, positiveListener, negative, negativeListener, keyListener, cancelable);
    }

    /**
     * Shorthand with no title and no negative button; for example alert("Done", "OK", l) becomes
     * alert(null, "Done", "OK", l, null, null).
     */
    public void alert(String message, String positive, SPAlertDialog.onPositiveListener positiveListener) {
        alert(null, message, positive, positiveListener, null, null);
    }

    public void dismissProgress() {
        mDialogHelper.dismissDialog();
    }

    public void showProgress(String msg) {
        mDialogHelper.showProgressDialog(msg);
    }

    /**
     * Shorthand with no message and no negative button, and with cancelable forced to false, so
     * the dialog cannot be dismissed with back or an outside touch.
     */
    public void alertView(String title, String positive, SPAlertDialog.onPositiveListener positiveListener, View contentView) {
        alertView(title, null, positive, positiveListener, null, null, false, contentView);
    }

    public void alertView(String title, String message, String positive, SPAlertDialog.onPositiveListener positiveListener, String negative, SPAlertDialog.onNegativeListener negativeListener, boolean cancelable, View contentView) {
        mDialogHelper.alertView(title, message, positive, positiveListener, negative, negativeListener, cancelable, contentView);
    }

    public void showPayProgress() {
        if (mDialogHelper != null) {
            mDialogHelper.showPayProgressDialog();
        }
    }
}
