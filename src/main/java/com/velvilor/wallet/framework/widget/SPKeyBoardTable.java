/*
 * Builds a keypad of rows and columns for password entry from a flat list of SPKeyInfo entries,
 * and reports presses to an onKeyClick listener. Keys are equally weighted cells in horizontal
 * rows, and the layout's gray background shows through one-pixel margins as grid lines.
 * dispatchDraw draws further lines under the keys. Each key's tag decides what a click does: the
 * delete tag removes one character, or all of them when mDeleteAllTag is set or on a long press;
 * other tags go to addPassword. resetInit can later put new tags on the same views.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPKeyBoardTable extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Gets key presses; deletePassword receives true when all input should be cleared.
     */
    public interface onKeyClick {
        void addPassword(String pass);

        void deletePassword(boolean all);
    }

    public static final int DEFAULT_BORDER_WIDTH = 1;
    public onKeyClick mListener;
    /**
     * When true, a plain click on the delete key also clears all input instead of one character.
     */
    public boolean mDeleteAllTag = false;
    private int mRow;
    private int mColumn;
    // 线条颜色
    private int mLineColor = 0xFFC6C6C6;
    /**
     * Key views keyed by the flat index i * column + k, so resetInit can reach them without
     * walking the rows.
     */
    private Map<Integer, View> mKeyButtons = new HashMap<Integer, View>();

    /**
     * The info list must hold at least row * column entries; with 3 rows and 4 columns, entries 0
     * to 11 are read, and fewer throw IndexOutOfBoundsException.
     */
    public SPKeyBoardTable(Context context, int row, int column, List<SPKeyInfo> info) {
        super(context);
        mRow = row;
        mColumn = column;
        init(info);
    }

    private void init(List<SPKeyInfo> info) {
        setBackgroundColor(mLineColor);
        setOrientation(VERTICAL);
        for (int i = 0; i < mRow; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            int addWidth = LayoutParams.MATCH_PARENT;
            int addHeight = 0;
            // A height of 0 with weight 1 gives each row an equal share of the keypad's height.
            LayoutParams layoutParam = new LayoutParams(addWidth, addHeight, 1.0f);
            addView(layout, layoutParam);
            for (int k = 0; k < mColumn; k++) {
                // The list is read row by row; with 3 columns, row 1 column 2 is entry 5.
                SPKeyInfo key = info.get(i * mColumn + k);
                View subView = createView(key);
                // onClick compares the tag, not the type, so a delete key's tag has to be
                // VALUE_BTN and an empty key's tag VALUE_EMPTY.
                subView.setTag(key.mTag);
                subView.setClickable(true);
                subView.setOnClickListener(this);
                addWidth = 0;
                addHeight = LayoutParams.MATCH_PARENT;
                LayoutParams param = new LayoutParams(addWidth, addHeight, 1.0f);
                // The one-pixel margins leave a strip of background color around each key, forming
                // the grid lines.
                param.setMargins(DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_WIDTH,
                        DEFAULT_BORDER_WIDTH);
                param.gravity = Gravity.CENTER;
                mKeyButtons.put(i * mColumn + k, subView);
                layout.addView(subView, param);
            }
        }
    }

    /**
     * Only the tags change; images, labels and backgrounds stay as built in init, and the list
     * must again hold row * column entries.
     */
    public void resetInit(List<SPKeyInfo> info) {
        for (int i = 0; i < mRow; i++) {
            for (int k = 0; k < mColumn; k++) {
                SPKeyInfo key = info.get(i * mColumn + k);
                View itemView = mKeyButtons.get(i * mColumn + k);
                itemView.setTag(key.mTag);
            }
        }
    }

    private View createView(SPKeyInfo info) {
        // The btn type becomes an image key that shows mValue as a drawable and is the only key
        // with a long-click listener; the other types become text keys.
        if (SPKeyInfo.VALUE_BTN.equals(info.mType)) {
            ImageView key = new ImageView(getContext());
            key.setScaleType(ImageView.ScaleType.CENTER);
            key.setImageResource(info.mValue);
            key.setBackgroundResource(R.drawable.wifipay_password_delete_key_bg);
            key.setOnLongClickListener(this);
            return key;
        } else {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextAppearance(getContext(), R.style.wifipay_font_353535_94);

            // Empty keys are disabled blank cells, and text keys show mValue as its decimal
            // digits.
            if (SPKeyInfo.VALUE_EMPTY.equals(info.mType)) {
                tv.setText("");
                tv.setEnabled(false);
                tv.setBackgroundResource(R.drawable.wifipay_password_delete_key_bg);
            } else {
                tv.setEnabled(true);
                tv.setText(String.valueOf(info.mValue));
                tv.setBackgroundResource(R.drawable.wifipay_password_key_bg);
            }
            return tv;
        }


    }

    public void setListener(onKeyClick ocl) {
        mListener = ocl;
    }

    /**
     * setListener must have been called before any key is pressed, since mListener is used here
     * without a null check.
     */
    @AutoDataInstrumented
    @Override
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        String key = (String) v.getTag();
        if (SPKeyInfo.VALUE_BTN.equals(key)) {
            if (mDeleteAllTag) {
                mListener.deletePassword(true);
            } else mListener.deletePassword(false);
        } else if (!SPKeyInfo.VALUE_EMPTY.equals(key)) {
            // Any other tag, such as a digit, is passed unchanged to addPassword.
            mListener.addPassword(key);
        }
    }

    /**
     * A long press on the delete key clears all input whatever mDeleteAllTag says; returning true
     * keeps a click from following the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        String key = (String) v.getTag();
        if (SPKeyInfo.VALUE_BTN.equals(key)) {
            mListener.deletePassword(true);
            return true;
        }
        return false;
    }

    /**
     * Lines go onto the canvas before super draws the children, so the keys paint over them. With
     * width 300 and 3 columns, vertical lines fall at x 100 and 200, and horizontal lines at the
     * top of each row, starting at y 0.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 获取宽高
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        // 绘制分割线
        int itemWidth = viewWidth / mColumn;
        int itemHeight = viewHeight / mRow;
        int x = 0;
        int y = 0;
        Paint paint = new Paint();
        paint.setColor(mLineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
        for (int i = 1; i < mColumn; i++) {
            x = i * itemWidth;
            canvas.drawLine(x, 0, x, viewHeight, paint);
        }
        for (int i = 0; i < mRow; i++) {
            y = i * itemHeight;
            canvas.drawLine(0, y, viewWidth, y, paint);
        }

        super.dispatchDraw(canvas);
    }
}
