/*
 * Shows one home-page module as a title row, an optional More button and a vertical RecyclerView
 * of advert entries. setData copies the module response into the list the adapter already holds
 * and passes the module index, login flag and click listener on to the adapter. Exposure reporting
 * runs in two ways. showSucc checks one child after a one-second delay. addButtonShowSucc checks
 * every attached child. Both go through catDotAction, which reports each visible child index once.
 * setData must run before any click or exposure check, since both read the listener and the list
 * it fills.
 */
package com.velvilor.wallet.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.adapter.SPRecyclerSelectionAdapter;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.iface.SPIHomePageCommon;
import com.velvilor.wallet.home.response.SPMAdvertDetailResp;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 优选多栏模版
 **/
public class SPSelectionRecommendView extends LinearLayout implements SPInitView, View.OnClickListener, SPIHomePageCommon {
    public static final String TAG = "SelectionRecommendView";
    private RecyclerView mRecyclerView;
    private SPRecyclerSelectionAdapter mAdapter;
    /**
     * The adapter holds this same list object from initData onward, so setData refills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<SPAdvertDetail> advertList;
    private SPMAdvertDetailResp advertDetailBean;
    private SPHomeClickListener homeClickListener;
    private TextView tvTitle, tvGuide;
    private LinearLayout btnMore;

    /**
     * Index of this module in the home list; it is reported one-based, so module 0 is logged as 1.
     */
    private int listPosition;
    /**
     * Scratch rectangle: getHitRect fills it in initData, then each getLocalVisibleRect call
     * overwrites it, and only that call's boolean result is used.
     */
    private Rect scrollBounds = new Rect();
    /**
     * Child indices already reported, so catDotAction reports a given index at most once.
     */
    private List<Integer> listIndex;
    /**
     * Created with no looper argument, so it binds to the constructing thread's looper and runs
     * delayed runnables on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Running slot counter across all reports from this view, incremented before each use.
     * Example: a big picture at child 0 gets slot 1, then a small-picture child holding three
     * adverts gets slots 2, 3 and 4.
     */
    private int realPosition = 0;

    public SPSelectionRecommendView(Context context) {
        super(context);
        init();
    }

    public SPSelectionRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPSelectionRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        LayoutInflater.from(getContext()).inflate(R.layout.wifipay_view_selection_recommend, this);
        tvTitle = (TextView) findViewById(R.id.wifipay_activity_module_title_tv);
        tvGuide = (TextView) findViewById(R.id.wifipay_activity_module_title_guide_tv);
        btnMore = (LinearLayout) findViewById(R.id.wifipay_activity_module_title_ll);
        mRecyclerView = (RecyclerView) findViewById(R.id.wifipay_selection_recommend_rv);
    }


    @Override
    public void initData() {
        this.mRecyclerView.getHitRect(scrollBounds);
        listIndex = new ArrayList<>();
        advertList = new ArrayList<>();
        mAdapter = new SPRecyclerSelectionAdapter(getContext(), advertList, this);
        mRecyclerView.setHasFixedSize(true);
        // Items stack vertically; together with setHasFixedSize, content changes do not trigger a
        // re-measure of the RecyclerView itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        btnMore.setOnClickListener(this);
    }

    public void setData(SPMAdvertDetailResp advertDetailBean, int listPosition, SPHomeClickListener homeClickListener) {
        this.advertDetailBean = advertDetailBean;
        this.listPosition = listPosition;
        this.homeClickListener = homeClickListener;
        // Only the exact value "N" hides the button; null or any other flag shows it.
        btnMore.setVisibility("N".equals(advertDetailBean.guideFlag) ? GONE : VISIBLE);
        tvTitle.setText(advertDetailBean.moduleName);
        tvGuide.setText(advertDetailBean.moduleText);
        // Clear, then addAll, keeps the list the adapter holds while replacing its contents.
        advertList.clear();
        advertList.addAll(advertDetailBean.adverts);
        mAdapter.setPosition(listPosition);
        mAdapter.needLogin(this.advertDetailBean.needLogin);
        mAdapter.setHomeClickListener(homeClickListener);
        // Runs after every adapter setter so the rebind sees the new position, login flag and
        // listener.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Only the More button is handled here; slot 0 marks the module header, because advert
        // cells report position + 1.
        if (v == btnMore) {
            homeClickListener.onClick(v, advertDetailBean, "SelectionRecommendView", 0, listPosition);
        }
    }

    /**
     * Waits 1000 ms, then checks the child at this index; the index is among attached RecyclerView
     * children, not adapter positions.
     */
    public void showSucc(final int position) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                catDotAction(position);
            }
        };
        handler.postDelayed(runnable, 1000);
    }


    @Override
    public void addButtonShowSucc() {
        // getChildCount counts only laid-out child views, so off-screen items that have no view
        // yet are not checked.
        int size = mRecyclerView.getChildCount();
        for (int i = 0; i < size; i++) {
            catDotAction(i);
        }
    }

    private void catDotAction(int position) {
        // Already reported indices return at once, even if they scroll out of view and come back.
        if (listIndex.contains(position)) return;
        View view = mRecyclerView.getChildAt(position);
        // True when any part of the child is visible on screen; a fully clipped child is skipped
        // and not recorded, so a later call can report it.
        boolean success = view.getLocalVisibleRect(scrollBounds);
        if (success) {
            // The child index is used directly as the index into advertList.
            SPAdvertDetail detail = advertList.get(position);
            // Recorded before the type check, so a child whose type matches none of the three
            // branches is marked done but reports nothing.
            listIndex.add(position);
            if ("HOME_BIG_PIC".equals(detail.advertHomeType)) {
                realPosition = realPosition + 1;
                buttionShowSucc(realPosition, detail);
            } else if ("HOME_SMALL_PIC".equals(detail.advertHomeType)) {
                // A small-picture entry reports one slot per sub-advert, not one for the entry
                // itself.
                for (SPAdvertDetail smallDetail : detail.smallAdverts) {
                    realPosition = realPosition + 1;
                    buttionShowSucc(realPosition, smallDetail);
                }
            } else if ("HOME_CAROUSEL_PIC".equals(detail.advertHomeType)) {
                for (SPAdvertDetail bigDetail : detail.carouselAdverts) {
                    realPosition = realPosition + 1;
                    buttionShowSucc(realPosition, bigDetail);
                }
            }
        }
    }

    private void buttionShowSucc(int position, SPAdvertDetail detail) {
        // Debug log with the one-based module number and the slot.
        SPLog.d("buttonsucc=====", "精品推荐栏位：" + (listPosition + 1) + "坑位：" + position);
        // Sends the exposure event with the one-based module number, the slot, and the advert's
        // order, alias, image, type, ad code and content id, all passed as strings.
        SPAnalyUtils.addButtonShowSucc(getContext(), true, String.valueOf(listPosition + 1), String.valueOf(position), String.valueOf(detail.orderBy), detail.aliasName, detail.getImgUrl(), detail.advertHomeType, detail.adCode, detail.contentId);
        List<String> showUrls = detail.inviewUrls;
        // Third-party in-view URLs are reported only when the list is non-null and non-empty.
        if (showUrls != null && showUrls.size() > 0) {
            SPAdvertUtil.doReport(showUrls);
        }
    }
}
