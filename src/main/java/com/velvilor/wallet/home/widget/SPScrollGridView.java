/*
 * GridView that takes the full height of all its rows, so it can sit inside a scrolling parent and
 * show every item without scrolling itself.
 */
package com.velvilor.wallet.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SPScrollGridView extends GridView {
    public SPScrollGridView(Context context) {
        super(context);
    }

    public SPScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPScrollGridView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    // 展开全部高度，便于嵌套在滚动布局中
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the MeasureSpec size bits. With
        // AT_MOST the grid measures all rows and uses their total height. The width spec is passed
        // through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
