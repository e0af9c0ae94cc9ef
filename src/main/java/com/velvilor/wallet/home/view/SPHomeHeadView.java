/*
 * Renders the home header. It has three tappable buttons, each an icon and label taken from a list
 * of applications, plus a balance text; on the older layout it adds a themed background and a
 * marquee notice. The constructor flag picks the layout. setData binds entries 0, 1 and 2 to the
 * left, middle and right buttons and fills the balance, refreshBalance caches and shows a new
 * balance, and onClick sends the tapped button's entry to the listener given to setData. setData
 * reads indexes 0 to 2 whenever the list is non-empty, so callers supply at least three entries.
 */
package com.velvilor.wallet.home.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.util.SPBehaviorUtil;
import com.velvilor.wallet.bizbase.bean.SPTheme;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthService;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;
import com.velvilor.wallet.framework.widget.SPRelativeLayout;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.bean.SPApplicationBean;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.manager.SPHomeCatManager;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

public class SPHomeHeadView extends LinearLayout implements SPInitView, View.OnClickListener {
	private List<SPApplicationBean> data;
	private SPHomeClickListener homeClickListener;
	private SPRelativeLayout btnLeft, btnMiddle, btnRight;
	private ImageView imgLeft, imgMiddle, imgRight;
	private TextView tvLeft, tvMiddle, tvBalance, tvRight;
	private Context context;
	public static final String TAG = "HomeHeadView";
	// 默认的app图标
	private int[] defaultImage = { R.drawable.wifipay_home_header_bill_n, R.drawable.wifipay_home_header_remain_n,
			R.drawable.wifipay_home_header_bankcard_n };
	/**
	 * Same left, middle, right order as defaultImage, used as placeholders on the new layout.
	 */
	private int[] defaultNewImage = { R.drawable.wifipay_home_header_new_bill_n, R.drawable.wifipay_home_header_new_remain_n,
			R.drawable.wifipay_home_header_new_bankcard_n };
	private SPMarqueeView marqueeView;
	public SPTheme theme;
	private LinearLayout layout_wifipay_view_home_head;
	/**
	 * Last value passed to refreshBalance; setData prefers it over the stored balance.
	 */
	private String balance;
	/**
	 * Defaults to false, so views built from XML use the older layout with marquee and theme.
	 */
	private boolean isNewHomePage;

	public SPHomeHeadView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SPHomeHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public SPHomeHeadView(Context context, boolean isNewHomePage) {
		super(context);
		this.isNewHomePage = isNewHomePage;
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
		if (isNewHomePage) {
			LayoutInflater.from(getContext()).inflate(R.layout.wifipay_view_new_home_head, this);
		} else {
			LayoutInflater.from(getContext()).inflate(R.layout.wifipay_view_home_head, this);
			// The marquee and themed background exist only in the older layout, so marqueeView
			// stays null on the new one and setMarquee checks the flag before using it.
			marqueeView = (SPMarqueeView) findViewById(R.id.wifipay_home_head_marquee);
			theme = SPHostAppInfoHelper.getAppTheme();
			layout_wifipay_view_home_head = (LinearLayout) findViewById(R.id.layout_wifipay_view_home_head);
			if (theme != null) {
				// Color.parseColor throws IllegalArgumentException when the theme color is not a
				// parseable color string such as a #RRGGBB value.
				layout_wifipay_view_home_head.setBackgroundColor(Color.parseColor(theme.getThemeColor()));
			}
		}
		imgLeft = (ImageView) findViewById(R.id.wifipay_home_head_left_image);
		imgMiddle = (ImageView) findViewById(R.id.wifipay_home_head_middle_image);
		imgRight = (ImageView) findViewById(R.id.wifipay_home_head_right_image);
		tvLeft = (TextView) findViewById(R.id.wifipay_home_head_left_text);
		tvMiddle = (TextView) findViewById(R.id.wifipay_home_head_middle_text);
		tvBalance = (TextView) findViewById(R.id.wifipay_home_head_content_balance);
		tvRight = (TextView) findViewById(R.id.wifipay_home_head_right_text);
		btnLeft = (SPRelativeLayout) findViewById(R.id.wifipay_rl_left);
		btnMiddle = (SPRelativeLayout) findViewById(R.id.wifipay_rl_middle);
		btnRight = (SPRelativeLayout) findViewById(R.id.wifipay_rl_right);
	}

	@Override
	public void initData() {
		context = SPContextProvider.getInstance().getApplication();
	}

	@Override
	public void initListener() {
		btnLeft.setOnClickListener(this);
		btnMiddle.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public void setData(List<SPApplicationBean> data, int showType, SPHomeClickListener homeClickListener) {
		this.homeClickListener = homeClickListener;
		this.data = data;
		if (data != null && data.size() > 0) {
			// Each icon is loaded from the entry's URL, with the slot's default drawable for the
			// chosen layout as placeholder.
			int defaultImage = isNewHomePage ? defaultNewImage[0] : this.defaultImage[0];
			SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(data.get(0).iconUrl, imgLeft, defaultImage, 0);
			if (isNewHomePage) {
				// Both calls receive the list, the 0-based index and the 1-based slot, but in
				// opposite order: homeButtonShowSucc takes showType, then slot, then index, while
				// homeHeadButtonShow takes index, then slot.
				SPHomeCatManager.homeButtonShowSucc(data, showType, 1, 0);
			} else {
				SPHomeCatManager.homeHeadButtonShow(data, 0, 1);
			}
			defaultImage = isNewHomePage ? defaultNewImage[1] : this.defaultImage[1];
			SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(data.get(1).iconUrl, imgMiddle, defaultImage, 0);
			if (isNewHomePage) {
				SPHomeCatManager.homeButtonShowSucc(data, showType, 2, 1);
			} else {
				SPHomeCatManager.homeHeadButtonShow(data, 1, 2);
			}
			defaultImage = isNewHomePage ? defaultNewImage[2] : this.defaultImage[2];
			SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(data.get(2).iconUrl, imgRight, defaultImage, 0);
			if (isNewHomePage) {
				SPHomeCatManager.homeButtonShowSucc(data, showType, 3, 2);
			} else {
				SPHomeCatManager.homeHeadButtonShow(data, 2, 3);
			}
			tvLeft.setText(data.get(0).elementName);
			tvMiddle.setText(data.get(1).elementName);
			tvRight.setText(data.get(2).elementName);
			// Balance source order: a value cached by refreshBalance, otherwise, for a logged-in
			// user, the string stored under sp_balance_key in the personal store. If both are
			// empty the text is left as it was.
			if (!TextUtils.isEmpty(balance)) {
				tvBalance.setText("¥ " + balance);
			} else {
				if (isLogin()) {
					String amount = SPStoreFactory.createPersonalStore().get("sp_balance_key");
					if (!TextUtils.isEmpty(amount)) {
						tvBalance.setText("¥ " + amount);
					}
				}
			}
		}
	}

	private boolean isLogin() {
		SPIAuthService authService = SPModuleServiceManager.getInstance().getAuthService();
		// A missing auth service counts as not logged in.
		return authService != null ? authService.isLogin() : false;
	}

	public void refreshBalance(String balance) {
		this.balance = balance;
		// An empty or null balance shows the placeholder string resource instead of an amount.
		// That empty value is also cached, so a later setData falls back to the stored balance.
		if (TextUtils.isEmpty(balance)) {
			tvBalance.setText(getContext().getString(R.string.wifipay_home_header_content_price));
		} else {
			tvBalance.setText("¥ " + balance);
		}
	}

	public void setMarquee(SPAdvertDetail advertDetail) {
		if (!isNewHomePage) {
			// A null advert hides the marquee; SPMarqueeView.setData returns early on null, so its
			// previous content stays behind the hidden view.
			marqueeView.setVisibility(advertDetail == null ? GONE : VISIBLE);
			marqueeView.setData(advertDetail);
		}
	}

	@Override
	@AutoDataInstrumented
	public void onClick(View v) {
		SPAutoTrackApi.trackViewOnClick(v);
		// Taps in quick succession are dropped, and taps before setData has supplied entries do
		// nothing.
		if (SPBehaviorUtil.isFastDoubleClick()) {
			return;
		}
		if (data == null || data.isEmpty()) {
			return;
		}
		if (v == btnLeft) {
			// The button index goes as position, and the row position is 0 for all three header
			// buttons.
			homeClickListener.onClick(v, data.get(0), TAG, 0, 0);
		} else if (v == btnMiddle) {
			homeClickListener.onClick(v, data.get(1), TAG, 1, 0);
		} else if (v == btnRight) {
			homeClickListener.onClick(v, data.get(2), TAG, 2, 0);
		}
	}

}
