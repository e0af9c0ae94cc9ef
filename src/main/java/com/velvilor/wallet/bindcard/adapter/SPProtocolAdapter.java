/*
 * Lists the titles of bank protocols in a ListView, recycling rows through a ViewHolder that holds
 * a single title TextView. Row count and items come straight from the list handed to the
 * constructor, which the adapter keeps by reference.
 */
package com.velvilor.wallet.bindcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bindcard.bean.SPBankProtocolBO;

import java.util.ArrayList;

/**
 * 协议列表适配器
 */
public class SPProtocolAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SPBankProtocolBO> protocolBOS;

    public SPProtocolAdapter(Context context, ArrayList<SPBankProtocolBO> protocolBOS) {

        this.mContext = context;
        // The list is stored as given, with no null check, so getCount and getItem depend on the
        // caller passing a non-null list.
        this.protocolBOS = protocolBOS;
    }

    @Override
    public int getCount() {
        return protocolBOS.size();
    }

    @Override
    public Object getItem(int position) {
        return protocolBOS.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifipay_protocol_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry, or an empty title, leaves the row's text as it was instead of setting it.
        String protocolName = null != protocolBOS.get(position) ? protocolBOS.get(position).getTitle() : null;
        if (!TextUtils.isEmpty(protocolName)) {
            holder.mProtocolName.setText(protocolName);
        }
        return convertView;
    }

    /**
     * Holds the title view so that a recycled row does not repeat the findViewById lookup.
     */
    static class ViewHolder {
        TextView mProtocolName;

        ViewHolder(View view) {
            mProtocolName = (TextView) view.findViewById(R.id.tv_protocol_name);
        }
    }
}
