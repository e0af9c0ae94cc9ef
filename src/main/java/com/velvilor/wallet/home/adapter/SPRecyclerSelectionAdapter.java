/*
 * Shows a vertical list of advert rows. Each row is drawn as a single big picture, a double
 * small-picture row or a banner carousel, depending on the advert's advertHomeType. Row height
 * comes from the screen width and the row type. Each bind hands the row's data, the login flag and
 * its positions to the matching custom view. countBefore walks the earlier rows so that
 * small-picture and carousel rows receive a running advert index instead of a row index. Carousel
 * rows also report their show URLs on each bind, and every bind tells parentView which row was
 * shown.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.bean.SPBannerImageBean;
import com.velvilor.wallet.home.iface.SPBannerItemClickListener;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.view.SPHomeBannerView;
import com.velvilor.wallet.home.view.SPSelectionDoubleAdvertView;
import com.velvilor.wallet.home.view.SPSelectionRecommendView;
import com.velvilor.wallet.home.view.SPSelectionSingleAdvertView;

import java.util.ArrayList;
import java.util.List;

public class SPRecyclerSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SPAdvertDetail> advertList;
    private Context mContext;
    /**
     * Set again in each onCreateViewHolder from the row type; it only feeds the layout params
     * built there.
     */
    private int height;
    private int screenWidth;
    /**
     * Outer list position, passed unchanged to every row view and every click callback.
     */
    private int listPosition;
    private SPHomeClickListener homeClickListener;
    /**
     * Login flag string passed to each row view and copied onto carousel adverts when they are
     * clicked.
     */
    private String needLogin;
    private SPSelectionRecommendView parentView;

    /**
     * Row types. getItemViewType returns their ordinals, and onCreateViewHolder and
     * onBindViewHolder compare against the same ordinals.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_BIG_PIC,
        ITEM_TYPE_SMALL_PIC,
        ITEM_TYPE_CAROUSEL_PIC
    }

    /**
     * The first two names select big-picture and small-picture rows in getItemViewType.
     */
    public final String bigPicStyle = "HOME_BIG_PIC";
    public final String smallPicStyle = "HOME_SMALL_PIC";
    public final String carouselPicStyle = "HOME_CAROUSEL_PIC";

    public SPRecyclerSelectionAdapter(Context mContext, List<SPAdvertDetail> data, SPSelectionRecommendView parentView) {
        this.mContext = mContext;
        this.advertList = data;
        this.parentView = parentView;
        // Read once, so a later change in screen width does not alter row heights.
        screenWidth = SPDisplayUtil.getScreenWidth();
    }


    public void setPosition(int index) {
        this.listPosition = index;
    }

    public void needLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public void setHomeClickListener(SPHomeClickListener homeClickListener) {
        this.homeClickListener = homeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectionViewHolder holder;
        // Height is the screen width minus 28dp, divided by a ratio for each row type. With a
        // 1080px screen where 28dp is 84px, 996 / 2.9 gives 343px for a big picture, 996 / 4.1
        // gives 242 for small pictures and 996 / 4.2 gives 237 for a carousel.
        if (viewType == ITEM_TYPE.ITEM_TYPE_BIG_PIC.ordinal()) {
            SPSelectionSingleAdvertView singleAdvertView = new SPSelectionSingleAdvertView(mContext);
            holder = new SelectionViewHolder(singleAdvertView);
            height = (int) ((screenWidth - SPDisplayUtil.dip2px(28)) / 2.9);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_SMALL_PIC.ordinal()) {
            SPSelectionDoubleAdvertView doubleAdvertView = new SPSelectionDoubleAdvertView(mContext);
            holder = new SelectionViewHolder(doubleAdvertView);
            height = (int) ((screenWidth - SPDisplayUtil.dip2px(28)) / 4.1);
        } else {
            SPHomeBannerView homeBannerView = new SPHomeBannerView(mContext);
            holder = new SelectionViewHolder(homeBannerView);
            height = (int) ((screenWidth - SPDisplayUtil.dip2px(28)) / 4.2);
        }
        // Row views get LinearLayout params whose 14dp left and right margins add up to the 28dp
        // taken off the width above.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        // Only carousel rows get a 10dp gap above them.
        if (viewType == ITEM_TYPE.ITEM_TYPE_CAROUSEL_PIC.ordinal()) {
            layoutParams.topMargin = SPDisplayUtil.dip2px(10);
        }
        layoutParams.leftMargin = SPDisplayUtil.dip2px(14);
        layoutParams.rightMargin = SPDisplayUtil.dip2px(14);
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    /**
     * Rebuilt on each carousel bind; it holds the banner beans from the most recent one.
     */
    private List<SPBannerImageBean> bannerList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Computed for every row type, though only small-picture and carousel rows use it; it
        // walks all earlier rows, so each bind costs time in proportion to its position.
        int realPosition = countBefore(position);
        if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_BIG_PIC.ordinal()) {
            SPSelectionSingleAdvertView singleAdvertView = (SPSelectionSingleAdvertView) holder.itemView;
            // Big-picture rows get the raw row position, unlike the other two types.
            singleAdvertView.setData(advertList.get(position), needLogin, listPosition, position, homeClickListener);
        } else if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_SMALL_PIC.ordinal()) {
            SPSelectionDoubleAdvertView doubleAdvertView = (SPSelectionDoubleAdvertView) holder.itemView;
            // Receives the count of adverts before this row.
            doubleAdvertView.setData(advertList.get(position), needLogin, listPosition, realPosition, homeClickListener);
        } else {
            SPHomeBannerView homeBannerView = (SPHomeBannerView) holder.itemView;
            bannerList = new ArrayList<>();
            // An empty or missing carousel leaves the banner view without new data.
            if (advertList.get(position).carouselAdverts != null && advertList.get(position).carouselAdverts.size() > 0) {
                // Each carousel advert is copied field by field into a banner bean; getImgUrl()
                // becomes imagePath and landingUrl becomes url.
                for (SPAdvertDetail a : advertList.get(position).carouselAdverts) {
                    SPBannerImageBean bean = new SPBannerImageBean();
                    bean.imagePath = a.getImgUrl();
                    bean.orderBy = a.orderBy;
                    bean.aliasName = a.aliasName;
                    bean.advertHomeType = a.advertHomeType;
                    bean.contentId = a.contentId;
                    bean.url = a.landingUrl;
                    bean.clickUrls = a.clickUrls;
                    bean.adCode = a.adCode;
                    bannerList.add(bean);
                }
                // Clicks map back to carouselAdverts by index, so bannerList must keep the same
                // order as that list.
                homeBannerView.setData(bannerList, bannerClickListener(advertList.get(position).carouselAdverts, realPosition), true, ImageView.ScaleType.FIT_XY);
                // Show URLs are reported on every bind of this row, including rebinds after
                // scrolling.
                for (SPAdvertDetail bean : advertList.get(position).carouselAdverts) {
                    List<String> showUrls = bean.showUrls;
                    if (showUrls != null && showUrls.size() > 0) {
                        SPAdvertUtil.doReport(showUrls);
                    }
                }
            }
        }
        // Called for every row type once its data has been set.
        parentView.showSucc(position);
    }

    private SPBannerItemClickListener<View> bannerClickListener(final List<SPAdvertDetail> adverts, final int start) {
        return new SPBannerItemClickListener<View>() {
            @Override
            public void onItemClick(View parentItem, View clickedView, int position) {
                // needLogin is written onto the advert object itself, so it stays set after the
                // click.
                SPAdvertDetail bean = adverts.get(position);
                bean.needLogin = needLogin;
                // Reported position is start + 1 + clicked index; with 3 adverts before the
                // carousel and the second banner clicked, that is 3 + 1 + 1 = 5.
                homeClickListener.onClick(clickedView, bean, "SelectionRecommendView", (start + 1) + position, listPosition);
            }
        };
    }

    /**
     * Count of adverts in the rows before this one: a big picture counts 1, a small-picture row its
     * smallAdverts, a carousel its carouselAdverts.
     */
    private int countBefore(int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            SPAdvertDetail item = advertList.get(i);
            // Uses the same type rules as getItemViewType, so an advert with an unknown
            // advertHomeType counts as a carousel.
            int type = getItemViewType(i);
            if (type == ITEM_TYPE.ITEM_TYPE_BIG_PIC.ordinal()) {
                count++;
            } else if (type == ITEM_TYPE.ITEM_TYPE_SMALL_PIC.ordinal()) {
                if (item.smallAdverts != null) {
                    count += item.smallAdverts.size();
                }
            } else if (item.carouselAdverts != null) {
                count += item.carouselAdverts.size();
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return advertList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or unmatched advertHomeType yields the carousel type.
        if (bigPicStyle.equals(advertList.get(position).advertHomeType)) {
            return ITEM_TYPE.ITEM_TYPE_BIG_PIC.ordinal();
        } else if (smallPicStyle.equals(advertList.get(position).advertHomeType)) {
            return ITEM_TYPE.ITEM_TYPE_SMALL_PIC.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_CAROUSEL_PIC.ordinal();
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {

        public SelectionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
