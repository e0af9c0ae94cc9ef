/*
 * Shows one titled section per category in a vertical list, each section holding a grid view that
 * receives the category, whether it is the final section, its position and the shared click
 * listener. The click listener should be set before items are bound for the grids to receive it.
 * getGridAdapter reaches into whichever item holder was created most recently.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.home.bean.SPCategoryBean;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.view.SPHomeGridView;

import java.util.List;

/**
 * 首页更多Adapter
 */

public class SPHomeMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SPCategoryBean> mCategoryList;
    private Context mContext;
    private SPHomeClickListener homeClickListener;
    /**
     * Overwritten on every onCreateViewHolder call, so it refers only to the latest holder
     * created, and it stays null until one exists.
     */
    private SPHomeMoreAdapter.ItemViewHolder itemViewHolder;

    public SPHomeMoreAdapter(Context context, List<SPCategoryBean> list) {
        mCategoryList = list;
        mContext = context;
    }

    public void setItemClickListener(SPHomeClickListener listener) {
        homeClickListener = listener;
    }

    /**
     * Reads from the holder stored in itemViewHolder, so with several sections this is the adapter
     * of the last section built, not of any particular visible one.
     */
    public SPRecyclerGridAdapter getGridAdapter() {
        return itemViewHolder.mHomeGridView.getAdapter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so explicit layout parameters follow: full width, with height
        // wrapping the content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.wifipay_activity_home_more_gridview_item, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SPHomeMoreAdapter.ItemViewHolder itemHolder = (SPHomeMoreAdapter.ItemViewHolder) holder;
        // The same category entry supplies both the section title and the grid's data.
        itemHolder.tvTitle.setText(mCategoryList.get(position).categoryName);
        //传入是否为最后一个item
        itemHolder.mHomeGridView.setHomeMoreGrid(mCategoryList.get(position),
                position == mCategoryList.size() - 1, position, homeClickListener);
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        SPHomeGridView mHomeGridView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.wifipay_home_more_title);
            mHomeGridView = (SPHomeGridView) itemView.findViewById(R.id.wifipay_home_more_grid);
        }
    }

}
