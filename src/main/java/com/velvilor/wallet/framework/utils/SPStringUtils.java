/*
 * Normalizes an amount field to at most two decimals and no leading zero before a digit, writing
 * each correction back into the field, and enables a button only for amounts of at least 0.01.
 */
package com.velvilor.wallet.framework.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.velvilor.wallet.bizbase.helper.SPThemeHelper;

public class SPStringUtils {
    public static String getEdittextString(EditText editText, String keyStr, Button button) {
        String tempStr;
        // keyStr is only tested for emptiness. When it is empty, the button is disabled and "" is
        // returned without reading the field.
        if (TextUtils.isEmpty(keyStr)) {
            if (button != null) {
                button.setEnabled(false);
                SPThemeHelper.setButtonTextColor(button);
            }
            return "";
        }
        Editable editable = editText.getEditableText();
        tempStr = editable.toString();
        if (tempStr.contains(".")) {
            // Example: "12.345" has 3 digits after the point, so it is cut to "12.34" and the
            // cursor is moved to the end.
            if (tempStr.length() - 1 - tempStr.indexOf(".") > 2) {
                tempStr = tempStr.subSequence(0, tempStr.indexOf(".") + 3).toString();
                editText.setText(tempStr);
                editText.setSelection(tempStr.length());
            }
        }
        // A lone "." becomes "0.", with the cursor placed after the point.
        if (".".equals(tempStr.trim())) {
            tempStr = "0" + tempStr;
            editText.setText(tempStr);
            editText.setSelection(2);
        }

        if (tempStr.startsWith("0") && tempStr.trim().length() > 1) {
            // "05" collapses to "0", while "0.5" is kept because its second character is the
            // point.
            if (!".".equals(tempStr.substring(1, 2))) {
                editText.setText(tempStr.subSequence(0, 1));
                editText.setSelection(1);
                tempStr = tempStr.subSequence(0, 1).toString();
            }
        }
        if (button != null) {
            try {
                // Scaling by 100 makes 0.01 the threshold: "0.01" gives 1 and enables the button,
                // "0." gives 0 and disables it, and unparsable text disables it through the catch.
                float f = java.lang.Float.valueOf(tempStr) * 100;
                if (f >= 1) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            } catch (Exception e) {
                button.setEnabled(false);
            }
            SPThemeHelper.setButtonTextColor(button);
        }
        return tempStr;
    }

}
