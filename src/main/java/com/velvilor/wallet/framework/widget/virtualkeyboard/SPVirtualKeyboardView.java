package com.velvilor.wallet.framework.widget.virtualkeyboard;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.framework.widget.SPKeyBoardTable;
import com.velvilor.wallet.framework.widget.SPKeyInfo;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app numeric keyboard for amount, card number and ID fields: a hide bar over a 4 x 3 key grid
 * (1-9, a flag-dependent key, 0, delete). Keys type into the field bound last by setEditTextClick
 * or focused since; the field's own text watchers see every key.
 */
public class SPVirtualKeyboardView extends LinearLayout implements SPKeyBoardTable.onKeyClick {

    /**
     * Told the new visibility each time the keyboard is shown or hidden.
     */
    public interface ListenerVirtualKeyboardShow {
        /**
         * Receives VISIBLE or GONE, and only on a real change.
         */
        void visible(int visibility);
    }

    private static final int ROW = 4;
    private static final int COLUMN = 3;
    private static final String KEY_DOT = ".";
    private static final String KEY_X = "X";

    private SPKeyBoardTable mKeyTable;
    private SPVirtualKeyBoardFlag mFlag;
    private EditText mEditText;
    private ListenerVirtualKeyboardShow mListener;

    public SPVirtualKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public SPVirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SPVirtualKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        View dividerView = new View(context);
        dividerView.setBackgroundColor(0xFFC6C6C6);
        // The divider is 1 raw pixel high, not 1 dp.
        addView(dividerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Same hide bar and key height as SPSafeKeyboard; SPTransferScrollUtil reserves that much
        // space under the inputs.
        LinearLayout hideLayout = new LinearLayout(context);
        hideLayout.setBackgroundResource(R.drawable.wifipay_virtual_keyboard_hide_bg);
        hideLayout.setGravity(Gravity.CENTER);
        int barHeight = getResources().getDimensionPixelOffset(R.dimen.wifipay_xxh_space_98px);
        addView(hideLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        ImageView hideBtn = new ImageView(context);
        hideBtn.setImageResource(R.drawable.wifipay_password_keyboard_hide);
        hideBtn.setScaleType(ImageView.ScaleType.CENTER);
        int paddingHor = getResources().getDimensionPixelOffset(R.dimen.wifipay_padding_20);
        hideBtn.setPadding(paddingHor, 0, paddingHor, 0);
        hideLayout.addView(hideBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        hideLayout.setOnClickListener(new OnClickListener() {
            @AutoDataInstrumented
            @Override
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                hideKeyBoard();
            }
        });

        // mFlag starts null, so this always builds a first grid before any field is bound.
        setFlag(SPVirtualKeyBoardFlag.BANKCARD);
    }

    /**
     * Rebuilds the key grid when the flag changes; the cell left of 0 is empty, "." or "X".
     */
    private void setFlag(SPVirtualKeyBoardFlag flag) {
        // The same flag skips the rebuild, so moving between two fields of one kind keeps the
        // table. A null flag keeps the current grid.
        if (flag == null || flag == mFlag) {
            return;
        }
        mFlag = flag;
        List<SPKeyInfo> keys = new ArrayList<SPKeyInfo>();
        // The list needs exactly ROW * COLUMN = 12 entries: nine digits, the extra cell, 0 and
        // delete.
        for (int i = 1; i <= 9; i++) {
            keys.add(new SPKeyInfo(SPKeyInfo.VALUE_TEXT, i, String.valueOf(i)));
        }
        if (flag == SPVirtualKeyBoardFlag.DECIMAL) {
            keys.add(new SPKeyInfo(SPKeyInfo.VALUE_TEXT, 0, KEY_DOT));
        } else if (flag == SPVirtualKeyBoardFlag.ID) {
            keys.add(new SPKeyInfo(SPKeyInfo.VALUE_TEXT, 0, KEY_X));
        } else {
            keys.add(new SPKeyInfo(SPKeyInfo.VALUE_EMPTY, -1, SPKeyInfo.VALUE_EMPTY));
        }
        keys.add(new SPKeyInfo(SPKeyInfo.VALUE_TEXT, 0, "0"));
        keys.add(new SPKeyInfo(SPKeyInfo.VALUE_BTN, R.drawable.wifipay_password_keyboard_delete, SPKeyInfo.VALUE_BTN));

        if (mKeyTable != null) {
            // Only one key table may sit under the hide bar. The old one is removed before the new
            // one is added.
            removeView(mKeyTable);
        }
        mKeyTable = new SPKeyBoardTable(getContext(), ROW, COLUMN, keys);
        mKeyTable.setListener(this);
        // SPKeyBoardTable shows a key's number; the "." and "X" keys get their label here.
        if (flag != SPVirtualKeyBoardFlag.BANKCARD) {
            // The key is found by its text as tag. If no TextView carries that tag, the label
            // stays as SPKeyBoardTable made it.
            View extraKey = mKeyTable.findViewWithTag(flag == SPVirtualKeyBoardFlag.DECIMAL ? KEY_DOT : KEY_X);
            if (extraKey instanceof TextView) {
                ((TextView) extraKey).setText(flag == SPVirtualKeyBoardFlag.DECIMAL ? KEY_DOT : KEY_X);
            }
        }
        // Grid height is 37% of the display height: 1920 px gives 710 px.
        addView(mKeyTable, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (SPDisplayUtil.getDisplayHeight(getContext()) * 0.37f)));
    }

    public void setListener(ListenerVirtualKeyboardShow listener) {
        mListener = listener;
    }

    /**
     * Binds an input to the keyboard with the given key set: focusing or tapping the input shows
     * the keyboard for it. An input that already has focus is bound at once.
     */
    public void setEditTextClick(final EditText editText, final SPVirtualKeyBoardFlag flag) {
        if (editText == null) {
            return;
        }
        // An EditText holds one focus listener, so this replaces any earlier one, including
        // setEditTextHide's. The last call wins.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus acts; losing focus leaves the keyboard shown and still
                    // bound to this field.
                    attach(editText, flag);
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @AutoDataInstrumented
            @Override
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                // Tapping a field that already has focus changes no focus. This call reopens a
                // hidden keyboard for it.
                attach(editText, flag);
            }
        });
        // A field focused before binding gets no focus callback, so it is attached here.
        if (editText.hasFocus()) {
            attach(editText, flag);
        }
    }

    /**
     * Focusing this input hides the keyboard, for fields typed with the system keyboard.
     */
    public void setEditTextHide(EditText editText) {
        if (editText == null) {
            return;
        }
        // Replaces a focus listener set by setEditTextClick on the same field.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyBoard();
                }
            }
        });
    }

    /**
     * Keeps the system keyboard from opening for this input while it still shows a cursor.
     */
    public void setNotUseSystemKeyBoard(EditText editText) {
        if (editText == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps cursor and selection while the system keyboard stays closed.
            editText.setShowSoftInputOnFocus(false);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                // TYPE_NULL replaces the field's whole input type, dropping flags set earlier such
                // as SPValidatorInputView's caps flag.
                editText.setInputType(android.text.InputType.TYPE_NULL);
            }
        }
    }

    public void hideKeyBoard() {
        setVisibility(GONE);
    }

    /**
     * Every change of visibility, also from callers, is passed to the listener.
     */
    @Override
    public void setVisibility(int visibility) {
        // Read before super changes it. A repeated hideKeyBoard therefore does not tell the
        // listener again.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed && mListener != null) {
            mListener.visible(visibility);
        }
    }

    private void attach(EditText editText, SPVirtualKeyBoardFlag flag) {
        // The field stays bound after hiding; keys always go to the last attached field.
        mEditText = editText;
        // A system keyboard left open by another field would cover this one.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // The flag is set before showing, so the keyboard never appears with the previous field's
        // keys.
        setFlag(flag);
        setVisibility(VISIBLE);
    }

    @Override
    public void addPassword(String key) {
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        // Without a selection these are -1; clamping puts the key at the start. A reversed
        // selection, for example 5 to 2, is ordered by min and max.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        // Going through the Editable runs the field's input filters and text watchers.
        // SPValidatorInputView's 18-character cap thus holds for these keys too.
        text.replace(Math.min(start, end), Math.max(start, end), key);
    }

    @Override
    public void deletePassword(boolean all) {
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        if (all) {
            text.clear();
            return;
        }
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        // A selection is deleted whole; otherwise one character before the cursor goes. At
        // position 0 nothing is deleted.
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }
}
