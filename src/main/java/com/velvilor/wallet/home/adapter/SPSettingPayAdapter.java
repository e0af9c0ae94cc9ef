/*
 * Lists the entries of res.resultObject.listPay, each row showing a name, a subtitle and an
 * optional icon, on top of SPBaseListViewAdapter, whose inflate field creates the rows. Rows are
 * reused through a ViewHolder stored as the view's tag, and the divider under the final row is
 * hidden. getCount returns zero whenever the response, its result object or the list is null.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.home.response.SPApplicationResp;
import com.velvilor.wallet.home.utils.SPCacheUtil;

public class SPSettingPayAdapter extends SPBaseListViewAdapter {
    private Context context;
    private SPApplicationResp res;

    public SPSettingPayAdapter(Context context, SPApplicationResp res) {
        super(context);
        this.context = context;
        this.res = res;
    }

    @Override
    public int getCount() {
        if (null != res && null != res.resultObject && null != res.resultObject.listPay)
            return res.resultObject.listPay.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // inflate is inherited from SPBaseListViewAdapter; with a null parent, the layout_
            // attributes on the row's root are ignored.
            convertView = inflate.inflate(R.layout.wifipay_setting_pay_item, null);
            holder.wifipay_pay = (TextView) convertView.findViewById(R.id.wifipay_pay);
            holder.wifipay_icon = (ImageView) convertView.findViewById(R.id.wifipay_icon);
            holder.wifipay_transfer_time = (TextView) convertView.findViewById(R.id.tv_transfer_time);
            holder.line = convertView.findViewById(R.id.wifipay_line);
            convertView.setTag(holder);
        }
        // Rows take their icon from subIconUrl, not from an iconUrl field.
        String url = res.resultObject.listPay.get(position).subIconUrl;
        holder.wifipay_pay.setText(res.resultObject.listPay.get(position).elementName);
        holder.wifipay_transfer_time.setText(res.resultObject.listPay.get(position).subTitle);
        // Without a usable image URL the icon is set GONE instead of showing a default, so the row
        // closes up around the text.
        if (!TextUtils.isEmpty(url) && SPCacheUtil.isImageSuffix(url)) {
            SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(url, holder.wifipay_icon);
            holder.wifipay_icon.setVisibility(View.VISIBLE);
        } else {
            holder.wifipay_icon.setVisibility(View.GONE);
        }
        // Compares against the list size at bind time: with 4 entries, position 3 hides its
        // divider and positions 0 to 2 show theirs.
        holder.line.setVisibility(position == res.resultObject.listPay.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView wifipay_pay;
        ImageView wifipay_icon;
        TextView wifipay_transfer_time;
        View line;
    }
}
