/*
 * Binds advert entries to plain full-width image views for an SPDailyDealView, where each item is
 * only an image loaded from the advert's URL. Binding also sends impression URLs and notifies the
 * parent view through showSucc. A click listener set before holders are created forwards clicks on
 * each item view to it.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.iface.SPRecyclerViewItemClickListener;
import com.velvilor.wallet.home.view.SPDailyDealView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

/**
 * 每日促销
 */
public class SPRecyclerDailyDealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SPAdvertDetail> advertList;
    private Context mContext;
    private SPRecyclerViewItemClickListener itemClickListener;
    private int listPosition;
    private SPDailyDealView parentView;

    public SPRecyclerDailyDealAdapter(Context context, List<SPAdvertDetail> bannerDatas, SPDailyDealView parent) {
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
        // The image view is created in code rather than inflated, and the holder keeps no fields
        // because binding casts itemView back to ImageView.
        ImageView view = new ImageView(mContext);
        RecyclerView.ViewHolder holder = new SPRecyclerDailyDealAdapter.SelectionViewHolder(view);
        LinearLayout.LayoutParams layout = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layout);
        // The margins are set on the same params object already attached to the view: 14 dp on
        // each side and 8 dp below, converted to pixels by dip2px.
        layout.leftMargin = SPDisplayUtil.dip2px(14);
        layout.rightMargin = SPDisplayUtil.dip2px(14);
        layout.bottomMargin = SPDisplayUtil.dip2px(8);
        // The listener is only captured at creation, so it must be set before the first holders
        // are built.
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
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast depends on onCreateViewHolder always making an ImageView the item view.
        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(advertList.get(position).getImgUrl(), (ImageView) holder.itemView);

        // Reported on every bind, including rebinds after scrolling; a null or empty list sends
        // nothing.
        List<String> showUrls = advertList.get(position).showUrls;
        if (showUrls != null && showUrls.size() > 0) {
            SPAdvertUtil.doReport(showUrls);
        }
        // Gives the parent view the position that was just bound.
        parentView.showSucc(position);
    }

    @Override
    public int getItemCount() {
        return advertList.size();
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {

        public SelectionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
