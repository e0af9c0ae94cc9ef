/*
 * Enables one next button only when every registered text view has non-blank trimmed text that
 * meets its tag's length rule and the optional checkbox is checked. Each registered view gets this
 * object as a text watcher and the checkbox gets it as its listener, so every edit or toggle
 * re-runs validate. A view can be paired with another view that validate shows while the text is
 * empty and hides otherwise. Nothing validates at registration, so the button keeps its initial
 * state until the first edit or toggle.
 */
package com.velvilor.wallet.framework.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.framework.widget.SPCheckBox;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SPTextCheckWatcher implements TextWatcher, SPCheckBox.OnCheckListener {

    /**
     * May be null, in which case validate only updates the paired views.
     */
    private final Button mBtnNext;
    public static final String TELMODEL = "tel";
    public static final String CAPTCHAMODEL = "sms";

    /** 为null:就是普通模式 */
    private HashMap<TextView, View> mMap = new HashMap<TextView, View>();

    /**
     * Only one checkbox is kept, so a later addCheckBox replaces the one that validate consults.
     */
    private SPCheckBox mCheckBox;

    public SPTextCheckWatcher(Button nextBtn) {
        this.mBtnNext = nextBtn;
    }

    /**
     * 添加EditText(必须是普通模式)
     */
    public void addEditText(EditText edittext) {
        addEditText(edittext, null);
    }

    /**
     * (不为null:是带清除按钮的模式)
     */
    public void addEditText(EditText edittext, View view) {
        if (edittext != null) {
            edittext.addTextChangedListener(this);
            // The map is keyed by view, so registering the same view again replaces its paired
            // view instead of adding an entry.
            mMap.put(edittext, view);
        }
    }

    public void addTextView(TextView textView) {
        addTextView(textView, null);
    }

    public void addTextView(TextView textView, View clearBtn) {
        if (textView != null) {
            textView.addTextChangedListener(this);
            mMap.put(textView, clearBtn);
        }
    }

    public void addCheckBox(SPCheckBox checkBox) {
        if (checkBox != null) {
            checkBox.setListener(this);
            this.mCheckBox = checkBox;
        }
    }

    @Override public void afterTextChanged(Editable s) {
        validate();
    }

    private void validate() {
        int number = 0;
        Set<TextView> keySet = mMap.keySet();

        int size = keySet.size();
        Iterator<TextView> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            TextView textView = iterator.next();
            View view = mMap.get(textView);
            // Emptiness is judged on the trimmed text, but the length checks below use the
            // untrimmed length.
            String cs = textView.getText().toString().trim();
            if (view != null) {
                view.setVisibility(TextUtils.isEmpty(cs) ? View.VISIBLE : View.GONE);
            }

            if (TextUtils.isEmpty(cs)) {
                number += 0;
                // 一个值为空就可以断定不可点击了
                continue;
            }
            Object tag = textView.getTag();
            if (tag != null && tag.equals(TELMODEL) && textView.getText().length() < 11) {
                // 判断手机号
                number += 0;
                continue;
            }

            // Example: a field tagged "sms" with 5 characters is not counted, so number ends below
            // size and the button is disabled.
            if (tag != null && tag.equals(CAPTCHAMODEL) && textView.getText().length() < 6) {
                // 判断code
                number += 0;
                continue;
            }

            number += 1;
        }
        if (mBtnNext != null) {
            // number counts the passing fields, so the button is enabled only when all of them
            // pass. With no views registered, both values are 0 and only the checkbox decides.
            boolean same = number == size;
            if (mCheckBox != null) {
                same = same && mCheckBox.isChecked();
            }
            mBtnNext.setEnabled(same);
            SPThemeHelper.setButtonTextColor(mBtnNext);
        }
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onChecked(boolean isChecked) {
        validate();
    }


}
