/*
 * Shows one category's sub-apps as a grid in a RecyclerView and forwards item taps to a home click
 * listener. Construction inflates one of two layouts and builds the adapter over a list this view
 * owns. setHomeGrid or setHomeMoreGrid must then be called: each copies the category's sub-apps
 * into that list, sets strip and title visibility, and refreshes the adapter. A tap is resolved to
 * its adapter position and passed on with the sub-app at that position and the row position from
 * the last setData call.
 */
package com.velvilor.wallet.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.home.adapter.SPRecyclerGridAdapter;
import com.velvilor.wallet.home.bean.SPCategoryBean;
import com.velvilor.wallet.home.bean.SPSubApp;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.iface.SPRecyclerViewItemClickListener;
import com.velvilor.wallet.pay.payment.SPInitView;

import java.util.ArrayList;
import java.util.List;

public class SPHomeGridView extends LinearLayout implements SPInitView, SPRecyclerViewItemClickListener {

    public static final String TAG = "HomeGridView";
    private final String TYPE_GRID = "GRID";
    private final String TYPE_CATEGORY = "CATEGORY";
    private boolean isHomePage;
    private List<SPSubApp> subAppList;
    private SPCategoryBean categoryBean;
    private SPRecyclerGridAdapter mAdapter;
    private SPHomeClickListener homeClickListener;
    private int listPosition;
    private RecyclerView mRecyclerView;
    private TextView tvTitle;
    private View grayStrip;
    /**
     * Defaults to true, so views built from XML take the new layout with four columns; only the
     * three-argument constructor can choose the older layout.
     */
    private boolean isNewHomePage = true;
    private String appVersion;

    public SPHomeGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPHomeGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SPHomeGridView(Context context, boolean isNewHomePage, String appVersion) {
        super(context);
        // Assigned before init() because initView and initData branch on this flag.
        this.isNewHomePage = isNewHomePage;
        this.appVersion = appVersion;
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
            LayoutInflater.from(getContext()).inflate(R.layout.wifipay_view_new_home_grid, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.wifipay_view_home_grid, this);
            // The title exists only in the older layout, so tvTitle stays null on the new one and
            // setData touches it only when isNewHomePage is false.
            tvTitle = findViewById(R.id.wifipay_tv_title);
        }
        grayStrip = findViewById(R.id.wifipay_gray_strip);
        mRecyclerView = findViewById(R.id.wifipay_rv_grid);
    }

    @Override
    public void initData() {
        subAppList = new ArrayList<>();
        // The adapter is given subAppList; setData later clears and refills this same list object
        // rather than assigning a new one.
        mAdapter = new SPRecyclerGridAdapter(getContext(), subAppList, isNewHomePage, appVersion);
        mRecyclerView.setHasFixedSize(true);
        // Four columns on the new layout, three on the older one; for example, nine sub-apps fill
        // three full rows on the older layout.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), isNewHomePage ? 4 : 3));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void initListener() {

    }

    public void setHomeGrid(SPCategoryBean categoryBean, String type, boolean stripState,
                            int listPosition, SPHomeClickListener homeClickListener) {
        isHomePage = true;
        setData(categoryBean, type, stripState, isHomePage, listPosition, homeClickListener);
    }

    public void setHomeMoreGrid(SPCategoryBean categoryBean, boolean stripState, int listPosition,
                                SPHomeClickListener homeClickListener) {
        isHomePage = false;
        // The strip is hidden when stripState is true, the reverse of setData. On the older layout
        // setData then gets an empty type and false, which sets the strip to GONE, so this setting
        // holds only on the new layout.
        grayStrip.setVisibility(stripState ? GONE : VISIBLE);
        setData(categoryBean, "", false, isHomePage, listPosition, homeClickListener);
    }

    private void setData(SPCategoryBean categoryBean, String type, boolean stripState, boolean isHomePage,
                         int listPosition, SPHomeClickListener homeClickListener) {
        this.categoryBean = categoryBean;
        this.homeClickListener = homeClickListener;
        this.listPosition = listPosition;
        if (!isNewHomePage) {
            // An empty or GRID type hides the title and lets stripState pick the strip; any other
            // type, such as CATEGORY, shows the strip and the title with the category name.
            if (TextUtils.isEmpty(type) || TYPE_GRID.equals(type)) {
                grayStrip.setVisibility(stripState ? VISIBLE : GONE);
                tvTitle.setVisibility(GONE);
            } else {
                tvTitle.setVisibility(VISIBLE);
                grayStrip.setVisibility(VISIBLE);
                tvTitle.setText(categoryBean.categoryName);
            }
        }
        // Clearing first makes repeated calls replace the grid rather than append to it.
        subAppList.clear();
        subAppList.addAll(categoryBean.subAppList);
        mAdapter.setData(isHomePage, listPosition);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClickListener(View view) {
        // getChildAdapterPosition maps the tapped child back to its adapter index, which matches
        // the index in categoryBean.subAppList because setData copied that list in order.
        int position = mRecyclerView.getChildAdapterPosition(view);
        // Before any setData call categoryBean is null and taps are ignored.
        if (categoryBean != null) {
            homeClickListener.onClick(view, categoryBean.subAppList.get(position), TAG, position,
                    listPosition);
        }
    }

    @Override
    public void onItemLongClickListener(View view) {

    }

    public SPRecyclerGridAdapter getAdapter() {
        return mAdapter;
    }
}
