/*
 * Runs in one of two modes, chosen in onCreate by whether the intent carries a bill. In list mode,
 * requestBills fetches page mPageNo, appends the result to mBills, and showBills gives the sticky
 * adapter a fresh list of everything loaded. The scroll listener and onAuthSucceed both call
 * requestBills, and mLoading and mHasMore stop overlapping requests and requests past the last
 * page. Tapping a row starts this activity again with that bill, and the new instance takes the
 * detail path.
 */
package com.velvilor.wallet.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.home.adapter.SPMyDetailAdapter;
import com.velvilor.wallet.home.adapter.SPWalletBillStickyAdapter;
import com.velvilor.wallet.home.config.SPBizMainConstants;
import com.velvilor.wallet.home.request.SPWalletBillReq;
import com.velvilor.wallet.home.response.SPWalletDetailResp;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 账单. Without extras it lists the bills page by page under month headers; started with a bill
 * under SPBizMainConstants.EXTRA_WALLET_BILL it shows that bill's details.
 */
public class SPWalletBillActivity extends SPBaseServiceActivity {
    /**
     * Rows asked for per request. onSuccess compares each page's size against this value to decide
     * whether another page exists.
     */
    private static final int PAGE_SIZE = 20;

    private StickyListHeadersListView mBillListView;
    private TextView mEmptyView;
    private SPWalletBillStickyAdapter mBillAdapter;
    /**
     * Every bill loaded so far, in page order. The row click indexes into this list.
     */
    private final List<SPWalletDetailResp.ResultObjectBean.ListBean> mBills = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and moves forward only when a page arrives
     * successfully.
     */
    private int mPageNo = 1;
    private boolean mHasMore = true;
    /**
     * Set when a request starts and cleared in onAfter, so scroll events during a fetch add no
     * second request.
     */
    private boolean mLoading = false;

    @Override
    @NonNull
    protected String getServiceName() {
        return "SERVICE_KEY_BILL_SERVICE";
    }

    /**
     * Starts list mode, since no bill extra is set. The service instance is passed under
     * KEY_SERVICE_INSTANCE with request code 0.
     */
    public static void startActivityForResult(@NonNull Activity activity, int serviceInstance) {
        Intent intent = new Intent(activity, SPWalletBillActivity.class);
        intent.putExtra(KEY_SERVICE_INSTANCE, serviceInstance);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            checkClearTop(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPWalletDetailResp.ResultObjectBean.ListBean bill = (SPWalletDetailResp.ResultObjectBean.ListBean)
                getIntent().getSerializableExtra(SPBizMainConstants.EXTRA_WALLET_BILL);
        if (bill != null) {
            // The detail mode sends no request. Everything it shows comes from the bill in the
            // intent.
            initDetail(bill);
        } else {
            initList();
            // Before the sign-in has finished the first page is asked for in onAuthSucceed.
            if (SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
                requestBills();
            }
        }
    }

    @Override
    public void onAuthSucceed(SPIUser user) {
        super.onAuthSucceed(user);
        // mBillAdapter is set only in initList, so a sign-in that finishes on a detail screen
        // fetches nothing.
        if (mBillAdapter != null) {
            requestBills();
        }
    }

    private void initList() {
        setTitleContent(getString(R.string.wifipay_home_bill_title));
        setContentView(R.layout.wifipay_activity_wallet_bill);
        mBillListView = (StickyListHeadersListView) findViewById(R.id.wifipay_bill_list);
        mEmptyView = (TextView) findViewById(R.id.wifipay_bill_empty);
        mBillAdapter = new SPWalletBillStickyAdapter(this);
        mBillListView.setAdapter(mBillAdapter);
        mBillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPAutoTrackApi.trackListView(parent, view, position);
                // A position with no matching entry in mBills opens nothing.
                if (position < 0 || position >= mBills.size()) {
                    return;
                }
                Intent intent = new Intent(SPWalletBillActivity.this, SPWalletBillActivity.class);
                // The bill goes in under the extra that onCreate reads, so the new instance opens
                // in detail mode.
                intent.putExtra(SPBizMainConstants.EXTRA_WALLET_BILL, mBills.get(position));
                startActivity(intent);
            }
        });
        // The next page is asked for when the last row comes into view.
        mBillListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is visible. For example, with 20 rows, the first
                // visible row at 12 and 8 rows visible, 12 + 8 >= 20 triggers a request. The zero
                // check keeps an empty list from requesting, and repeated calls are stopped by the
                // guard in requestBills.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestBills();
                }
            }
        });
    }

    private void requestBills() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        // Captured so the callback moves on from the page actually requested.
        final int pageNo = mPageNo;
        SPWalletBillReq req = new SPWalletBillReq();
        req.addParam("pageNo", String.valueOf(pageNo));
        req.addParam("pageSize", String.valueOf(PAGE_SIZE));
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPWalletDetailResp>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                showPayProgress();
            }

            @Override
            public void onSuccess(SPWalletDetailResp response, Object tag) {
                List<SPWalletDetailResp.ResultObjectBean.ListBean> list = null;
                // A missing resultObject or list is treated as an empty page. That ends paging,
                // and if nothing was loaded before, the empty view appears.
                if (response.resultObject != null) {
                    list = response.resultObject.list;
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                // A short page is the last one.
                mHasMore = list.size() >= PAGE_SIZE;
                // For example, a request for page 2 that returns 20 rows sets the next page to 3
                // and keeps paging on. A page of 7 rows stops it.
                mPageNo = pageNo + 1;
                mBills.addAll(list);
                showBills();
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                // Stops paging so a failing request is not repeated on every scroll; the error
                // itself is left to the default handling.
                mHasMore = false;
                showBills();
                return false;
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                // Clears the flag set when the request began, so a later scroll can request again
                // unless mHasMore has been turned off.
                mLoading = false;
                dismissProgress();
            }
        });
    }

    private void showBills() {
        // Also reached after an error when no page has loaded yet, which shows the empty view in
        // place of the list.
        if (mBills.isEmpty()) {
            mBillAdapter.clear();
            mEmptyView.setVisibility(View.VISIBLE);
            mBillListView.setVisibility(View.GONE);
        } else {
            // Passes a new list holding every bill loaded so far, not just the latest page.
            mBillAdapter.refreshAdapter(new ArrayList<>(mBills));
            mEmptyView.setVisibility(View.GONE);
            mBillListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The detail rows use the labels of R.array.wifipay_bill_details_type: 1 description, 3 trade
     * time and 10 status; the status shows red when the list highlights it (status 0 or 3).
     */
    private void initDetail(SPWalletDetailResp.ResultObjectBean.ListBean bill) {
        setTitleContent(getString(R.string.wifipay_home_bill_detail_title));
        setContentView(R.layout.wifipay_activity_wallet_bill_detail);
        TextView titleView = (TextView) findViewById(R.id.wifipay_bill_detail_title);
        TextView amountView = (TextView) findViewById(R.id.wifipay_bill_detail_amount);
        ListView detailListView = (ListView) findViewById(R.id.wifipay_bill_detail_list);

        // The title is the bill's description, except for transfers, which are titled income or
        // outgoing according to the bill's direction.
        String title = bill.bizDesc;
        if (SPBizMainConstants.BIZCODE_TRANSFER.equals(bill.bizCode)) {
            title = getString(isIncome(bill) ? R.string.wifipay_bill_transfer_income_simple
                    : R.string.wifipay_bill_transfer_out_simple);
        }
        titleView.setText(title);
        amountView.setText(SPWalletBillStickyAdapter.getAmount(bill));
        amountView.setTextColor(SPWalletBillStickyAdapter.getAmountColor(bill));

        String[] typeArray = SPResourcesUtil.getStringArray(R.array.wifipay_bill_details_type);
        List<Map<String, Object>> rows = new ArrayList<>();
        addRow(rows, typeArray[10], bill.statusDesc);
        addRow(rows, typeArray[1], bill.bizDesc);
        addRow(rows, typeArray[3], bill.tradeTime);
        boolean statusError = "0".equals(bill.status) || "3".equals(bill.status);
        detailListView.setAdapter(new SPMyDetailAdapter(rows, statusError, this, ""));
    }

    private static boolean isIncome(SPWalletDetailResp.ResultObjectBean.ListBean bill) {
        // direction is compared as text against the string form of the income constant, so a null
        // direction counts as outgoing.
        return String.valueOf(SPBizMainConstants.WALLET_BILL_DIRECTION_INCOME).equals(bill.direction);
    }

    private static void addRow(List<Map<String, Object>> rows, String type, String content) {
        Map<String, Object> row = new HashMap<>();
        row.put(SPBizMainConstants.TYPE, type);
        // Null or empty content becomes "", so a row never shows the word null.
        row.put(SPBizMainConstants.CONTENT, TextUtils.isEmpty(content) ? "" : content);
        rows.add(row);
    }
}
