/*
 * ListView that replaces the incoming height spec so it sizes to all of its rows. The width spec
 * is kept as given, and only the height changes.
 */
package com.velvilor.wallet.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/****
 *  描述：    展开全部高度，便于嵌套在滚动布局中
 * **/
public class SPSettingListView extends ListView {
    public SPSettingListView(Context context) {
        super(context);
    }

    public SPSettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPSettingListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the maximum MeasureSpec size; AT_MOST lets the list measure
        // each item and take their summed height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
