/*
 * Shows the vouchers passed in the intent as a list at 90% of the screen width, with a footer row
 * for using no coupon. Picking a voucher or the footer row changes the voucher list in place and
 * then returns it through selectCoupon, so every path out of the screen sends the same two extras
 * with result code 3. The list, the no-coupon flag and the footer indicator are shared by both
 * click handlers. onCreate reads the extras before initView because the adapter and the footer's
 * starting state depend on them.
 */
package com.velvilor.wallet.pay.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPImageView;
import com.velvilor.wallet.pay.newpay.adapter.SPCouponAdapter;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.Serializable;
import java.util.List;

public class SPCouponActivity extends SPBaseActivity {
    /**
     * The same list object goes to the adapter and back in the result, so changes to each
     * voucher's checked flag show in both places.
     */
    private List<SPVoucherBO> data;
    private ListView wifipay_select_coupon_list;
    /**
     * Holds true only while the footer's no-coupon row is the choice; it is returned under the key
     * it arrived with.
     */
    private boolean isNoSelectedCoupon;
    private View footerView;
    /**
     * For example, a display 1080 px wide gives a window (int) (1080 * 0.90) = 972 px wide; the
     * cast truncates.
     */
    private static final float SCALE = 0.90f;
    /**
     * Assigned in initView after the item listener is built, but before the list can be clicked,
     * so the listener's use of it is reached only once it is set.
     */
    private SPImageView noChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = this.getWindowManager();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * SCALE);
        getWindow().setAttributes(lp);
        setTitleBarVisibility(View.GONE);
        setContentView(R.layout.wifipay_activity_select_coupon);
        // Taps outside the window do not close it on these API levels, so the screen ends only
        // through a choice or the back dialog.
        if (Build.VERSION.SDK_INT > 11) {
            this.setFinishOnTouchOutside(false);
        }
        // Stays null when the extra is missing; the item handler and the footer handler both check
        // for null before using it.
        data = (List<SPVoucherBO>) getIntent().getSerializableExtra("coupon_list");
        isNoSelectedCoupon = getIntent().getBooleanExtra("select_coupon_index", false);
        initView();
    }

    private void initView() {
        wifipay_select_coupon_list = (ListView) findViewById(R.id.wifipay_select_card_list);
        final SPCouponAdapter adapter = new SPCouponAdapter(this, data);
        wifipay_select_coupon_list.setAdapter(adapter);
        wifipay_select_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPAutoTrackApi.trackListView(parent, view, position);
                if (data == null || data.get(position) == null)
                    return;
                // Leaves exactly one voucher checked; picking position 2 of 4 sets index 2 to true
                // and indexes 0, 1 and 3 to false.
                for (int i = 0; i < data.size(); i++) {
                    SPVoucherBO voucher = data.get(i);
                    if (i == position) {
                        voucher.setDefaultChecked(true);
                    } else {
                        voucher.setDefaultChecked(false);
                    }
                    data.set(i, voucher);
                }
                adapter.notifyDataSetChanged();
                // 选中时，none 需要取消
                noChecked.setSelected(false);
                isNoSelectedCoupon = false;
                // Any voucher pick ends the screen at once; there is no separate confirm step.
                selectCoupon();
            }
        });
        footerView = LayoutInflater.from(this).inflate(R.layout.wifipay_activity_coupon_listview_footer, null);
        wifipay_select_coupon_list.addFooterView(footerView);
        noChecked = (SPImageView) footerView.findViewById(R.id.wifipay_coupon_item_btn);
        // The footer starts out showing the no-coupon state it was given.
        if (isNoSelectedCoupon) {
            noChecked.setSelected(true);
        } else {
            noChecked.setSelected(false);
        }
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View view) {
                SPAutoTrackApi.trackViewOnClick(view);
                // A second tap while the footer is already selected changes nothing, but still
                // returns the result below.
                if (noChecked.isSelected() == false) {
                    noChecked.setSelected(true);
                    isNoSelectedCoupon = true;
                    // Clears every voucher's flag, so the returned list has no checked voucher
                    // while the no-coupon flag is true.
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            SPVoucherBO coupon = data.get(i);
                            coupon.setDefaultChecked(false);
                            data.set(i, coupon);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                selectCoupon();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; "yes" hands the coupons back as they came, so the
        // password sheet shows again with the coupon it showed before.
        alert("", getString(R.string.wifipay_give_up_transaction), getString(R.string.wifipay_common_yes),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        selectCoupon();
                    }
                }, getString(R.string.wifipay_common_no), null);
    }

    private void selectCoupon() {
        // This local Intent shadows the field, so the list must be reached as this.data.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The list came from getSerializableExtra, so the cast holds for whatever object arrived,
        // including null.
        bundle.putSerializable("select_coupon", (Serializable) this.data);
        bundle.putBoolean("select_coupon_index", isNoSelectedCoupon);
        data.putExtras(bundle);
        // Both click handlers and the back dialog's yes button end here with result code 3, then
        // finish the screen.
        setResult(3, data);
        this.finish();
    }
}
