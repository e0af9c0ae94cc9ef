/*
 * Shows one advert notice as scrolling text and reports its display and clicks. setData sets the
 * text, starts the scroll, and records an AdDisplay event with show and in-view URL reports. When
 * the advert has a landing URL, tapping the view records AdClick with the click URL reports and
 * then opens that URL in a browser. The view must be created with an SPHomeActivity context, which
 * initData casts; that activity later supplies the window manager and hosts the browser launch.
 */
package com.velvilor.wallet.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.activity.SPHomeActivity;
import com.velvilor.wallet.home.advert.SPAdvertHelper;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.advert.widget.SPMarqueeTextView;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

public class SPMarqueeView extends LinearLayout implements SPInitView {

	private SPMarqueeTextView mMarqueeTextView;
	private SPAdvertDetail advertDetail;
	/**
	 * Fixed advert id sent with both display and click events.
	 */
	private String advertId = SPAdvertHelper.ADVERT_HOME_NOTICE_ID;
	private SPHomeActivity activity;

	public SPMarqueeView(Context context) {
		super(context);
		init();
	}

	public SPMarqueeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SPMarqueeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public void init() {
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.wifipay_layout_marquee_view, this);
		mMarqueeTextView = (SPMarqueeTextView) findViewById(R.id.wifipay_home_marqueeTextView);
	}

	@Override
	public void initData() {
		// The cast throws ClassCastException unless the view's context is an SPHomeActivity.
		activity = (SPHomeActivity) getContext();
	}

	@Override
	public void initListener() {
	}

	public void setData(SPAdvertDetail advertDetail) {
		// Null input leaves the text, scroll and click handler as they were.
		if (advertDetail == null) {
			return;
		}
		this.advertDetail = advertDetail;
		mMarqueeTextView.setText(this.advertDetail.content);
		// The text view receives the activity's window manager before startScroll is called with
		// the advert's marqueen value.
		mMarqueeTextView.init(activity.getWindowManager());
		mMarqueeTextView.startScroll(this.advertDetail.marqueen);
		statShow();
		final String linkUrl = this.advertDetail.landingUrl;
		// No click listener is attached when the landing URL is null or empty.
		if (!TextUtils.isEmpty(linkUrl)) {
			setOnClickListener(new OnClickListener() {
				@Override
				@AutoDataInstrumented
				public void onClick(View v) {
					SPAutoTrackApi.trackViewOnClick(v);
					statClick();
					SPWebUtil.startBrowser(activity, linkUrl);
				}
			});
		}
	}

	private void statShow() {
		// Both stat methods read advertDetail, so they run only after setData has stored a
		// non-null advert.
		SPAnalyUtils.addAdvert(getContext(), "AdDisplay", advertId, advertDetail.getImgUrl(),
				advertDetail.landingUrl, advertDetail.contentId, advertDetail.contentName,
				3);
		List<String> shows = advertDetail.showUrls;
		if (shows != null && shows.size() > 0) {
			SPAdvertUtil.doReport(shows);
		}
		List<String> inviews = advertDetail.inviewUrls;
		if (getContext() != null && inviews != null && inviews.size() > 0) {
			SPAdvertUtil.doReport(inviews);
		}
	}

	private void statClick() {
		SPAnalyUtils.addAdvert(getContext(), "AdClick", advertId, advertDetail.getImgUrl(),
				advertDetail.landingUrl, advertDetail.contentId, advertDetail.contentName,
				3);
		List<String> clicks = advertDetail.clickUrls;
		if (clicks != null && clicks.size() > 0) {
			SPAdvertUtil.doReport(clicks);
		}
	}
}
