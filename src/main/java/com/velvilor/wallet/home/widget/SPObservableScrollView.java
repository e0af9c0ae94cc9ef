/*
 * ScrollView that passes each scroll-position change to one optional listener. Setting a listener
 * replaces the previous one, and null stops the callbacks.
 */
package com.velvilor.wallet.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SPObservableScrollView extends ScrollView {

    private SPScrollViewListener scrollViewListener = null;

    public SPObservableScrollView(Context context) {
        super(context);
    }

    public SPObservableScrollView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public SPObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(SPScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base ScrollView handles the change first, then the listener gets this view with the
        // new and old offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
