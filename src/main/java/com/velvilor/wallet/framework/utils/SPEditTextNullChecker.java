/*
 * Keeps one or more action views enabled only while every registered text view holds non-blank
 * text that meets its tag's length rule and every checkbox in the check set is checked. It also
 * hides "gone" views while the edited text is non-empty. EditTexts get this object as a text
 * watcher, so each edit re-runs validate; plain TextViews are checked only when something else
 * triggers validation. Each add method validates at once, and onChecked re-validates on a checkbox
 * toggle.
 */
package com.velvilor.wallet.framework.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.framework.widget.SPCheckBox;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SPEditTextNullChecker implements TextWatcher, SPCheckBox.OnCheckListener {

    /**
     * Tag values that turn on minimum-length checks in validate: "tel" needs at least 11
     * characters and "bindCard" at least 17.
     */
    public static final String TELMODEL = "tel";
    public static final String BINDCARDMODEL = "bindCard";
    /**
     * A copy-on-write list lets validate iterate without a ConcurrentModificationException even if
     * a view is added during iteration.
     */
    private List<TextView> mTextList = new CopyOnWriteArrayList<TextView>();
    private Set<View> mButtonSet = new HashSet<View>();
    private Set<View> mGoneViewSet = new HashSet<View>();
    private Set<SPCheckBox> mCheckSet = new HashSet<SPCheckBox>();

    public void addNeedCheckView(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(this);
            mTextList.add(editText);
            validate();
        }
    }

    public void addNeedCheckView(TextView text) {
        if (text != null) {
            mTextList.add(text);
            validate();
        }
    }

    public void addNeedCheckGoneView(View view) {
        if (view != null) {
            mGoneViewSet.add(view);
            validate();
        }
    }

    public void addNeedEnabledView(TextView view) {
        if (view != null) {
            // Starts disabled. validate returns early until at least one text view is registered,
            // so the button stays disabled until then.
            view.setEnabled(false);
            SPThemeHelper.setButtonTextColor(view);
            mButtonSet.add(view);
            validate();
        }
    }

    @Override
    public void afterTextChanged(Editable ed) {
        validate();
        // Uses only the length of the field just edited: with two EditTexts, typing in either one
        // hides the gone views, and emptying either one shows them again.
        setGoneView(ed.length());
    }

    private void validate() {
        // With no text views or no buttons registered, this returns without touching the buttons,
        // so they keep their last state.
        if (mTextList == null || mTextList.size() == 0) {
            return;
        }
        if (mButtonSet == null || mButtonSet.size() == 0) {
            return;
        }
        boolean enable = true;
        for (TextView textView : mTextList) {
            CharSequence cs = textView.getText();
            Object tag = textView.getTag();
            // Example: a field tagged "tel" holding 10 characters disables the buttons, and 11
            // characters passes. The loop stops at the first failing field.
            if (SPStringUtil.isBlank(cs)
                    || (tag != null && tag.equals(TELMODEL) && textView.getText().length() < 11)
                    || (tag != null && tag.equals(BINDCARDMODEL) && textView.getText().length() < 17)) {
                enable = false;
                break;
            }
        }

        if (enable) {
            for (SPCheckBox box : mCheckSet) {
                if (!box.isChecked()) {
                    enable = false;
                    break;
                }
            }

        }
        Iterator<View> iterator = mButtonSet.iterator();
        while (iterator.hasNext()) {
            // The cast holds because addNeedEnabledView only ever adds TextViews to this set.
            TextView textView = (TextView) iterator.next();
            textView.setEnabled(enable);
            SPThemeHelper.setButtonTextColor(textView);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private void setGoneView(int length) {
        if (mGoneViewSet == null) {
            return;
        }

        Iterator<View> iterator = mGoneViewSet.iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            // A length of 0 shows and enables every gone view, and any positive length hides and
            // disables them.
            if (length <= 0) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setEnabled(false);
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onChecked(boolean isChecked) {
        validate();
    }
}
