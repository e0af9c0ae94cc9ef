/*
 * Fills a ListView of bill detail rows, each row built from one map that gives a type label and a
 * content text, and reuses inflated rows through a holder kept in the view tag. Two entries of a
 * string resource array mark special rows. The entry at index 11 turns the content into a blue
 * link that opens activityLink when that link is set. The entry at index 10 colours the content
 * red when statusError is true.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;
import java.util.Map;

public class SPMyDetailAdapter extends BaseAdapter {
    /**
     * Loaded once in the constructor; getView reads the entries at indices 10 and 11, so the array
     * must hold at least twelve entries.
     */
    String[] typeArray = null;
    private List<Map<String, Object>> mContentDatas;
    private boolean statusError = false;
    private String activityLink = "";
    private Context mContext;

    public SPMyDetailAdapter(List<Map<String, Object>> datas, boolean statusError, Context mycontext, String activityLink) {
        typeArray = SPResourcesUtil.getStringArray(R.array.wifipay_bill_details_type);
        this.statusError = statusError;
        this.activityLink = activityLink;
        mContext = mycontext;
        mContentDatas = datas;
    }

    @Override
    public int getCount() {
        return mContentDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentDatas.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String content = null;
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; a recycled row already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.wifipay_home_bill_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Without a "bill_type" value, the row's map entries are walked and each key overwrites
        // the label. With several entries, the last one visited supplies both the label and the
        // fallback content. For example, a map holding only {"Amount": "12.00"} shows "Amount"
        // with "12.00".
        if (TextUtils.isEmpty((String) mContentDatas.get(position).get("bill_type"))) {
            for (Map.Entry<String, Object> entry : mContentDatas.get(position).entrySet()) {
                String type = entry.getKey();
                content = entry.getValue().toString();
                holder.mDetailType.setText(type);
            }
        } else {
            holder.mDetailType.setText((String) mContentDatas.get(position).get("bill_type"));
        }
        // Needs both a non-empty link and a type equal to array entry 11; the colour span then
        // covers the whole content string, from index 0 to its length.
        if (!TextUtils.isEmpty(activityLink)
                && typeArray[11].equals((String) mContentDatas.get(position).get("bill_type"))) {
            SpannableString s = new SpannableString((String) mContentDatas.get(position).get("bill_content"));
            int color = mContext.getResources().getColor(R.color.wifipay_color_0285f0);
            s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mDetailContent.setText(s);
            holder.mDetailContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoDataInstrumented
                public void onClick(View view) {
                    // The click is recorded by the analytics API before the browser opens
                    // activityLink.
                    SPAutoTrackApi.trackViewOnClick(view);
                    SPWebUtil.startBrowser(mContext, activityLink);

                }
            });
        } else {
            // Only the second row is limited to a single line of at most 18 ems.
            if (position == 1) {
                holder.mDetailContent.setMaxEms(18);
                holder.mDetailContent.setLines(1);
            }
            // Falls back to the value found in the map walk above, which stays null when
            // "bill_type" was present.
            if (TextUtils.isEmpty((String) mContentDatas.get(position).get("bill_content"))) {
                holder.mDetailContent.setText(content);
            } else {
                holder.mDetailContent.setText((String) mContentDatas.get(position).get("bill_content"));
            }
        }

        // The text colour is set on every bind in both branches, so a recycled row does not keep
        // the red colour of an earlier row.
        if (statusError && typeArray[10].equals((String) mContentDatas.get(position).get("bill_type"))) {
            holder.mDetailContent.setTextColor(Color.RED);
        } else {
            holder.mDetailContent.setTextColor(mContext.getResources().getColor(R.color.wifipay_color_999999));
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    static class ViewHolder {

        TextView mDetailType;
        TextView mDetailContent;

        public ViewHolder(View view) {
            mDetailType = (TextView) view.findViewById(R.id.wifipay_item_detail_text_type);
            mDetailContent = (TextView) view.findViewById(R.id.wifipay_item_detail_text_content);
        }
    }
}
