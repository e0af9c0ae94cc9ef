/*
 * Callback for SPObservableScrollView carrying the new and previous scroll offsets.
 */
package com.velvilor.wallet.home.widget;

public interface SPScrollViewListener {

    void onScrollChanged(SPObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
