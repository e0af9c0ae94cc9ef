/*
 * Serves as the base for the app's screens. It builds a shared frame with a title bar, a loading
 * overlay and a content container, and subclass layouts are inflated into that container instead
 * of replacing the frame. Lifecycle callbacks feed logging and page analytics, while dialogs,
 * toasts and progress are delegated to an SPActivityHelper created in onCreate. Fragments are
 * registered by int tag and shown one at a time in the container, and are hidden rather than
 * removed on a switch. onCreate must build the frame before setup, and fragment transactions are
 * committed only while the window is attached, so a selection made earlier is applied in
 * onAttachedToWindow.
 */
package com.velvilor.wallet.bizbase.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.analysis.tool.SpUtil;
import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPBehaviorUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.other.SPWalletInitializer;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPDepositSelectCardActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPSystemBarTintManager;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPIFragmentSwitchListener;
import com.velvilor.wallet.pay.activity.SPCouponActivity;
import com.velvilor.wallet.pay.activity.SPPassWordActivity;
import com.velvilor.wallet.pay.activity.SPSelectCardActivity;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.AutoIgnoreTrackDataOnClick;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.Locale;

public abstract class SPBaseActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int PHONE_STATE_PERMISSION_RESULT_CODE = 98987743;
    /**
     * Sentinel for mCurrentFragment meaning nothing is selected yet; while it holds, addFragment
     * selects the first tag it is given.
     */
    public static final int INVALID_FRAGMENT = -1;
    /**
     * Created in onCreate only after the initialization check, so a finish() from that check runs
     * while this is still null; the null checks in every delegate keep such early calls from
     * failing.
     */
    private SPActivityHelper mActivityHelper;

    private LayoutInflater mLayoutInflater;

    /**
     * Container inside the base layout that receives subclass layouts; set by createParentView and
     * emptied on each setContentView(int).
     */
    private FrameLayout mContentLayer;
    private FrameLayout layout_loading_view;
    private RelativeLayout wifipay_home_title_back;
    private TextView wifipay_home_title_back_text;
    private RelativeLayout wifipay_home_title_setting;
    private ImageView wifipay_home_title_back_image;
    private TextView wifipay_home_title_name;
    private TextView tv_wifipay_home_title_right;
    private ImageView wifipay_home_title_setting_img;
    private ImageView wifipay_home_title_setting_icon;
    /**
     * True while the window is attached; fragment transactions are committed only then, otherwise
     * a switch is just recorded and applied in onAttachedToWindow.
     */
    private boolean mAttached = false;
    protected FragmentManager mFragmentManager;
    /**
     * Registered fragments keyed by int tag, created lazily by addFragment; the same tag, turned
     * into a string, is the FragmentManager tag.
     */
    private SparseArray<FragmentInfo> mFragments;
    /**
     * Id of the view that fragments are added into, checked and stored by setup.
     */
    private int mContainerId;
    /**
     * Tag of the selected fragment; while detached it can point to a fragment that mLastFragment
     * does not show yet.
     */
    private int mCurrentFragment = INVALID_FRAGMENT;
    /**
     * Entry whose fragment is currently shown; doFragmentChanged compares against it to skip a
     * redundant switch and hides its fragment when switching away.
     */
    private FragmentInfo mLastFragment;
    /**
     * Frame animation taken from the loading dots' background; started and stopped with the
     * overlay, and its bitmaps are recycled in onDestroy.
     */
    private AnimationDrawable animationDrawable;
    private RelativeLayout layout_base_title;
    private LinearLayout wifipay_framework_pay_loading_dots ;
    /**
     * A color resource id, not a color value, so it goes through setStatusBarTintResource; a tint
     * of 0 in setStatusBar(boolean, int) selects it.
     */
    public final int DEFAULT_STATUS_COLOR = R.color.wifipay_color_0286EE;

    /**
     * Order matters: the base frame must exist before setup, which throws if the container id
     * cannot be found, and setAppThemeColor runs last so the host theme color overrides the status
     * bar color set just before it. When the wallet is not initialized the activity asserts and
     * calls finish(), but the rest of onCreate still runs and builds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));

        if (!SPWalletInitializer.sWalletIsInitialized) {
            SPAssert.assertFail("Why the Wallet isn't initialized?");
            finish();
        }else {
            SPAutoTrackApi.trackActivityCreate(this);
        }
        mActivityHelper = new SPActivityHelper(this);
        mLayoutInflater = LayoutInflater.from(this);
        setStatusBar(true);
        int appMainThemeColor = getResources().getColor(R.color.wifipay_color_393a3f);
        // Replaced by setAppThemeColor at the end of onCreate.
        setTransparentStatusBar(this, appMainThemeColor);
        createParentView();
        mFragmentManager = getFragmentManager();
        setup(R.id.wifipay_c_content);
        requestPermission();
        setAppThemeColor();
    }

    /**
     * 设置沉浸式状态颜色
     */
    public static void setTransparentStatusBar(Activity activity, int statusBarColor) {
        // On Lollipop and later the translucent flag is cleared and the layout extends under a
        // status bar painted with the given color; on KitKat only the translucent bit is added to
        // the window attributes; below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor); //设置颜色，状态栏背景色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //神策埋点API的onActivityStart
        SPAutoTrackApi.trackActivityStart(this);
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));
        // Example: SPHomeActivity with the flag on is reported as NewHomeActivity@wifiWallet,
        // while SPCouponActivity is reported as SPCouponActivity@wifiWallet. onStop builds the
        // same names, so each resume/pause pair refers to one page.
        if ("SPHomeActivity".equals(this.getClass().getSimpleName()) && SPHostAppServiceProxy.getInstance().isTaiChiEnable("V1_SDP_65047")) {
            SPAnalyUtils.onResume("NewHomeActivity@wifiWallet");
        }else {
            SPAnalyUtils.onResume(this.getClass().getSimpleName() + "@wifiWallet");
        }
        if (mActivityHelper != null) {
            mActivityHelper.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d);Intent:", this.getClass().getSimpleName(),this.hashCode(), intent.toString()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unlike the start event in onStart, the stop event is sent only once the wallet is
        // initialized.
        if (SPWalletInitializer.sWalletIsInitialized) {
            //神策埋点API的onActivityStop
            SPAutoTrackApi.trackActivityStop(this);
        }

        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));

        // Mirrors the naming in onStart, including the flag check for the home activity.
        if ("SPHomeActivity".equals(this.getClass().getSimpleName())) {
            if (SPHostAppServiceProxy.getInstance().isTaiChiEnable("V1_SDP_65047")) {
                SPAnalyUtils.onPause("NewHomeActivity@wifiWallet");
            }else {
                SPAnalyUtils.onPause("SPHomeActivity@wifiWallet");
            }
        }else {
            SPAnalyUtils.onPause(this.getClass().getSimpleName() + "@wifiWallet");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));
    }

    /**
     * 显示等待馒头
     */
    public void showProgress() {
        if (mActivityHelper != null)
            mActivityHelper.showPayProgress();
    }

    /**
     * 关闭等待馒头
     */
    public void dismissProgress() {
        if (mActivityHelper != null)
            mActivityHelper.dismissProgress();
    }

    /**
     * 显示等待馒头
     */
    public void showCustomProgress(String msg) {
        if (mActivityHelper != null)
            mActivityHelper.showProgress(msg);
    }

    /**
     * 关闭等待馒头
     */
    public void dismissCustomProgress() {
        // Calls the same helper method as dismissProgress.
        if (mActivityHelper != null)
            mActivityHelper.dismissProgress();
    }

    /**
     * toast
     */
    public void toast(String message) {
        if (mActivityHelper != null)
            mActivityHelper.toast(message);
    }

    /**
     * toastLong
     */
    public void toastLong(String message) {
        if (mActivityHelper != null)
            mActivityHelper.toastLong(message);
    }

    /**
     * 弹框
     */
    public void alert(String message) {
        // Passes null for the title, both listeners and the cancel text, with the confirm text
        // taken from resources.
        if (mActivityHelper != null)
            mActivityHelper.alert(null, message,
                    getString(R.string.wifipay_confirm_no_space), null, null, null);
    }

    /**
     * 弹框
     */
    public void alert(String title, String message, String yesText,
                      SPAlertDialog.onPositiveListener positiveListener, String cancelText,
                      SPAlertDialog.onNegativeListener negativeListener) {
        if (mActivityHelper != null)
            mActivityHelper.alert(title, message,
                    yesText, positiveListener, cancelText,
                    negativeListener);
    }

    /**
     * 弹框
     */
    public void alert(String title, String message, String yesText,
                      SPAlertDialog.onPositiveListener positiveListener, String cancelText,
                      SPAlertDialog.onNegativeListener negativeListener, boolean cancelable) {
        if (mActivityHelper != null)
            mActivityHelper.alert(title, message,
                    yesText, positiveListener, cancelText,
                    negativeListener, cancelable);
    }

    /**
     * 弹框
     */
    public void alert(String title, String message, String yesText,
                      SPAlertDialog.onPositiveListener positiveListener, String cancelText,
                      SPAlertDialog.onNegativeListener negativeListener, boolean cancelable,
                      SPAlertDialog.onKeyListener onKeyListener) {
        // The helper overload takes onKeyListener before cancelable, so the last two arguments
        // change places in this call.
        if (mActivityHelper != null)
            mActivityHelper.alert(title, message,
                    yesText, positiveListener, cancelText,
                    negativeListener, onKeyListener, cancelable);
    }

    /**
     * 弹框
     */
    public void alert(String message, String yesText, SPAlertDialog.onPositiveListener mShowConfirmWatcher) {
        // Short form with no title, no cancel text and no negative listener.
        alert(null, message, yesText, mShowConfirmWatcher, null, null);
    }

    /**
     * 弹框
     */
    public void alert(String title, String message, String yesText,
                      SPAlertDialog.onPositiveListener mShowConfirmWatcher) {
        alert(title, message, yesText, mShowConfirmWatcher, null, null);
    }

    /**
     * 定制弹框
     */
    public void alertView(String message, String yesText,
                          SPAlertDialog.onPositiveListener mShowConfirmWatcher, View view) {
        // The text goes in the title position with a null message, no cancel button text or
        // negative listener, and cancelable set to true.
        alertView(message, null, yesText,
                mShowConfirmWatcher, null, null, true, view);
    }

    /**
     * 定制弹框
     */
    public void alertView(String title, String message, String yesText, SPAlertDialog.onPositiveListener positiveListener, String cancelText, SPAlertDialog.onNegativeListener negativeListener, boolean cancelable, View view) {
        if (mActivityHelper != null)
            mActivityHelper.alertView(title, message,
                    yesText, positiveListener, cancelText,
                    negativeListener, cancelable, view);
    }

    /**
     * Returns the selected tag or INVALID_FRAGMENT.
     */
    public int getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Only the int overload is redirected: the layout is inflated into the content layer, so the
     * title bar and loading overlay of the base frame stay in place.
     */
    @Override
    public void setContentView(int layoutResID) {
        addCustomView(layoutResID);
    }

    /**
     * Removes earlier content so repeated setContentView calls replace rather than stack layouts,
     * building the base frame first if it is missing; returns the content layer's parent.
     */
    private View addCustomView(int layoutResID) {
        if (mContentLayer == null) {
            createParentView();
        } else {
            mContentLayer.removeAllViews();
        }
        mLayoutInflater.inflate(layoutResID, mContentLayer);
        return (View) mContentLayer.getParent();
    }

    /**
     * Covers the content with the loading overlay and runs the dots animation; needs
     * createParentView to have run.
     */
    public void showLoading() {
        layout_loading_view.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    public void hideLoading() {
        layout_loading_view.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * Lets onBackPressed decide whether a back press only dismisses the overlay.
     */
    protected boolean loadingIsShow() {
        return layout_loading_view.getVisibility() == View.VISIBLE;
    }

    /**
     * 释放资源
     */
    private static void tryRecycleAnimationDrawable(AnimationDrawable animationDrawable) {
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

    /**
     * Back first dismisses a visible loading overlay; only a press made with the overlay hidden
     * reaches the default handling.
     */
    @Override
    public void onBackPressed() {
        if (loadingIsShow()) {
            hideLoading();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 设置透明状态栏
     */
    protected void setStatusBar(boolean state) {
        // The four listed activities keep their window untouched here; every other subclass gets
        // the translucent state passed in and the default tint.
        String className = this.getClass().getSimpleName();
        if (SPSelectCardActivity.class.getSimpleName().equals(className)
                || SPPassWordActivity.class.getSimpleName().equals(className)
                || SPDepositSelectCardActivity.class.getSimpleName()
                .equals(className)
                || SPCouponActivity.class.getSimpleName()
                .equals(className)) {
        } else {
            setStatusBar(state, 0);
        }
    }

    /**
     * A tint of 0 means DEFAULT_STATUS_COLOR; any other value is used directly as a color. A new
     * tint manager is built on every call.
     */
    protected void setStatusBar(boolean state, int tintColor) {
        setTranslucentStatus(state);
        SPSystemBarTintManager tintManager = new SPSystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        if (tintColor == 0) {
            tintManager.setStatusBarTintResource(DEFAULT_STATUS_COLOR);// 通知栏所需颜色
        } else {
            tintManager.setStatusBarTintColor(tintColor);// 通知栏所需颜色
        }
    }

    /**
     * 设置状态栏透明度（仅4.4以上版本有效）
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit, leaving other flags as they are, and
        // applies the change with setAttributes.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Brings the fragment manager back in line with the registry when the window attaches, for
     * example after the same activity instance is reused: each entry's fragment is looked up again
     * by tag, every attached fragment except the selected one is detached, and the selected one
     * becomes mLastFragment, so doFragmentChanged adds or shows it only when needed.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fragment added after this point is shown at once by addFragment/switchFragment.
        mAttached = true;
        // mCurrentFragment is set only after a successful lookup in mFragments, so mFragments is
        // non-null inside this block.
        if (mCurrentFragment != INVALID_FRAGMENT) {
            // Fix state mistakes when reusing the same instance of the activity
            FragmentTransaction ft = null;
            for (int i = 0; i < mFragments.size(); i++) {
                FragmentInfo fi = mFragments.valueAt(i);
                fi.fragment = (SPBaseFragment) mFragmentManager.findFragmentByTag(String.valueOf(fi.tag));
                if (fi.fragment == null || fi.fragment.isDetached()) {
                    continue;
                }
                if (fi.tag == mCurrentFragment) {
                    mLastFragment = fi;
                    continue;
                }
                if (ft == null) {
                    ft = mFragmentManager.beginTransaction();
                }
                // Example: tags 0 and 1 are registered, 1 is selected and both are attached. Entry
                // 1 becomes mLastFragment, fragment 0 is detached here, and doFragmentChanged then
                // finds nothing to change and returns the same transaction.
                ft.detach(fi.fragment);
            }
            mAttached = true;
            // If the selected fragment was not found, doFragmentChanged adds or shows it in the
            // same transaction as the detaches.
            ft = doFragmentChanged(mCurrentFragment, ft);
            if (ft != null) {
                ft.commitAllowingStateLoss();
                // Runs the transaction immediately, so lookups by tag made right after attachment
                // see its result.
                mFragmentManager.executePendingTransactions();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here on, switches are only recorded until the next attach.
        mAttached = false;
    }

    /**
     * Installs the base layout through super.setContentView, because this class's
     * setContentView(int) would inflate into the content layer instead; it then caches the title
     * bar views and wires their clicks. The loading dots' background must be an AnimationDrawable,
     * or the cast fails.
     */
    private void createParentView() {
        View parent = mLayoutInflater.inflate(R.layout.wifipay_framework_base_activity, null);
        super.setContentView(parent);
        layout_loading_view = (FrameLayout) findViewById(R.id.layout_loading_view);

        wifipay_framework_pay_loading_dots = (LinearLayout)
                findViewById(R.id.wifipay_framework_pay_loading_dots);
        animationDrawable = (AnimationDrawable) wifipay_framework_pay_loading_dots.getBackground();

        // Looked up on the inflated parent; the other views are found through the window, which
        // now holds the same tree.
        mContentLayer = (FrameLayout) parent.findViewById(R.id.wifipay_c_content);

        layout_base_title = (RelativeLayout) findViewById(R.id.layout_base_title);

        wifipay_home_title_back = (RelativeLayout) findViewById(R.id.wifipay_home_title_back);
        wifipay_home_title_setting = (RelativeLayout) findViewById(R.id.wifipay_home_title_setting);

        wifipay_home_title_back_image = (ImageView) findViewById(R.id.wifipay_home_title_back_image);
        wifipay_home_title_back_text = (TextView) findViewById(R.id.wifipay_home_title_back_text);

        wifipay_home_title_name = (TextView) findViewById(R.id.wifipay_home_title_name);
        tv_wifipay_home_title_right = (TextView)findViewById(R.id.tv_wifipay_home_title_right);

        wifipay_home_title_setting_img = (ImageView) findViewById(R.id.wifipay_home_title_setting_img);
        wifipay_home_title_setting_icon = (ImageView) findViewById(R.id.wifipay_home_title_setting_icon);

        wifipay_home_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoIgnoreTrackDataOnClick
            public void onClick(View v) {
                // Rapid repeated taps are dropped, and a subclass returning true from
                // onTitleLeftClick keeps the activity open; otherwise the left button closes it.
                if (SPBehaviorUtil.isFastDoubleClick() || onTitleLeftClick()) {
                    return;
                }
                finish();
            }
        });

        wifipay_home_title_setting.setOnClickListener(new View.OnClickListener() {
            @AutoDataInstrumented
            @Override
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                // The right button and the right-hand text both lead to onTitleRightClick; its
                // return value is ignored.
                onTitleRightClick();
            }
        });

        tv_wifipay_home_title_right.setOnClickListener(new View.OnClickListener() {
            @AutoDataInstrumented
            @Override
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                onTitleRightClick();
            }
        });

        // Records the content layer as the fragment container; onCreate calls setup again with the
        // same id.
        setup(R.id.wifipay_c_content);
    }

    /**
     * Checks that the id resolves in the current view tree before saving it: an unknown id throws
     * IllegalStateException, and a view that is not a FrameLayout fails the cast.
     */
    public void setup(int containerId) {
        FrameLayout view = (FrameLayout) findViewById(containerId);
        if (view == null) {
            throw new IllegalStateException("No content FrameLayout found for id " + containerId);
        }
        mContainerId = containerId;
    }

    public void showPayProgress() {
        if (mActivityHelper != null)
            mActivityHelper.showPayProgress();
    }

    /**
     * Registers a fragment class under a tag without creating it; doFragmentChanged instantiates
     * it on its first show. Null args become an empty bundle, and a repeated tag replaces the
     * earlier entry.
     */
    public void addFragment(int tag, Class<?> clss, Bundle args) {
        if (mFragments == null) {
            mFragments = new SparseArray<>(2);
        }
        if (args == null) {
            args = new Bundle();
        }
        FragmentInfo f = new FragmentInfo(tag, clss, args);
        // While attached, a fragment already in the manager under this tag is reused as the
        // entry's instance and is detached if it is attached.
        if (mAttached) {
            f.fragment = (SPBaseFragment) mFragmentManager.findFragmentByTag(String.valueOf(tag));
            if (f.fragment != null && !f.fragment.isDetached()) {
                FragmentTransaction t = mFragmentManager.beginTransaction();
                t.detach(f.fragment);
                t.commitAllowingStateLoss();
            }
        }
        mFragments.put(tag, f);
        // The first tag added while nothing is selected becomes current; it is committed at once
        // when attached, otherwise onAttachedToWindow applies it.
        if (mCurrentFragment == INVALID_FRAGMENT) {
            setCurrentFragment(tag);
        }
    }

    /**
     * Variant that also replaces the entry's args and passes them to an existing fragment.
     */
    private void setCurrentFragment(int index, Bundle args) {
        doFragmentChanged(index, true, args);
    }

    private void setCurrentFragment(int index) {
        doFragmentChanged(index, false, null);
    }

    /**
     * With params the switch always happens, even to the current tag, so the fragment gets the new
     * args through onNewArgs. Without params the call is dropped when nothing is selected or the
     * tag is already current. Example: with 0 current, onSwitch(0, null) does nothing, while
     * onSwitch(0, bundle) refreshes fragment 0's args.
     */
    public void onSwitch(int tag, Bundle params) {
        if (params != null) {
            setCurrentFragment(tag, params);
        } else {
            if (mCurrentFragment != INVALID_FRAGMENT && tag != mCurrentFragment) {
                setCurrentFragment(tag);
            }
        }
    }

    public SPBaseFragment getCurrFragment() {
        return getFragment(mCurrentFragment);
    }

    /**
     * Reads the manager directly by the tag string, so it yields null for a tag whose fragment has
     * not been added yet.
     */
    public SPBaseFragment getFragment(int tag) {
        return (SPBaseFragment) mFragmentManager.findFragmentByTag(String.valueOf(tag));
    }

    @Override
    public void finish() {
        // The helper is told after the framework finish; the null check covers the call made from
        // onCreate before the helper exists.
        super.finish();

        SPLog.d("LIFECYCLE",
                String.format(Locale.CHINA, "Call finish()! --> %s (@%d)",
                        this.getClass().getSimpleName(),this.hashCode()));
        if (mActivityHelper != null) {
            mActivityHelper.finish();
        }
    }

    /**
     * Registry entry: tag and class are fixed, args is replaced when a switch carries params, and
     * fragment caches the instance, which onAttachedToWindow refreshes from the manager.
     */
    static final class FragmentInfo {
        private final int tag;
        private final Class<?> clss;
        private Bundle args;
        private SPBaseFragment fragment;

        FragmentInfo(int tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Records the new selection before any transaction, so a switch made while detached is still
     * applied on the next attach. New args are stored for a later instantiate and, if the fragment
     * already exists, handed to it through onNewArgs. Unknown tags throw IllegalStateException.
     */
    private void doFragmentChanged(int index, boolean hasArgs, Bundle args) {
        FragmentInfo fi = mFragments.get(index);
        if (fi == null) {
            throw new IllegalStateException("No fragment known for tag " + index);
        }
        mCurrentFragment = index;
        if (hasArgs) {
            fi.args = args;
            if (fi.fragment != null) {
                fi.fragment.onNewArgs(args);
            }
        }
        if (mAttached) {
            // Starts from a fresh transaction; null comes back when the tag is already shown, and
            // then nothing is committed.
            FragmentTransaction ft = doFragmentChanged(index, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Builds but does not commit the switch. The previous fragment is hidden rather than removed,
     * so its state and views survive. A new fragment is instantiated from the stored class name
     * and args, given the switch listener and added to the container under its tag string; an
     * existing one is only shown. Returns ft unchanged, possibly null, when the target is already
     * mLastFragment.
     */
    private FragmentTransaction doFragmentChanged(int index, FragmentTransaction ft) {
        FragmentInfo newInfo = mFragments.get(index);
        if (newInfo == null) {
            throw new IllegalStateException("No fragment known for tag " + index);
        }
        if (newInfo != mLastFragment) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastFragment != null && mLastFragment.fragment != null) {
                ft.hide(mLastFragment.fragment);
            }
            if (newInfo.fragment == null) {
                newInfo.fragment = (SPBaseFragment) Fragment.instantiate(this, newInfo.clss.getName(),
                        newInfo.args);
                newInfo.fragment.setSwitchListener(mSwitchListener);
                ft.add(mContainerId, newInfo.fragment, String.valueOf(newInfo.tag));
            } else {
                ft.show(newInfo.fragment);
            }
            mLastFragment = newInfo;
        }
        return ft;
    }

    /**
     * Handed to each fragment when it is created, so a fragment can request a switch through this
     * activity's onSwitch.
     */
    private SPIFragmentSwitchListener mSwitchListener = new SPIFragmentSwitchListener() {

        @Override
        public void onSwitch(int tag, Bundle wFragmentParams) {
            SPBaseActivity.this.onSwitch(tag, wFragmentParams);
        }
    };

    public void jumpAction(String action, String version) {
        Intent intent = null;
        try {
            // 替换wifipay为openpay
            String replaceAction  = action.contains("com.wifipay.action") ? action.replace("com.wifipay.action","com.openpay.action") : action;
            intent = new Intent(replaceAction);
            intent.putExtra("source", "home");
            intent.putExtra("APP_VERSION_KEY", version);
            // Limiting the intent to this package keeps resolution inside this app; a failure such
            // as no matching activity is logged rather than thrown.
            intent.setPackage(getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            SPLog.w("Exception", e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null result data is logged as an empty string.
        SPLog.d("LIFECYCLE", String.format(Locale.getDefault(), "%s (@%d): requestCode-%d,resultCode-%d, data:%s", this.getClass().getSimpleName(),this.hashCode(),
                requestCode, resultCode, data == null ? "" : data.toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "%s (@%d)", this.getClass().getSimpleName(),this.hashCode()));
        // The drawable's frames are recycled here and never used again by this activity.
        tryRecycleAnimationDrawable(animationDrawable);
        if (mActivityHelper != null) {
            mActivityHelper.dismissProgress();
            mActivityHelper.onDestroy();
        }
        // Stores the current time in milliseconds under this key each time any subclass is
        // destroyed.
        SpUtil.getInstance(this).putData("lxpay_session_endtime", System.currentTimeMillis());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SPLog.d("LIFECYCLE", getClass().getSimpleName());
        // Only this class's request code is handled, and only the first result is read; an empty
        // result array is ignored.
        if (requestCode == PHONE_STATE_PERMISSION_RESULT_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SPLog.d("tang", "READ_PHONE_STATE PERMISSION_OK!");
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    SPLog.d("tang", "READ_PHONE_STATE PERMISSION_Failed!");
                }
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (intent != null) {
            // Each intent started for a result is tagged with the caller's simple class name for
            // page tracking before it is passed on.
            intent.putExtra("track_page_reference", this.getClass().getSimpleName());
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 检查电话状态权限（结果不使用）
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 设置宿主APP的主题颜色
     */
    public void setAppThemeColor() {
        // Color.parseColor throws IllegalArgumentException if the host theme color string is not
        // in a recognized format; the same color goes to both the status bar and the title bar.
        int appMainThemeColor = Color.parseColor(SPHostAppInfoHelper.getAppTheme().getThemeColor());
        setTransparentStatusBar(this, appMainThemeColor);
        setTitleBackgroundColor(Color.parseColor(SPHostAppInfoHelper.getAppTheme().getThemeColor()));
        // Hides the divider through the subclass hook, which does nothing in this class.
        setDriverVisibility(View.GONE);
    }

    /**
     * 获取标题右边按钮
     */
    public RelativeLayout getmTitleRight() {
        return wifipay_home_title_setting;
    }

    /**
     * 设置标题左边按钮
     */
    public void setTitleLeftClose() {
       wifipay_home_title_back_image.setImageResource(R.drawable.wifipay_framework_title_bar_close);
    }

    /**
     * 设置标题左边按钮
     */
    public void setTitleLeftResource(int resId) {
        wifipay_home_title_back_image.setImageResource(resId);
        // Also makes the button's background transparent.
        wifipay_home_title_back.setBackgroundResource(R.color.wifipay_color_framework_transparent);
    }

    /**
     * 设置标题左边按钮
     */
    public void setTitleLeftResource(Drawable resId) {
        wifipay_home_title_back_image.setImageDrawable(resId);
        wifipay_home_title_back.setBackgroundResource(R.color.wifipay_color_framework_transparent);
    }

    /**
     * 设置标题左边按钮
     */
    public void setTitleLeftVisibility(int visibility) {
        wifipay_home_title_back.setVisibility(visibility);
    }

    /**
     * 设置标题左边菜单
     */
    public void setTitleLeftText(CharSequence text) {
        wifipay_home_title_back_text.setText(text);
    }

    /**
     * 设置标题内容
     */
    public void setTitleContent(CharSequence content) {
        if (wifipay_home_title_name != null) {
            wifipay_home_title_name.setText(content);
        }
    }

    /**
     * 设置标题字体颜色
     */
    public void setTitleContentColor(int color) {
        if (wifipay_home_title_name != null) {
            wifipay_home_title_name.setTextColor(color);
        }
    }

    /**
     * 设置标题字体大小
     */
    public void setContentSize(int size) {
        if (wifipay_home_title_name != null) {
            wifipay_home_title_name.setTextSize(size);
        }
    }

    /**
     * 设置标题右边按钮
     */
    public void setTitleRightResource(int resId) {
        if (wifipay_home_title_setting_img != null) {
            wifipay_home_title_setting_img.setImageResource(resId);
        }
        if(wifipay_home_title_setting!=null){
            wifipay_home_title_setting.setBackgroundResource(R.color.wifipay_color_framework_transparent);
        }
    }

    /**
     * 设置标题右边按钮
     */
    public void setTitleRightResource(Drawable drawable) {
        if (wifipay_home_title_setting_img != null) {
            wifipay_home_title_setting_img.setImageDrawable(drawable);
        }
        if(wifipay_home_title_setting!=null){
            wifipay_home_title_setting.setBackgroundResource(R.color.wifipay_color_framework_transparent);
        }
    }

    /**
     * 设置标题右边按钮
     */
    public void setTitleRightVisibility(int visibility) {
        // Shows or hides the right container, its text and its icon together.
        if (wifipay_home_title_setting != null) {
            wifipay_home_title_setting.setVisibility(visibility);
        }

        if (tv_wifipay_home_title_right != null) {
            tv_wifipay_home_title_right.setVisibility(visibility);
        }

        if (wifipay_home_title_setting_img != null) {
            wifipay_home_title_setting_img.setVisibility(visibility);
        }
    }

    /**
     * 设置右边文字
     */
    public void setRightBackText(String text) {
        if (tv_wifipay_home_title_right != null) {
            // Setting the text also makes the right-hand text visible.
            tv_wifipay_home_title_right.setVisibility(View.VISIBLE);
        }

        if (tv_wifipay_home_title_right != null)
            tv_wifipay_home_title_right.setText(text);

    }

    /**
     * 设置标题背景颜色
     */
    public void setTitleBackgroundColor(int color) {
        if (layout_base_title != null) {
            layout_base_title.setBackgroundColor(color);
        }
    }

    /**
     * 分割线显示控制，默认不做处理，子类可重写
     */
    public void setDriverVisibility(int visibility) {

    }

    /**
     * 设置标题是否显示
     */
    public void setTitleBarVisibility(int visibility) {
        if (layout_base_title != null) {
            layout_base_title.setVisibility(visibility);
        }
    }

    /**
     * Hook for the left title button: return true to keep the activity open; false lets the click
     * finish it.
     */
    public boolean onTitleLeftClick() {
        return false;
    }

    /**
     * Hook for both right-hand title views; the click listeners ignore what it returns.
     */
    public boolean onTitleRightClick() {
        return false;
    }

}
