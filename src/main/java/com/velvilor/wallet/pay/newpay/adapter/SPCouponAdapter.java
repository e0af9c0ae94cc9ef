/*
 * Shows vouchers as rows in an Android list: each SPVoucherBO in the list passed to the
 * constructor becomes one inflated item showing its discount, use condition, title and expiry
 * time, and the item's button is marked selected when the voucher is default-checked. Rows are
 * recycled through a ViewHolder stored as a keyed view tag, so the view lookups by id run only
 * when a row is first inflated. The adapter keeps the caller's list reference, not a copy, so
 * changes to that list appear once the adapter is notified.
 */
package com.velvilor.wallet.pay.newpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.framework.widget.SPImageView;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;

import java.util.List;

public class SPCouponAdapter extends BaseAdapter {
    private Context context;
    private List<SPVoucherBO> data;

    /**
     * Stores both references as given; the context is later used to obtain the layout inflater in
     * getView.
     */
    public SPCouponAdapter(Context mContext, List<SPVoucherBO> mData) {
        super();
        this.context = mContext;
        this.data = mData;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row's position doubles as its id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means nothing can be recycled, so a new row is inflated and its child
        // views are looked up once and cached.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wifipay_activity_selectcoupon_item,
                    null);
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.tv_use_condition = (TextView) convertView.findViewById(R.id.tv_use_condition);
            viewHolder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
            viewHolder.tv_validity_data = (TextView) convertView.findViewById(R.id.tv_validity_data);
            viewHolder.wifipay_coupon_item_btn = (SPImageView) convertView.findViewById(R.id.wifipay_coupon_item_btn);
            // The holder is stored under a resource-id key rather than the plain tag, and the
            // recycled branch must read it back with that same key.
            convertView.setTag(R.id.wifipay_tag_1, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.wifipay_tag_1);
        }
        if (data != null) {
            final SPVoucherBO record = data.get(position);
            if (record != null) {
                viewHolder.tv_amount.setText(record.getDiscount());
                viewHolder.tv_use_condition.setText(record.getCondition());
                viewHolder.tv_coupon.setText(record.getTitle());
                viewHolder.tv_validity_data.setText(record.getExpireTime());
                // Both states are set explicitly because a recycled row may still carry the
                // selection of the voucher it showed before.
                if (record.isDefaultChecked()) {
                    viewHolder.wifipay_coupon_item_btn.setSelected(true);
                } else {
                    viewHolder.wifipay_coupon_item_btn.setSelected(false);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_amount;
        TextView tv_use_condition;
        TextView tv_coupon;
        TextView tv_validity_data;
        SPImageView wifipay_coupon_item_btn;
    }
}
