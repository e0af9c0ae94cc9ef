/*
 * Shows the exit advert as a full-width dialog. The back key and the underlined abandon text both
 * dismiss it and finish the host activity. Arguments supply the image and landing URLs, the image
 * is resized to its aspect ratio once loaded, and starting the dialog reports a show. The close
 * button only dismisses, while an image click reports and jumps to the landing URL. Abandon looks
 * up a separately cached advert and jumps to its landing URL if it has one; otherwise it finishes
 * the activity. Event names are string literals with a "_new" variant, and the lifecycle overrides
 * at the end forward to the auto-tracking API.
 */
package com.velvilor.wallet.home.advert.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.ui.gif.SPGifImageView;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.advert.SPAdvertHelper;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

/**
 * 出场广告
 */
public class SPExitAdvertDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Receives onShow when the dialog starts and onJump with a landing URL; it is set only through
     * setListener.
     */
    private SPAdvertDialogListener listener;
    private SPAdvertDetail advertDetail;
    /**
     * Fixed to the home-exit advert id; the abandon path uses a different id for its own event.
     */
    private String advertId = SPAdvertHelper.ADVERT_HOME_EXIT_ID;
    private String srcUrl;
    private String linkUrl;
    private boolean isNewHomePage;

    /**
     * The advert goes into the arguments under "exitAdvert" for onCreate to read back.
     */
    public static SPExitAdvertDialogFragment newInstance(SPAdvertDetail advertDetail, SPAdvertDialogListener listener) {
        SPExitAdvertDialogFragment exitAdvertDialogFragment = new SPExitAdvertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("exitAdvert", advertDetail);
        exitAdvertDialogFragment.setArguments(bundle);
        exitAdvertDialogFragment.setListener(listener);
        return exitAdvertDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments or an advert, srcUrl and linkUrl stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            advertDetail = (SPAdvertDetail) bundle.getSerializable("exitAdvert");
            if (advertDetail != null) {
                srcUrl = advertDetail.getImgUrl();
                linkUrl = advertDetail.landingUrl;
            }
        } else {
            SPLog.w("ExitAdvertDialogFragment Arguments is NULL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wifipay_layout_home_exit_advert, container, false);
        ImageView close = (ImageView) view.findViewById(R.id.wifipay_exit_advert_close);
        close.setOnClickListener(this);

        TextView abandonText = (TextView) view.findViewById(R.id.wifipay_exit_advert_text);
        // Wrapping the string in <u> tags makes Html.fromHtml render it underlined; clicks on it
        // go to the abandon path.
        abandonText.setText(Html.fromHtml("<u>" + SPResourcesUtil.getString(R.string.wifipay_exit_advert_abandon) + "</u>"));
        abandonText.setOnClickListener(this);

        final SPGifImageView advertImg = (SPGifImageView) view.findViewById(R.id.wifipay_exit_advert_img);
        // Unlike the entrance dialog, the callback only resizes the view and starts no countdown.
        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindImageToView(srcUrl, advertImg, 0, 0, new SPEasyImageLoader.IImageCallback() {
            @Override
            public void onImageResponse(Object o) {
                if (o instanceof byte[]) {
                    //按图片原始宽高比，根据当前宽度算出高度
                    ViewGroup.LayoutParams layoutParams = advertImg.getLayoutParams();
                    layoutParams.width = advertImg.getWidth();
                    layoutParams.height = SPDisplayUtil.getHeightByRatio(advertImg.getGifWidth(), advertImg.getGifHeight(), advertImg.getWidth());
                    advertImg.setLayoutParams(layoutParams);
                }
            }
        });
        advertImg.setOnClickListener(this);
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

        // Full screen width with the existing height, on a transparent background.
        window.setLayout(metrics.widthPixels, window.getAttributes().height);
        window.setBackgroundDrawable(new ColorDrawable(0));

        dialog.setOnKeyListener(this);
        // Only outside touches are blocked here; back presses reach onKey, which may finish the
        // activity.
        dialog.setCanceledOnTouchOutside(false);

        // Runs on every onStart, so the show stats repeat each time the dialog comes back to the
        // foreground.
        doShow();
    }

    public void setNewHomePage(boolean isNewHomePage) {
        this.isNewHomePage = isNewHomePage;
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_exit_advert_text) {
            dismissByClickAbandon();
        } else if (v.getId() == R.id.wifipay_exit_advert_close) {
            dismissByClose();
        } else if (v.getId() == R.id.wifipay_exit_advert_img) {
            dismissByClick();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returns false when the dialog is not showing or has no activity, so the default back
            // handling then applies.
            return finishActivity(true);
        }
        return false;
    }

    /**
     * The flag only chooses the event name: true logs a back event, false logs a give-up. Both
     * paths dismiss the dialog and then finish the host activity, returning true.
     */
    private boolean finishActivity(boolean isBackClick) {
        if (isShowing() && getActivity() != null) {
            //按的是返回键，退出
            if (isBackClick) {
                String tce = isNewHomePage ? "homeBackAdBack_new" : "homeBackAdBack";
                SPAnalyUtils.addinterceptAdClick(getActivity(), tce, advertId, srcUrl, linkUrl, advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
            } else {//点的是放弃，退出
                String tce = isNewHomePage ? "homeBackAdGiveup_new" : "homeBackAdGiveup";
                SPAnalyUtils.addinterceptAdClick(getActivity(), tce, advertId, srcUrl, linkUrl, advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
            }
            // Dismisses before finishing so the dialog is gone before the activity is torn down.
            dismiss();
            getActivity().finish();
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Unlike the entrance dialog, show stats are sent even while the activity is finishing.
     */
    private void doShow() {
        if (listener != null) {
            listener.onShow();
        }
        statShow();
    }

    public void dismissByClose() {
        // Closing only dismisses the dialog; the host activity stays open.
        String tce = isNewHomePage ? "homeBackAdClose_new" : "homeBackAdClose";
        SPAnalyUtils.addinterceptAdClick(getActivity(), tce, advertId, srcUrl, linkUrl, advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
        dismiss();
    }

    /**
     * Only logs the system-back event and leaves the dialog showing.
     */
    public void clickHome() {
        String tce = isNewHomePage ? "homeAdSystemBack_new" : "homeAdSystemBack";
        SPAnalyUtils.addinterceptAdClick(getActivity(), tce, advertId, srcUrl, linkUrl, advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
    }

    private void dismissByClickAbandon() {
        //放弃广告有落地页时跳转过去，否则退出页面
        SPAdvertDetail advertDetailCache = SPAdvertUtil.getAdvertDetailCache(getActivity(), SPAdvertHelper.ADVERT_HOME_EXIT_ABANDON_ID);
        if (advertDetailCache != null && !TextUtils.isEmpty(advertDetailCache.landingUrl)) {
            String tce = isNewHomePage ? "homeBackAdGiveup_new" : "homeBackAdGiveup";
            // This event carries the abandon id and cached landing URL with an empty source URL,
            // but its code and content fields come from the exit advert.
            SPAnalyUtils.addinterceptAdClick(getActivity(), tce, SPAdvertHelper.ADVERT_HOME_EXIT_ABANDON_ID, "", advertDetailCache.landingUrl, advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
            if (listener != null) {
                listener.onJump(advertDetailCache.landingUrl);
            }
            dismiss();
        } else {
            // With no cached landing URL, abandoning logs a give-up and finishes the activity,
            // provided the dialog is showing.
            finishActivity(false);
        }
    }

    public void dismissByClick() {
        // The click is reported even with no landing URL, in which case the dialog stays open.
        statClick();
        if (!TextUtils.isEmpty(linkUrl)) {
            if (listener != null) {
                listener.onJump(linkUrl);
            }
            dismiss();
        }
    }

    private void statShow() {
        String tce = isNewHomePage ? "homeBackAdShow_new" : "homeBackAdShow";
        SPAnalyUtils.addinterceptAdClick(getActivity(), tce, advertId, srcUrl, linkUrl, advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
        List<String> showUrls = advertDetail.showUrls;
        // Show and in-view tracking URLs are each reported only when the list is non-empty and an
        // activity is attached.
        if (getActivity() != null && showUrls != null && showUrls.size() > 0) {
            SPAdvertUtil.doReport(showUrls);
        }
        List<String> inviewUrls = advertDetail.inviewUrls;
        if (getActivity() != null && inviewUrls != null && inviewUrls.size() > 0) {
            SPAdvertUtil.doReport(inviewUrls);
        }
    }

    private void statClick() {
        String tce = isNewHomePage ? "homeBackAdClick_new" : "homeBackAdClick";
        SPAnalyUtils.addinterceptAdClick(getActivity(), tce, advertId, srcUrl, linkUrl, advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
        List<String> clickUrls = advertDetail.clickUrls;
        // Click tracking URLs are reported only when present and an activity is attached.
        if (getActivity() != null && clickUrls != null && clickUrls.size() > 0) {
            SPAdvertUtil.doReport(clickUrls);
        }
    }

    public void setListener(SPAdvertDialogListener listener) {
        this.listener = listener;
    }

    /**
     * This override and the four after it each call the superclass first and then pass the
     * lifecycle event to the auto-tracking API.
     */
    @Override
    @AutoDataInstrumented
    public void onDestroy() {
        super.onDestroy();
        SPAutoTrackApi.trackFragmentDestroy(this);
    }

    @Override
    @AutoDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SPAutoTrackApi.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @AutoDataInstrumented
    public void onResume() {
        super.onResume();
        SPAutoTrackApi.trackFragmentResume(this);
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
}
