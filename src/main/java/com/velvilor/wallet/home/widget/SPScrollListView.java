/*
 * ListView that always measures to the combined height of all its items. Placed inside a
 * ScrollView, it then shows every row, and the outer view does all the scrolling.
 */
package com.velvilor.wallet.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/****
 *  描述：    滚动解决了listview与scrollview嵌套冲突问题
 * **/
public class SPScrollListView extends ListView {
    public SPScrollListView(Context context) {
        super(context);
    }

    public SPScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPScrollListView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the MeasureSpec size bits can hold lets the list sum all
        // item heights, instead of sizing to one item as under UNSPECIFIED.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
