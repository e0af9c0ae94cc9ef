/*
 * Binds a list of SPSubApp entries to grid cells, using one of two cell layouts chosen by
 * isNewHomePage. onCreateViewHolder inflates the cell and attaches the optional click listener.
 * onBindViewHolder picks an icon URL from the entry's iconShowType, shows it as a gif or as a
 * static image, and reports the cell through SPHomeCatManager. The tags list holds one signature
 * per position, so a report goes out only when a position is first bound or its index, name or URL
 * changes. Call setItemClickListener before cells are created and setData before binding, because
 * those values are read at those points.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.home.advert.util.SPAdvertCache;
import com.velvilor.wallet.home.bean.SPHomeImageType;
import com.velvilor.wallet.home.bean.SPSubApp;
import com.velvilor.wallet.home.iface.SPRecyclerViewItemClickListener;
import com.velvilor.wallet.home.manager.SPHomeCatManager;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 分组信息adapter
 */
public class SPRecyclerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SPSubApp> mDataList;
    private Context mContext;
    private SPRecyclerViewItemClickListener itemClickListener;
    /**
     * Signature for each adapter position, compared on every bind so that unchanged cells are not
     * reported again.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Chooses the form of the index-icon cache key and is passed to the new-home-page report.
     */
    private boolean isHomePage;
    /**
     * Only forwarded to the new-home-page report; nothing else in this adapter reads it.
     */
    private int listPosition;
    private boolean isNewHomePage;
    /**
     * Appended to the index-icon cache key, so each app version keys its own cache entry.
     */
    private String appVersion;

    public SPRecyclerGridAdapter(Context mContext, List<SPSubApp> data, boolean isNewHomePage, String appVersion) {
        this.mDataList = data;
        this.mContext = mContext;
        this.isNewHomePage = isNewHomePage;
        this.appVersion = appVersion;
    }

    public void setItemClickListener(SPRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only affects binds made after this call; cells already bound keep their icon and their
     * report.
     */
    public void setData(boolean isHomePage, int listPosition) {
        this.isHomePage = isHomePage;
        this.listPosition = listPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = null;
        View view;
        if (isNewHomePage) {
            view = LayoutInflater.from(mContext).inflate(R.layout.wifipay_activity_new_home_gridview_item, parent, false);
            itemViewHolder = new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.wifipay_activity_home_gridview_item, parent, false);
            itemViewHolder = new ItemViewHolder(view);
        }
        // The listener is read only here, so views created before setItemClickListener is called
        // have no click handler.
        if (null != itemClickListener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoDataInstrumented
                public void onClick(View v) {
                    // Analytics tracking runs first, then the caller's listener receives the
                    // clicked cell view.
                    SPAutoTrackApi.trackViewOnClick(v);
                    itemClickListener.onItemClickListener(v);
                }
            });
            itemViewHolder = new ItemViewHolder(view);
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SPSubApp bean = mDataList.get(position);
        String imageUrl = null;
        // Index icons depend on a cache key: with id 12, version 3.1 and isHomePage true the key
        // is "12home3.1". Once SPAdvertCache reports that key as expired, indexIconUrl is shown
        // and the key's time is cleared; otherwise the plain iconUrl is used.
        if (SPHomeImageType.INDEX_ICON.getType().equals(bean.iconShowType)) {
            String key = "";
            if (isHomePage) {
                key = bean.id + "home" + appVersion;
            } else {
                key = bean.id + appVersion;
            }
            if (SPAdvertCache.isNaturalDayCacheExpire(key)) {
                imageUrl = bean.indexIconUrl;
                SPAdvertCache.clearTime(key);
            } else {
                imageUrl = bean.iconUrl;
            }
        } else if (SPHomeImageType.ACTIVITY_ICON.getType().equals(bean.iconShowType)) {
            imageUrl = bean.activityIconUrl;
        } else {
            imageUrl = bean.iconUrl;
        }


        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.name.setText(bean.name);
        // subTitle is looked up only in the old layout, so it is null on the new home page; an
        // empty subtitle is set INVISIBLE, which keeps its space in the cell.
        if (!isNewHomePage && itemViewHolder.subTitle != null) {
            if (TextUtils.isEmpty(bean.subTitle)) {
                itemViewHolder.subTitle.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.subTitle.setVisibility(View.VISIBLE);
                itemViewHolder.subTitle.setText(bean.subTitle);
            }
        }
        //加载bitmap资源\gif资源
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".gif")) {
            // A URL ending in .gif goes to the gif view and hides the static icon; every other URL
            // does the reverse.
            itemViewHolder.gifImageView.setVisibility(View.VISIBLE);
            itemViewHolder.icon.setVisibility(View.GONE);
            SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindImageToView(imageUrl, itemViewHolder.gifImageView);
        } else {
            itemViewHolder.gifImageView.setVisibility(View.GONE);
            itemViewHolder.icon.setVisibility(View.VISIBLE);
            try {
                if (TextUtils.isEmpty(imageUrl)) {
                    // With no URL, a defaultIcon of -1 leaves the icon as it was; any other value
                    // is set as a drawable resource.
                    if (-1 != bean.defaultIcon) {
                        ((ItemViewHolder) holder).icon.setImageResource(bean.defaultIcon);
                    }
                } else {
                    SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindImageToView(imageUrl, ((ItemViewHolder) holder).icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The signature covers the 1-based index, the name and the chosen URL. A change of icon
        // URL, such as the index icon switching back to iconUrl, produces a new value.
        String md5 = SPUtil.sign(((position + 1) + bean.name + imageUrl) + SPUtil.decode(SPConstants.MD5_KEY));
        // A position already seen reports again only if its signature changed; a new position
        // stores its signature and reports.
        if (tags.size() > position) {
            if (!tags.get(position).equals(md5)) {
                tags.remove(position);
                tags.add(position, md5);
                buttonShow(position, bean, imageUrl, (position + 1));
            }
        } else {
            tags.add(position, md5);
            buttonShow(position, bean, imageUrl, (position + 1));
        }

    }

    /**
     * New-home-page reports carry the page flag, the outer listPosition and the 0-based position;
     * the old page gets the 1-based index and the URL that was shown.
     */
    private void buttonShow(int position, SPSubApp bean, String imageUrl, int index) {
        if (isNewHomePage) {
            SPHomeCatManager.homeGridButtonShowSucc(bean, isHomePage, listPosition, position);
        } else {
            SPHomeCatManager.homeGridButtonShow(bean, index, imageUrl);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    // 内部类
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView gifImageView;
        ImageView icon;
        TextView name;
        TextView subTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);

            gifImageView = (ImageView) itemView.findViewById(R.id.wifipay_gifImage);
            icon = (ImageView) itemView.findViewById(R.id.wifipay_smartview);
            name = (TextView) itemView.findViewById(R.id.wifipay_home_tv_appname); // 应用名称
            if (!isNewHomePage) {
                subTitle = (TextView) itemView.findViewById(R.id.wifipay_home_tv_subname);
            }
        }
    }
}
