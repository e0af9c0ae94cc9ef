/*
 * Shows one home-page module as a titled vertical list of adverts with an optional header button,
 * forwards taps to a host listener, and reports each row's on-screen exposure. The constructors
 * run init, which finds the views, attaches an adapter over the shared advertList and registers
 * the header click. setData has to be called before taps or exposure checks, as it provides the
 * bean, the host listener, the module position and the adverts. showSucc checks one position after
 * a one-second delay and addButtonShowSucc checks every laid-out child; both go through
 * catDotAction, where listIndex blocks repeat reports.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.adapter.SPRecyclerDailyDealAdapter;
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

public class SPDailyDealView extends LinearLayout implements SPInitView, SPRecyclerViewItemClickListener,
        View.OnClickListener, SPIHomePageCommon {
    /**
     * Passed as the source name with each tap forwarded to homeClickListener, from rows and from
     * the header button alike.
     */
    public static final String TAG = "DailyDealView";

    private TextView tvTitle;
    private TextView tvGuide;
    private LinearLayout btnMore;
    private RecyclerView mRecyclerView;
    private SPRecyclerDailyDealAdapter mAdapter;
    private List<SPAdvertDetail> advertList;
    private SPHomeClickListener homeClickListener;
    private SPMAdvertDetailResp advertDetailBean;
    /**
     * This module's index in the home list; handed as-is to the listener and adapter, and reported
     * one-based to analytics.
     */
    private int listPosition;
    /**
     * Output buffer: seeded with the RecyclerView hit rect in initData, then overwritten by each
     * getLocalVisibleRect call in catDotAction.
     */
    private Rect scrollBounds = new Rect();
    /**
     * Created without a Looper, so it posts to the Looper of the thread that builds this view.
     */
    private Handler handler = new Handler();
    /**
     * Positions already reported; nothing in this class clears it, so a position reports once for
     * the life of the view, across setData calls too.
     */
    private List<Integer> listIndex;

    public SPDailyDealView(Context context) {
        super(context);
        init();
    }

    public SPDailyDealView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPDailyDealView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initView must run first because the other two steps use the views it looks up.
     */
    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.wifipay_view_daily_deal, this);
        tvTitle = (TextView) findViewById(R.id.wifipay_activity_module_title_tv);
        tvGuide = (TextView) findViewById(R.id.wifipay_activity_module_title_guide_tv);
        btnMore = (LinearLayout) findViewById(R.id.wifipay_activity_module_title_ll);
        mRecyclerView = (RecyclerView) findViewById(R.id.wifipay_daily_deal_rv);
    }

    @Override
    public void initData() {
        mRecyclerView.getHitRect(scrollBounds);
        listIndex = new ArrayList<>();
        advertList = new ArrayList<>();
        // The adapter receives the same advertList instance that setData empties and refills in
        // place, never replacing the field.
        mAdapter = new SPRecyclerDailyDealAdapter(getContext(), advertList, this);
        mRecyclerView.setHasFixedSize(true);
        // A LinearLayoutManager built from a context alone lays rows out vertically, one advert
        // per row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void initListener() {
        btnMore.setOnClickListener(this);
    }

    /**
     * Requires a non-null bean with non-null adverts, because ArrayList.addAll throws
     * NullPointerException for a null collection.
     */
    public void setData(SPMAdvertDetailResp bean, int listPosition, SPHomeClickListener homeClickListener) {
        this.advertDetailBean = bean;
        this.listPosition = listPosition;
        this.homeClickListener = homeClickListener;

        // The header button is hidden only for exactly "N"; null or any other flag shows it.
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
        // Stamps the module's needLogin onto the tapped advert before it is forwarded.
        advertList.get(pos).needLogin = advertDetailBean.needLogin;
        // The row index is sent one-based, first row as 1, while the header button sends 0.
        homeClickListener.onClick(view, advertList.get(pos), TAG, pos + 1, listPosition);
    }

    @Override
    public void onItemLongClickListener(View view) {

    }

    @AutoDataInstrumented
    @Override
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // btnMore is the only view registered here; it forwards the whole module bean instead of
        // one advert.
        if (v == btnMore)
            homeClickListener.onClick(v, advertDetailBean, TAG, 0, listPosition);
    }

    //延迟一秒后上报该坑位的曝光
    public void showSucc(final int position) {
        // A new runnable per call; duplicates for the same position are harmless because listIndex
        // stops all but the first visible check.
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
        // Treats each laid-out child's index as its position in advertList.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            catDotAction(i);
        }
    }

    private void catDotAction(int position) {
        // position has to be a valid advertList index, since this lookup happens before the
        // duplicate check.
        SPAdvertDetail detail = advertList.get(position);
        if (listIndex.contains(position))
            return;
        // true when part of the row is visible; an off-screen row is not recorded and can be
        // reported by a later call.
        if (mRecyclerView.getChildAt(position).getLocalVisibleRect(scrollBounds)) {
            SPLog.d("buttonsucc=====", "每日特惠栏位：" + (listPosition + 1) + "坑位：" + (position + 1));
            // Marked before reporting so further calls return early.
            listIndex.add(position);
            // Indexes go out one-based: module 0 and row 2 are sent as "1" and "3".
            SPAnalyUtils.addButtonShowSucc(getContext(), true, String.valueOf(listPosition + 1), String.valueOf(position + 1),
                    detail.orderBy + "", detail.aliasName, detail.getImgUrl(), detail.advertHomeType, detail.adCode, detail.contentId);
            // Skips in-view reporting when the URL list is null or empty.
            if (detail.inviewUrls != null && detail.inviewUrls.size() > 0) {
                SPAdvertUtil.doReport(detail.inviewUrls);
            }
        }
    }

}
