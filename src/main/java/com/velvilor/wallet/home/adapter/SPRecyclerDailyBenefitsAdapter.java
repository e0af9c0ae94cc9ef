/*
 * Binds a list of advert entries to item views that show a name and an image inside an
 * SPDailyBenefitsView. Each bind loads the image through the shared image loader, sends the
 * advert's impression URLs through SPAdvertUtil.doReport, and calls showSucc on the parent view
 * with the bound position. A click listener set before holders are created is attached to each new
 * item view.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.iface.SPRecyclerViewItemClickListener;
import com.velvilor.wallet.home.view.SPDailyBenefitsView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

/**
 * 每日福利
 */
public class SPRecyclerDailyBenefitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SPAdvertDetail> advertList;
    private Context mContext;
    private SPRecyclerViewItemClickListener itemClickListener;
    private int listPosition;
    private SPDailyBenefitsView parentView;

    /**
     * Keeps the caller's list reference, and getItemCount and binds read it directly; changes to
     * the list show only after the usual RecyclerView notify calls.
     */
    public SPRecyclerDailyBenefitsAdapter(Context context, List<SPAdvertDetail> bannerDatas, SPDailyBenefitsView parent) {
        this.mContext = context;
        this.advertList = bannerDatas;
        parentView = parent;
    }

    public void setItemClickListener(SPRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPosition(int position) {
        this.listPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the item layout's own layout
        // parameters apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.wifipay_view_daily_benefits_item, parent, false);
        // The listener is only attached when a view is created; setting it later leaves existing
        // item views without a click handler.
        if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoDataInstrumented
                public void onClick(View v) {
                    SPAutoTrackApi.trackViewOnClick(v);
                    itemClickListener.onItemClickListener(v);
                }
            });
        }
        return new SelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SPRecyclerDailyBenefitsAdapter.SelectionViewHolder itemHolder = (SPRecyclerDailyBenefitsAdapter.SelectionViewHolder) holder;
        // aliasName fills the label, and the image is loaded from getImgUrl through the loader
        // obtained with the application context.
        itemHolder.tvName.setText(advertList.get(position).aliasName);
        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(advertList.get(position).getImgUrl(), itemHolder.imgIcon);

        List<String> showUrls = advertList.get(position).showUrls;
        // Runs on every bind, so an item scrolled away and bound again reports its show URLs
        // again; a null or empty list sends nothing.
        if (showUrls != null && showUrls.size() > 0) {
            SPAdvertUtil.doReport(showUrls);
        }
        // Tells the parent view which position was just bound.
        parentView.showSucc(position);

    }

    @Override
    public int getItemCount() {
        return advertList.size();
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvName;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.wifipay_item_daily_benefits_img);
            tvName = (TextView) itemView.findViewById(R.id.wifipay_item_daily_benefits_tv);

        }
    }
}
