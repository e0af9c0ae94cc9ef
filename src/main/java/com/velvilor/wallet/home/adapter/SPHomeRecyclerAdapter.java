/*
 * Builds the home list as one scrolling sequence: a head view at position 0, one grid per category
 * at positions 1 through the category count, then one advert module per entry in moduleAdverts.
 * getItemViewType maps each position to an ITEM_TYPE ordinal, onCreateViewHolder builds the
 * matching custom view and keeps it in a field, and onBindViewHolder feeds it the data that its
 * position indexes. Those fields let startMarquee, setBalance and getGridAdapter act on views
 * after they are created. advertDetail keeps the marquee data so that later head binds and grid
 * binds see it.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.bean.SPApplicationBean;
import com.velvilor.wallet.home.bean.SPCategoryBean;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.response.SPMAdvertDetailResp;
import com.velvilor.wallet.home.view.SPDailyBenefitsView;
import com.velvilor.wallet.home.view.SPDailyDealView;
import com.velvilor.wallet.home.view.SPHomeGridView;
import com.velvilor.wallet.home.view.SPHomeHeadView;
import com.velvilor.wallet.home.view.SPSelectionRecommendView;

import java.util.List;

public class SPHomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These strings are compared against each advert's moduleType to choose view type A or B; any
     * other value falls through to type C.
     */
    public final String activityStyleA = "activityA";
    public final String activityStyleB = "activityB";
    public final String activityStyleC = "activityC";
    private List<SPCategoryBean> mCategoryList;
    private List<SPApplicationBean> headDataList;
    private List<SPMAdvertDetailResp> moduleAdverts;
    private Context mContext;
    private String showType;
    /**
     * This field and the other view fields below hold the last view of their kind built by
     * onCreateViewHolder, and each stays null until one is built.
     */
    private SPHomeHeadView headView;
    private SPHomeGridView gridView;
    private boolean isNewHomePage;
    private SPSelectionRecommendView recommendView;
    private SPDailyDealView dailyDealView;
    private SPDailyBenefitsView dailyBenefitsView;
    private SPHomeClickListener homeClickListener;
    private String appVersion;
    private SPAdvertDetail advertDetail;

    public SPHomeRecyclerAdapter(Context context, List<SPApplicationBean> topDatas, List<SPCategoryBean> categoryBeanList, List<SPMAdvertDetailResp> bottomDatas, boolean isNewHomePage, SPHomeClickListener homeClickListener, String appVersion) {
        this.mContext = context;
        this.mCategoryList = categoryBeanList;
        this.headDataList = topDatas;
        this.moduleAdverts = bottomDatas;
        this.isNewHomePage = isNewHomePage;
        this.homeClickListener = homeClickListener;
        this.appVersion = appVersion;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * 更新头部广告
     *
     * @param sPAdvertDetail
     */
    public void startMarquee(SPAdvertDetail sPAdvertDetail) {
        // Stored before touching the view so that a head bound or rebound later still gets the
        // marquee, and so that isMarquee reports true during grid binds.
        advertDetail = sPAdvertDetail;
        if (headView != null) {
            headView.setMarquee(sPAdvertDetail);
        }
    }

    /**
     * Only reaches a head view that already exists; the balance string is not kept, so a head
     * created afterwards does not receive it.
     */
    public void setBalance(String sPRespAccountInfo) {
        if (headView != null) {
            headView.refreshBalance(sPRespAccountInfo);
        }
    }

    public SPRecyclerGridAdapter getGridAdapter() {
        // Uses the most recently created grid view, so with several categories this is the adapter
        // of the last grid built.
        return gridView.getAdapter();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder holder = null;
        // viewType is always an ordinal returned by getItemViewType, so anything other than head,
        // grid, A or B is built as the daily benefits view.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            headView = new SPHomeHeadView(mContext, isNewHomePage);
            holder = new HomeViewHolder(headView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_GRID.ordinal()) {
            gridView = new SPHomeGridView(mContext, isNewHomePage, appVersion);
            holder = new HomeViewHolder(gridView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ACTIVITY_A.ordinal()) {
            recommendView = new SPSelectionRecommendView(mContext);
            holder = new HomeViewHolder(recommendView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ACTIVITY_B.ordinal()) {
            dailyDealView = new SPDailyDealView(mContext);
            holder = new HomeViewHolder(dailyDealView);
        } else {
            dailyBenefitsView = new SPDailyBenefitsView(mContext);
            holder = new HomeViewHolder(dailyBenefitsView);
        }
        // Every item view takes the full width and wraps its height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position offsets mirror getItemViewType: grids use position - 1 into mCategoryList, and
        // advert modules use position - 1 - category count into moduleAdverts. On every bind the
        // head also gets advertDetail again, which is null until startMarquee has run.
        if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            //设置头部View的数据
            ((SPHomeHeadView) holder.itemView).setData(headDataList, position, homeClickListener);
            ((SPHomeHeadView) holder.itemView).setMarquee(advertDetail);
        } else if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_GRID.ordinal()) {
            //根据position，给Grid填充数据,这里的数据是分类的数据
            ((SPHomeGridView) holder.itemView).setHomeGrid(mCategoryList.get(position - 1), showType, isMarquee(), position, homeClickListener);
        } else if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_ACTIVITY_A.ordinal()) {
            ((SPSelectionRecommendView) holder.itemView).setData(moduleAdverts.get(position - 1 - mCategoryList.size()), position, homeClickListener);
        } else if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_ACTIVITY_B.ordinal()) {
            ((SPDailyDealView) holder.itemView).setData(moduleAdverts.get(position - 1 - mCategoryList.size()), position, homeClickListener);
        } else {
            ((SPDailyBenefitsView) holder.itemView).setData(moduleAdverts.get(position - 1 - mCategoryList.size()), position, homeClickListener);
        }

    }

    @Override
    public int getItemCount() {
        // The head is always counted, as getItemViewType always treats position 0 as the head.
        return 1 + mCategoryList.size() + moduleAdverts.size();
    }

    @Override
    public int getItemViewType(int position) {
        //下拉列表的第一个是 头部View，第二个是GridView
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        } else if (position <= mCategoryList.size()) {
            return ITEM_TYPE.ITEM_TYPE_GRID.ordinal();
        } else if (moduleAdverts != null && moduleAdverts.size() > 0 && activityStyleA.equals(moduleAdverts.get(position - 1 - mCategoryList.size()).moduleType)) {//精选推荐
            return ITEM_TYPE.ITEM_TYPE_ACTIVITY_A.ordinal();
        } else if (moduleAdverts != null && moduleAdverts.size() > 0 && activityStyleB.equals(moduleAdverts.get(position - 1 - mCategoryList.size()).moduleType)) {//每日促销
            return ITEM_TYPE.ITEM_TYPE_ACTIVITY_B.ordinal();
        }
        // Reached by any advert whose moduleType is neither "activityA" nor "activityB", including
        // a null moduleType.
        return ITEM_TYPE.ITEM_TYPE_ACTIVITY_C.ordinal();
    }

    /**
     * Carries no fields of its own; binding casts itemView back to the concrete view class chosen
     * by the view type.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        public HomeViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * item的类型
     */
    public enum ITEM_TYPE {
        /**
         * 头部View
         */
        ITEM_TYPE_HEAD,
        /**
         * GRID
         */
        ITEM_TYPE_GRID,
        /**
         * ITEM_TYPE_ACTIVITY_A
         */
        ITEM_TYPE_ACTIVITY_A,
        /**
         * ITEM_TYPE_ACTIVITY_B
         */
        ITEM_TYPE_ACTIVITY_B,
        /**
         * ITEM_TYPE_ACTIVITY_C
         */
        ITEM_TYPE_ACTIVITY_C;
    }

    /**
     * 是否有头部广告
     */
    private boolean isMarquee() {
        // True once startMarquee has stored a non-null advert; passing null to startMarquee makes
        // it false again.
        if (advertDetail == null) {
            return false;
        }
        return true;
    }
}
