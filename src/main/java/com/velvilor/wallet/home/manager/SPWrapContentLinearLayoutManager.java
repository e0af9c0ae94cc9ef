package com.velvilor.wallet.home.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velvilor.wallet.base.appertizers.SPLog;

/**
 * LinearLayoutManager for the home list: the list's rows are refreshed from several requests, so
 * an inconsistency between the adapter and the recycler during layout is logged instead of
 * crashing the page.
 */
public class SPWrapContentLinearLayoutManager extends LinearLayoutManager {

    public SPWrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught. That layout pass is skipped and logged,
            // and other exceptions still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            SPLog.w("Exception", e);
        }
    }
}
