/*
 * Shows one home-page module as a titled five-column grid of adverts with an optional header
 * button, forwards taps to a host listener, and reports each entry's on-screen exposure. Every
 * constructor runs init, which looks up the views, connects the RecyclerView to an adapter over
 * the shared advertList and registers the header click. setData must run before any tap or
 * exposure check, because it supplies the response bean, the host listener, the module position
 * and the adverts. Exposure goes through catDotAction, either from showSucc after a one-second
 * delay or from addButtonShowSucc for every laid-out child, and listIndex keeps each position from
 * reporting twice.
 */
package com.velvilor.wallet.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.adapter.SPRecyclerDailyBenefitsAdapter;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.iface.SPIHomePageCommon;
import com.velvilor.wallet.home.iface.SPRecyclerViewItemClickListener;
import com.velvilor.wallet.home.response.SPMAdvertDetailResp;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.List;

public class SPDailyBenefitsView extends LinearLayout implements SPInitView, SPRecyclerViewItemClickListener,
        View.OnClickListener, SPIHomePageCommon {
    /**
     * Sent as the source name with every tap this view forwards to homeClickListener, for both
     * grid entries and the header button.
     */
    public static final String TAG = "DailyBenefitsView";

    private TextView tvTitle;
    private TextView tvGuide;
    private LinearLayout btnMore;
    private RecyclerView mRecyclerView;
    private SPRecyclerDailyBenefitsAdapter mAdapter;
    private List<SPAdvertDetail> advertList;
    private SPHomeClickListener homeClickListener;
    private SPMAdvertDetailResp advertDetailBean;
    /**
     * Index of this module in the home list; passed unchanged to the click listener and the
     * adapter, but reported one-based in analytics.
     */
    private int listPosition;
    /**
     * Scratch rectangle: initData fills it with the RecyclerView hit rect, and each visibility
     * check in catDotAction overwrites it with the child's visible area.
     */
    private Rect scrollBounds = new Rect();
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so
     * delayed exposure checks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Child positions already reported; setData does not clear it, so each position reports only
     * once for the life of this view.
     */
    private List<Integer> listIndex;

    public SPDailyBenefitsView(Context context) {
        super(context);
        init();
    }

    public SPDailyBenefitsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPDailyBenefitsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: initData and initListener use the views that initView looks up.
     */
    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.wifipay_view_daily_benefits, this);
        tvTitle = (TextView) findViewById(R.id.wifipay_activity_module_title_tv);
        tvGuide = (TextView) findViewById(R.id.wifipay_activity_module_title_guide_tv);
        btnMore = (LinearLayout) findViewById(R.id.wifipay_activity_module_title_ll);
        mRecyclerView = (RecyclerView) findViewById(R.id.wifipay_daily_benefits_rv);
    }

    @Override
    public void initData() {
        mRecyclerView.getHitRect(scrollBounds);
        listIndex = new ArrayList<>();
        advertList = new ArrayList<>();
        // The adapter gets the same advertList instance that setData later clears and refills in
        // place; the field is never reassigned.
        mAdapter = new SPRecyclerDailyBenefitsAdapter(getContext(), advertList, this);
        mRecyclerView.setHasFixedSize(true);
        // Five columns, so seven adverts lay out as a row of five and a row of two.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void initListener() {
        btnMore.setOnClickListener(this);
    }

    /**
     * bean and bean.adverts must not be null, since ArrayList.addAll throws NullPointerException
     * on a null collection.
     */
    public void setData(SPMAdvertDetailResp bean, int listPosition, SPHomeClickListener homeClickListener) {
        this.advertDetailBean = bean;
        this.listPosition = listPosition;
        this.homeClickListener = homeClickListener;

        // Only the exact string "N" hides the header button; null or any other value shows it.
        btnMore.setVisibility("N".equals(bean.guideFlag) ? GONE : VISIBLE);
        tvTitle.setText(bean.moduleName);
        tvGuide.setText(bean.moduleText);
        advertList.clear();
        advertList.addAll(bean.adverts);
        mAdapter.setPosition(listPosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickListener(View view) {
        int pos = mRecyclerView.getChildAdapterPosition(view);
        // Copies the module's needLogin onto the tapped advert object itself before handing it on.
        advertList.get(pos).needLogin = advertDetailBean.needLogin;
        // Slots go out one-based, so the first entry is sent as 1; the header button sends 0,
        // which keeps the two cases apart.
        homeClickListener.onClick(view, advertList.get(pos), TAG, pos + 1, listPosition);
    }

    @Override
    public void onItemLongClickListener(View view) {

    }

    @AutoDataInstrumented
    @Override
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v == btnMore)
            homeClickListener.onClick(v, advertDetailBean, TAG, 0, listPosition);
    }

    //延迟一秒后上报该坑位的曝光
    public void showSucc(final int position) {
        // Each call posts its own runnable; if several queue for one position, listIndex lets only
        // the first that finds the child visible report.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                catDotAction(position);
            }
        };
        handler.postDelayed(run, 1000);
    }

    @Override
    public void addButtonShowSucc() {
        // Uses each laid-out child's index as the position into advertList and listIndex.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            catDotAction(i);
        }
    }

    private void catDotAction(int position) {
        // position must be below advertList.size(), since get runs before the duplicate check.
        SPAdvertDetail detail = advertList.get(position);
        if (listIndex.contains(position))
            return;
        // getLocalVisibleRect returns true when some part of the child is visible; a hidden child
        // is not recorded, so a later call can still report it.
        if (mRecyclerView.getChildAt(position).getLocalVisibleRect(scrollBounds)) {
            SPLog.d("buttonsucc=====", "每日福利栏位：" + (listPosition + 1) + "坑位：" + (position + 1));
            // Recorded before the reports go out so a repeat call returns at the check above.
            listIndex.add(position);
            // Both indexes are reported one-based: module 2 with child 0 is sent as "3" and "1".
            SPAnalyUtils.addButtonShowSucc(getContext(), true, String.valueOf(listPosition + 1), String.valueOf(position + 1),
                    detail.orderBy + "", detail.aliasName, detail.getImgUrl(), detail.advertHomeType, detail.adCode, detail.contentId);
            // In-view URLs are reported only when the list is present and non-empty.
            if (detail.inviewUrls != null && detail.inviewUrls.size() > 0) {
                SPAdvertUtil.doReport(detail.inviewUrls);
            }
        }
    }
}
