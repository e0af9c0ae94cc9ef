/*
 * Callback for a tapped banner item, typed by the item's View subclass.
 */
package com.velvilor.wallet.home.iface;

import android.view.View;

public interface SPBannerItemClickListener<V extends View> {
    public abstract void onItemClick(View parent, V itemView, int position);
}
