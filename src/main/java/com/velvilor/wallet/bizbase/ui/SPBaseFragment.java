/*
 * Serves as a base Fragment that logs every lifecycle callback, reports resume, destroy, hidden
 * changes, view creation and visibility hints to SPAutoTrackApi, and reports start and stop to
 * SPAnalyUtils under the same key. One static SPFragmentsVisible is shared by all instances:
 * onResume pushes the class simple name and onStop removes it. The same onResume and onStop pair
 * flips fragmentInvisible, which decides whether runOnUiThreadSafely runs anything. setContentView
 * wraps a subclass layout in a frame with a loading overlay, and showLoading and hideLoading
 * depend on it having run. Dialog, toast and progress calls go to the host SPBaseActivity and are
 * dropped silently when the fragment is detached.
 */
package com.velvilor.wallet.bizbase.ui;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPFragmentsVisible;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPIFragmentSwitchListener;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.Locale;

public class SPBaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * Static, so it holds entries from every SPBaseFragment in the process; two live instances of
     * the same class push the same name, since entries are simple class names.
     */
    private static SPFragmentsVisible lfFragments_visible_stack = new SPFragmentsVisible();
    private AnimationDrawable animationDrawable;
    private String instanceDesc;
    private SPIFragmentSwitchListener mSwitchListener;
    /**
     * Starts true and is false only between onResume and onStop; onPause does not change it, so a
     * paused but not stopped fragment still counts as visible.
     */
    private boolean fragmentInvisible = true;
    private FrameLayout layout_activity_view;
    private FrameLayout layout_loading_view;
    private LinearLayout wifipay_framework_pay_loading_dots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", getClass().getSimpleName(),
                hashCode()));
        // Set here and used as the key for both push in onResume and remove in onStop.
        instanceDesc = getClass().getSimpleName();
        SPLog.i(TAG, instanceDesc + " : onCreate()");
    }

    @Override
    @AutoDataInstrumented
    public void onResume() {
        // Tracking is called before super.onResume, while onDestroy and onHiddenChanged also track
        // before calling super.
        SPAutoTrackApi.trackFragmentResume(this);
        super.onResume();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", getClass().getSimpleName(),
                hashCode()));
        lfFragments_visible_stack.push(instanceDesc);
        SPLog.i(TAG, instanceDesc + " : onResume()");
        SPLog.i(TAG, "FragmentsVisible: " + lfFragments_visible_stack.toString());
        fragmentInvisible = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", getClass().getSimpleName(),
                hashCode()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", getClass().getSimpleName(),
                hashCode()));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Inflates the base layout with no parent, then inflates layoutResID into its
     * layout_activity_view frame. It returns the outer wrapper, not the inner layout, so a
     * fragment returning it from onCreateView also shows the loading overlay. The background of
     * the loading dots view must be an AnimationDrawable, or the cast throws a ClassCastException.
     */
    public View setContentView(int layoutResID) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wifi_pay_base_fragment, null);
        layout_activity_view = (FrameLayout) view.findViewById(R.id.layout_activity_view);
        layout_loading_view = (FrameLayout) view.findViewById(R.id.layout_loading_view);
        wifipay_framework_pay_loading_dots = (LinearLayout) view.findViewById(R.id.wifipay_framework_pay_loading_dots);
        animationDrawable = (AnimationDrawable) wifipay_framework_pay_loading_dots.getBackground();
        ViewGroup.inflate(getActivity(), layoutResID, layout_activity_view);
        return view;
    }

    /**
     * Requires setContentView to have run first, since before that layout_loading_view and
     * animationDrawable are null.
     */
    protected void showLoading() {
        layout_loading_view.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    protected void hideLoading() {
        layout_loading_view.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * Stops the animation, recycles the bitmap of every BitmapDrawable frame and clears all
     * callbacks; after this the frames can no longer be drawn, so the drawable must not be shown
     * again.
     */
    private static void tryRecycleAnimationDrawable(final AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            animationDrawable.stop();
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animationDrawable.setCallback(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", getClass().getSimpleName(),
                hashCode()));
        // Uses the same name plus "@wifiWallet" key as the onPause call in onStop, so each start
        // and stop pair refers to one page.
        SPAnalyUtils.onResume(getClass().getSimpleName() + "@wifiWallet");
    }

    @Override
    public void onStop() {
        super.onStop();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", getClass().getSimpleName(),
                hashCode()));
        // Only this stop report is guarded; an exception from it is printed and the visibility
        // state below is still updated.
        try {
            SPAnalyUtils.onPause(getClass().getSimpleName() + "@wifiWallet");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragmentInvisible = true;
        lfFragments_visible_stack.remove(instanceDesc);
    }

    @Override
    @AutoDataInstrumented
    public void onDestroy() {
        SPAutoTrackApi.trackFragmentDestroy(this);
        super.onDestroy();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", getClass().getSimpleName(),
                hashCode()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", getClass().getSimpleName(),
                hashCode()));
    }

    @Override
    @AutoDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        SPAutoTrackApi.trackOnHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (hidden:%b) (@%d)",
                getClass().getSimpleName(), hidden, hashCode()));
    }

    public void setSwitchListener(SPIFragmentSwitchListener switchListener) {
        mSwitchListener = switchListener;
    }

    /**
     * Does nothing when no listener was set through setSwitchListener.
     */
    public void onSwitch(int type, Bundle extras) {
        if (mSwitchListener != null) {
            mSwitchListener.onSwitch(type, extras);
        }
    }

    /**
     * Merges newArgs into the existing arguments, overwriting keys they share; the fragment must
     * have been given an arguments Bundle, since getArguments returns null otherwise.
     */
    void onNewArgs(Bundle newArgs) {
        Bundle args = getArguments();
        args.putAll(newArgs);
    }

    /**
     * The host must be an SPBaseActivity or the cast fails; the result is null while the fragment
     * is not attached, which every helper below checks.
     */
    public SPBaseActivity getBaseActivity() {
        return (SPBaseActivity) getActivity();
    }

    public void alert(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().alert(message);
        }
    }

    public void alert(String title, String message, String positive, SPAlertDialog.onPositiveListener positiveListener, String negative, SPAlertDialog.onNegativeListener negativeListener) {
        if (getBaseActivity() != null) {
            getBaseActivity().alert(title, message, positive, positiveListener, negative, negativeListener);
        }
    }

    public void alert(String message, String positive, SPAlertDialog.onPositiveListener positiveListener) {
        if (getBaseActivity() != null) {
            getBaseActivity().alert(message, positive, positiveListener);
        }
    }

    public void alertView(String title, String positive, SPAlertDialog.onPositiveListener positiveListener, View contentView) {
        if (getBaseActivity() != null) {
            getBaseActivity().alertView(title, positive, positiveListener, contentView);
        }
    }

    public void alertView(String title, String message, String positive, SPAlertDialog.onPositiveListener positiveListener, String negative, SPAlertDialog.onNegativeListener negativeListener, boolean cancelable, View contentView) {
        if (getBaseActivity() != null) {
            getBaseActivity().alertView(title, message, positive, positiveListener, negative, negativeListener, cancelable, contentView);
        }
    }

    public void dismissProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissProgress();
        }
    }

    public void showProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgress();
        }
    }

    public void showPayProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().showPayProgress();
        }
    }

    public void toast(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().toast(msg);
        }
    }

    /**
     * Does nothing if the activity is gone or finishing. On Android 6.0 (API 23) and later, a
     * permission that is not yet granted is requested with the given code, and the result goes to
     * the activity's onRequestPermissionsResult, not to callBack. A permission that is already
     * granted calls success synchronously. Below 6.0 permissions are fixed at install time, so the
     * check alone picks success or failed.
     */
    protected void getPermission(@NonNull String permission, SPBaseFragment.permissionCallBack callBack, int code) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {// 表示6.0和以上
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    // 还未获取权限，申请这个权限，回调在onRequestPermissionsResult
                    ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, code);
                    SPLog.i("wallet", "准备获取权限:" + permission);
                } else {// 已经获取权限 回调callBack.success()
                    SPLog.i("wallet", "已经获取了权限:" + permission);
                    callBack.success();
                }
            } else {// 6.0之前，
                SPLog.i("wallet", "系统版本在6.0之下，不需要动态获取权限。");
                if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                    callBack.success();
                } else {// 已经被禁止了
                    callBack.failed();
                }
            }
        }

    }

    /**
     * Drops the runnable, logging a warning, when the activity is null or finishing, or when the
     * fragment is outside its onResume to onStop window. Otherwise runOnUiThread runs it at once
     * if the caller is already on the UI thread, or posts it if not.
     */
    public void runOnUiThreadSafely(Runnable runnable) {
        if (getActivity() == null || getActivity().isFinishing() || fragmentInvisible) {
            SPLog.w("wallet", "the activity is null  or isFinishing ,the runnable will not run:" + toString());
            return;
        }
        getActivity().runOnUiThread(runnable);
    }

    @Override
    @AutoDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SPAutoTrackApi.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @AutoDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SPAutoTrackApi.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * getPermission calls failed only below Android 6.0; on newer versions a denial arrives
     * through the activity's permission result instead.
     */
    public interface permissionCallBack {
        void success();

        void failed();
    }
}
