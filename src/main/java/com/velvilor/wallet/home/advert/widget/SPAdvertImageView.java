/*
 * Shows one advert image, static or GIF, scaled to the screen width, and reports its display,
 * in-screen and click events. The caller hands it an SPAdvertDetail through notifyAdvert, which
 * copies the code, image URL and landing URL into fields and starts the load. The image stays
 * hidden until the loader returns a response. A successful load resizes the image, makes it
 * visible, sends the AdDisplay event and tracking URLs, then calls the caller's listener. Clicks
 * open the landing URL after an AdClick report, and statInScreen reports AdShowSucc at most once
 * per view.
 */
package com.velvilor.wallet.home.advert.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.ui.gif.SPGifImageView;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

/**
 * 广告 图片 View
 */
public class SPAdvertImageView extends LinearLayout implements View.OnClickListener {
    /**
     * Hidden from init until a successful load; isVisible reads its visibility.
     */
    private SPGifImageView mAdvertImg;
    /**
     * Container for optional header views added through addTopView.
     */
    private LinearLayout mTopLayout;

    /**
     * Null until notifyAdvert runs; the stat methods and the load callback dereference it, so they
     * require notifyAdvert to have run first.
     */
    private SPAdvertDetail advertDetail;
    private String advertId;
    private String imgUrl;
    private String linkUrl;
    private AdvertImageShowListener listener;

    /**
     * Set by the first statInScreen call, so the in-screen report and its URLs go out only once
     * for this view instance; notifyAdvert does not reset it.
     */
    private boolean isStatShow = false;

    /**
     * 显示回调
     */
    public interface AdvertImageShowListener {
        /**
         * 显示
         */
        void onShow();
    }

    public SPAdvertImageView(Context context) {
        this(context, null);
    }

    public SPAdvertImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SPAdvertImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
        // views, so the findViewById calls below search its children.
        LayoutInflater.from(getContext()).inflate(R.layout.wifipay_layout_advert_img_view, this, true);
        mTopLayout = (LinearLayout) findViewById(R.id.wifipay_adv_top);
        mAdvertImg = (SPGifImageView) findViewById(R.id.wifipay_advImg);
        mAdvertImg.setVisibility(GONE);
        mAdvertImg.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Clicks before notifyAdvert, or with an empty landing URL, do nothing, not even the click
        // report.
        if (getContext() != null && advertDetail != null) {
            if (!TextUtils.isEmpty(linkUrl)) {
                statClick();
                SPWebUtil.startBrowser(getContext(), linkUrl);

            }
        }
    }

    /**
     * 判断广告是否显示
     *
     * @return 是否可见
     */
    public boolean isVisible() {
        if (mAdvertImg != null && mAdvertImg.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Each call adds another header but re-applies the same 14 dp bottom margin to the image, so
     * repeated calls stack headers without stacking margins.
     */
    public void addTopView(View topView) {
        if (topView != null) {
            mTopLayout.addView(topView);
            ViewGroup.LayoutParams lp = mAdvertImg.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLp;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                marginLp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                // Wrapping non-margin params keeps their width and height, so the bottom margin
                // can be added without losing the size.
                marginLp = new ViewGroup.MarginLayoutParams(lp);
            }
            marginLp.setMargins(0, 0, 0, SPDisplayUtil.dip2px(14));
            mAdvertImg.setLayoutParams(marginLp);
        }
    }

    /**
     * 通知更新广告
     *
     * @param advertDetail 广告详情对象
     * @param listener    回调
     */
    public void notifyAdvert(SPAdvertDetail advertDetail, AdvertImageShowListener listener) {
        // A null detail is ignored, and the previous advert, listener and URLs stay in place.
        if (advertDetail != null) {
            this.advertDetail = advertDetail;
            this.advertId = advertDetail.adCode;
            this.imgUrl = advertDetail.getImgUrl();
            this.linkUrl = advertDetail.landingUrl;
            this.listener = listener;
            loadImg();
        }
    }

    /**
     * 加载图片
     */
    private void loadImg() {
        // An empty image URL loads nothing, so the view stays hidden and no event is reported.
        if (!TextUtils.isEmpty(imgUrl)) {
            // Taken before the post, so the reported download time includes the wait in the main
            // thread's queue.
            final long startTime = System.currentTimeMillis();
            // The binding runs on the main thread, whichever thread called notifyAdvert.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication())
                            .bindImageToView(imgUrl, mAdvertImg, 0, 0, new SPEasyImageLoader.IImageCallback() {
                        @Override
                        public void onImageResponse(Object response) {
                            if (response != null) {
                                SPAnalyUtils.addAdvertPicDownload(getContext(), advertId, startTime,
                                        System.currentTimeMillis(), imgUrl, linkUrl,
                                        advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
                                Drawable drawable;
                                int intrinsicWidth = 0, intrinsicHeight = 0;
                                // A Bitmap gives its size through the drawable, while a byte[]
                                // response is treated as a GIF whose size is read from the view;
                                // any other type leaves both sizes at 0.
                                if (response instanceof Bitmap) {
                                    drawable = new BitmapDrawable((Bitmap) response);
                                    intrinsicWidth = drawable.getIntrinsicWidth();
                                    intrinsicHeight = drawable.getIntrinsicHeight();
                                    mAdvertImg.setImageBitmap((Bitmap) response);
                                } else if (response instanceof byte[]) {
                                    intrinsicWidth = mAdvertImg.getGifWidth();
                                    intrinsicHeight = mAdvertImg.getGifHeight();
                                }

                                // Scales to the full screen width while keeping the aspect ratio:
                                // a 750×300 image on a 1080-pixel screen gets a height of 300 *
                                // 1080 / 750 = 432. Integer division truncates, and a zero width
                                // skips resizing, which also avoids dividing by zero.
                                if (intrinsicWidth != 0) {
                                    int targetWidth = SPDisplayUtil.getScreenWidth();
                                    int targetHeight = intrinsicHeight * targetWidth / intrinsicWidth;
                                    ViewGroup.LayoutParams params = mAdvertImg.getLayoutParams();
                                    params.width = targetWidth;
                                    params.height = targetHeight;
                                    mAdvertImg.setLayoutParams(params);
                                }
                                // Visibility, the display report and the listener follow only a
                                // non-null response; statShow has no once-only guard, so each
                                // successful load reports again.
                                mAdvertImg.setVisibility(VISIBLE);
                                statShow();
                                if (listener != null) {
                                    listener.onShow();
                                }
                            } else {
                                // A null response only logs the failure; the image stays hidden
                                // and the listener is not called.
                                SPAnalyUtils.addAdvertLoadFail(getContext(), advertId,
                                        imgUrl, linkUrl, advertDetail.adCode);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Reports the AdDisplay event and sends the detail's show tracking URLs each time it is
     * called.
     */
    public void statShow() {
        SPAnalyUtils.addAdvert(getContext(), "AdDisplay", advertId, imgUrl, linkUrl,
                advertDetail.contentId, advertDetail.contentName, 1);
        // 上报
        List<String> showUrls = advertDetail.showUrls;
        if (getContext() != null && showUrls != null && showUrls.size() > 0) {
            SPAdvertUtil.doReport(showUrls);
        }
    }

    public void statInScreen() {
        if (!isStatShow) {
            SPLog.d("--->>>", "advert in screen");
            SPAnalyUtils.addAdvert(getContext(), "AdShowSucc", advertId, imgUrl, linkUrl,
                    advertDetail.contentId, advertDetail.contentName, 1);
            // 上报
            List<String> inviewUrls = advertDetail.inviewUrls;
            if (getContext() != null && inviewUrls != null && inviewUrls.size() > 0) {
                SPAdvertUtil.doReport(inviewUrls);
            }

            isStatShow = true;
        }
    }

    /**
     * Counterpart of statShow for clicks; it uses clickUrls.
     */
    private void statClick() {
        SPAnalyUtils.addAdvert(getContext(), "AdClick", advertId, imgUrl, linkUrl,
                advertDetail.contentId, advertDetail.contentName, 1);
        // 上报
        List<String> clickUrls = advertDetail.clickUrls;
        if (getContext() != null && clickUrls != null && clickUrls.size() > 0) {
            SPAdvertUtil.doReport(clickUrls);
        }
    }
}
