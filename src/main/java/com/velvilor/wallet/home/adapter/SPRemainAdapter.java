/*
 * Fills a plain ListView with the entries of res.resultObject.listAlipay, one text label and icon
 * per row, and reuses rows through a ViewHolder stored as the view's tag. getCount returns zero
 * whenever the response, its result object or the list is null, so getView only reads the list
 * when it has entries.
 */
package com.velvilor.wallet.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.home.response.SPApplicationResp;
import com.velvilor.wallet.home.utils.SPCacheUtil;

public class SPRemainAdapter extends BaseAdapter {
    private Context context;
    private SPApplicationResp res;

    public SPRemainAdapter(Context context, SPApplicationResp res) {
        this.context = context;
        this.res = res;
    }

    @Override
    public int getCount() {
        if (null != res && null != res.resultObject && null != res.resultObject.listAlipay)
            return res.resultObject.listAlipay.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry; callers that need the entry must read
        // listAlipay.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (null != convertView) {
            // Recycled rows carry the ViewHolder set as their tag below, which avoids repeated
            // findViewById calls.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the row's root in the XML
            // are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.wifipay_setting_remainpay_item, null);
            holder.mRemainText = (TextView) convertView.findViewById(R.id.remain_text);
            holder.mRemainIcon = (ImageView) convertView.findViewById(R.id.remain_icon);
            convertView.setTag(holder);
        }
        holder.mRemainText.setText(res.resultObject.listAlipay.get(position).elementName);
        String url = res.resultObject.listAlipay.get(position).iconUrl;
        // A remote icon is used only when the URL is non-empty and SPCacheUtil accepts its suffix;
        // otherwise the entry's defaultIcon resource is shown.
        if (!TextUtils.isEmpty(url) && SPCacheUtil.isImageSuffix(url)) {
            SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(url, holder.mRemainIcon);
            holder.mRemainIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mRemainIcon.setImageResource(res.resultObject.listAlipay.get(position).defaultIcon);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mRemainText;
        ImageView mRemainIcon;
    }
}
