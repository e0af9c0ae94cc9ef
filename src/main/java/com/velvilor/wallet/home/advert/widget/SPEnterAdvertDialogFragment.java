/*
 * Shows the entrance advert as a full-width dialog that cannot be cancelled. The advert detail
 * travels in the arguments Bundle, and onCreate copies its image URL, landing URL and show time
 * into fields that every later stats call reuses. The image loads asynchronously. When it arrives,
 * the view is resized to the image's aspect ratio, and if a show time is set a seconds countdown
 * starts. Starting the dialog reports the show. An image click reports a click and jumps to the
 * landing URL, while closing or the countdown ending logs an event and dismisses with the timer
 * stopped.
 */
package com.velvilor.wallet.home.advert.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.ui.gif.SPGifImageView;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPEventConstants;
import com.velvilor.wallet.framework.utils.SPCountDown;
import com.velvilor.wallet.home.advert.SPAdvertHelper;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

/**
 * 入场广告
 */
public class SPEnterAdvertDialogFragment extends SPBaseDialogFragment implements View.OnClickListener,
        SPCountDown.OnCountDownListener, DialogInterface.OnKeyListener {
    /**
     * Receives onShow when the dialog starts and onJump with a landing URL; it lives only in this
     * field, not in the arguments Bundle.
     */
    private SPAdvertDialogListener listener;
    private SPAdvertDetail advertDetail;
    /**
     * Fixed to the home-entrance advert id and sent with every analytics event from this dialog.
     */
    private String advertId = SPAdvertHelper.ADVERT_HOME_ENTER_ID;
    private String srcUrl;
    private String linkUrl;
    //广告的展示总时长
    private int totalShowTime;
    /**
     * Picks the *_NEW variant of each event constant when true.
     */
    private boolean isNewHomePage;
    private TextView mCountText;
    private SPCountDown mCountDown;
    /**
     * Last secondsLeft reported by the countdown, sent with close and system-back events; stays 0
     * if the countdown never ran.
     */
    private int mCurrentTime;

    /**
     * The advert goes into the arguments under "enterAdvert" so onCreate can read it back; the
     * listener is set directly on the instance.
     */
    public static SPEnterAdvertDialogFragment newInstance(SPAdvertDetail advertDetail, SPAdvertDialogListener listener) {
        SPEnterAdvertDialogFragment enterAdvertDialogFragment = new SPEnterAdvertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("enterAdvert", advertDetail);
        enterAdvertDialogFragment.setArguments(bundle);
        enterAdvertDialogFragment.setListener(listener);
        return enterAdvertDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments or a null advert, srcUrl and linkUrl stay null and totalShowTime stays
        // 0, so no countdown is ever shown.
        Bundle bundle = getArguments();
        if (bundle != null) {
            advertDetail = (SPAdvertDetail) bundle.getSerializable("enterAdvert");
            if (advertDetail != null) {
                srcUrl = advertDetail.getImgUrl();
                linkUrl = advertDetail.landingUrl;
                totalShowTime = advertDetail.getShowTime();
            }
        } else {
            SPLog.w("EnterAdvertDialogFragment Arguments is NULL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wifipay_layout_home_enter_advert, container, false);
        ImageView close = (ImageView) view.findViewById(R.id.wifipay_enter_advert_close);
        close.setOnClickListener(this);

        mCountText = (TextView) view.findViewById(R.id.wifipay_home_advert_countdowm);

        final SPGifImageView advertImg = (SPGifImageView) view.findViewById(R.id.wifipay_enter_advert_img);
        advertImg.setOnClickListener(this);
        // The countdown is started only from this callback, so the timer never runs before the
        // image loader has answered.
        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindImageToView(srcUrl, advertImg, 0, 0, new SPEasyImageLoader.IImageCallback() {
            @Override
            public void onImageResponse(Object o) {
                if (o instanceof byte[]) {
                    //按图片原始宽高比，根据当前宽度算出高度
                    ViewGroup.LayoutParams layoutParams = advertImg.getLayoutParams();
                    layoutParams.width = advertImg.getWidth();
                    // Following the comment above, a 750×1000 image in a 1080-px-wide view would
                    // be given a height of about 1440 px.
                    layoutParams.height = SPDisplayUtil.getHeightByRatio(advertImg.getGifWidth(), advertImg.getGifHeight(), advertImg.getWidth());
                    advertImg.setLayoutParams(layoutParams);
                }
                // A zero or negative show time hides the counter and starts no timer, so the
                // dialog then stays until closed or clicked.
                if (totalShowTime > 0) {
                    mCountText.setVisibility(View.VISIBLE);
                    beginCount();
                } else {
                    mCountText.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Forces the window to the full screen width while keeping whatever height its attributes
        // already have.
        window.setLayout(metrics.widthPixels, window.getAttributes().height);
        // A colour of 0 makes the window background fully transparent, so only the layout's own
        // drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));

        dialog.setOnKeyListener(this);
        // Neither back nor an outside touch can cancel it; onKey also swallows the back press.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // onStart runs again each time the host returns to the foreground, so onShow and the show
        // stats can repeat.
        doShow();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the views go away so no countdown callback touches mCountText
        // afterwards.
        if (mCountDown != null) {
            mCountDown.stopTime();
        }
        super.onDestroyView();
    }

    public void setNewHomePage(boolean isNewHomePage) {
        this.isNewHomePage = isNewHomePage;
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_enter_advert_close) {
            dismissByClose();
        } else if (v.getId() == R.id.wifipay_enter_advert_img) {
            dismissByClick();
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity has saved its state; stopping
     * the countdown keeps onCountDownFinished from firing later.
     */
    public void dismissAndStopTime() {
        dismissAllowingStateLoss();
        if (mCountDown != null) {
            mCountDown.stopTime();
        }
    }

    @Override
    public void onCountDownFinished() {
        // Jumps only when a landing URL exists and the dialog is still visible, so a countdown
        // ending after dismissal does not navigate; it dismisses in every case.
        if (!TextUtils.isEmpty(linkUrl) && isShowing()) {
            if (listener != null) {
                listener.onJump(linkUrl);
            }
            String tce = isNewHomePage ? SPEventConstants.TCCOUNTFINISH_NEW : SPEventConstants.TCCOUNTFINISH;
            SPAnalyUtils.addEnterAdvert(getActivity(), tce, advertId, srcUrl, linkUrl, "", advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
        }
        dismissAndStopTime();
    }

    @Override
    public void onCountDownRun(int time, int secondsLeft) {
        mCurrentTime = secondsLeft;
        setCountText(secondsLeft);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of back is consumed; returning true keeps the dialog open, and
        // other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //do nothing
            return true;
        }
        return false;
    }

    private void beginCount() {
        // The counter shows the full time at once, e.g. "5s" for a show time of 5, before the
        // first tick arrives.
        setCountText(totalShowTime);
        // Each call creates a fresh countdown, and this fragment receives its ticks and finish
        // through the listener methods above.
        mCountDown = new SPCountDown(totalShowTime);
        mCountDown.setListener(this);
        mCountDown.runTime(1000);
    }

    private void setCountText(int secondsLeft) {
        String countText = secondsLeft + "s";
        mCountText.setText(countText);
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    private void doShow() {
        if (listener != null) {
            listener.onShow();
        }
        // onShow always reaches the listener, but show stats are skipped while the activity is
        // finishing.
        if (!getActivity().isFinishing()) {
            statShow();
        }
    }

    /**
     * step: 点击关闭按钮
     */
    public void dismissByClose() {
        String tce = isNewHomePage ? SPEventConstants.TCADVERTDIALOGQUIT_NEW : SPEventConstants.TCADVERTDIALOGQUIT;
        // The seconds left go as text, e.g. "3" if closed with three seconds remaining.
        SPAnalyUtils.addEnterAdvert(getActivity(), tce, advertId, srcUrl, linkUrl, mCurrentTime + "", advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
        dismissAndStopTime();
    }

    /**
     * step: 统计系统按键离开事件
     */
    public void clickHome() {
        //属于异常流程，广告不会移除
        String tce = isNewHomePage ? SPEventConstants.TCADVERTSYSTEMBACK_NEW : SPEventConstants.TCADVERTSYSTEMBACK;
        // Only logs the event; the dialog is left on screen.
        SPAnalyUtils.addEnterAdvert(getActivity(), tce, advertId, srcUrl, linkUrl, mCurrentTime + "", advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
    }

    /**
     * step: 点击广告图，有落地页时跳转并关闭广告
     */
    public void dismissByClick() {
        // The click is reported even without a landing URL, in which case the dialog stays open.
        statClick();
        if (!TextUtils.isEmpty(linkUrl)) {
            if (listener != null) {
                listener.onJump(linkUrl);
            }
            dismissAndStopTime();
        }
    }

    private void statShow() {
        String tce = isNewHomePage ? SPEventConstants.TCADDIALOGSHOW_NEW : SPEventConstants.TCADDIALOGSHOW;
        SPAnalyUtils.addEnterAdvert(getActivity(), tce, advertId, srcUrl, linkUrl, "", advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
        List<String> showUrls = advertDetail.showUrls;
        // Show and in-view tracking URLs are both reported at show time, each list only when
        // non-empty and an activity is attached.
        if (getActivity() != null && showUrls != null && showUrls.size() > 0) {
            SPAdvertUtil.doReport(showUrls);
        }
        List<String> inviewUrls = advertDetail.inviewUrls;
        if (getActivity() != null && inviewUrls != null && inviewUrls.size() > 0) {
            SPAdvertUtil.doReport(inviewUrls);
        }
    }

    private void statClick() {
        String tce = isNewHomePage ? SPEventConstants.TCADDIALOGCLICK_NEW : SPEventConstants.TCADDIALOGCLICK;
        SPAnalyUtils.addEnterAdvert(getActivity(), tce, advertId, srcUrl, linkUrl, "", advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
        List<String> clickUrls = advertDetail.clickUrls;
        // Click tracking URLs are reported only when present and an activity is attached.
        if (getActivity() != null && clickUrls != null && clickUrls.size() > 0) {
            SPAdvertUtil.doReport(clickUrls);
        }
    }

    public void setListener(SPAdvertDialogListener listener) {
        this.listener = listener;
    }
}
