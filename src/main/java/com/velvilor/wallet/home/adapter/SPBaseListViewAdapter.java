package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the home list adapters: holds the inflater that subclasses use for their rows.
 */
public abstract class SPBaseListViewAdapter extends BaseAdapter {
    /**
     * Made from the constructor's context, so rows inflate with that context's theme.
     */
    protected LayoutInflater inflate;

    public SPBaseListViewAdapter(Context context) {
        inflate = LayoutInflater.from(context);
    }
}
