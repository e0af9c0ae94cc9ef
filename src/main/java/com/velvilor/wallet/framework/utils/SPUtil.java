package com.velvilor.wallet.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velvilor.wallet.base.util.SPCryptoUtil;

import java.util.List;

/**
 * Small shared helpers of the framework layer: keyboard, network state, masking and signing.
 */
public class SPUtil {

    /**
     * Network states reported by getNetWorkState.
     */
    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_WIFI = 0;
    private static final int NETWORK_MOBILE = 1;

    /**
     * Hands back the given text unchanged; no decoding is done here.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of data; "" for a null input.
     */
    public static String sign(String data) {
        return data == null ? "" : SPCryptoUtil.md5(data);
    }

    /**
     * Source value as sent in events and headers: trimmed, and "" when missing.
     */
    public static String getSource(String source) {
        return source == null ? "" : source.trim();
    }

    /**
     * Last character of a real name, e.g. "ABC" gives "C"; "" for an empty name.
     */
    public static String getTruenameEnd(String trueName) {
        // All-blank names trim to "" below and give "".
        if (TextUtils.isEmpty(trueName)) {
            return "";
        }
        // Trimmed first, so "ABC " gives "C" and not the space.
        String name = trueName.trim();
        if (name.length() <= 1) {
            return name;
        }
        return name.substring(name.length() - 1);
    }

    /**
     * Masks the middle of a login name: 11 or more characters keep the first 3 and last 4
     * ("13812345678" gives "138****5678"); shorter names keep only the first and last character.
     */
    public static String loginNameMask(String loginName) {
        // Null and names under 3 characters come back unmasked.
        if (TextUtils.isEmpty(loginName) || loginName.length() < 3) {
            return loginName;
        }
        // Shorter names keep one character at each end: "abcdefghij" gives "a********j", "abc"
        // gives "a*c".
        int head = loginName.length() >= 11 ? 3 : 1;
        int tail = loginName.length() >= 11 ? 4 : 1;
        StringBuilder sb = new StringBuilder(loginName.substring(0, head));
        for (int i = head; i < loginName.length() - tail; i++) {
            sb.append('*');
        }
        sb.append(loginName.substring(loginName.length() - tail));
        return sb.toString();
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideKeyset(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // Without a focused view, the decor view's token still names the window.
            focus = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * -1 without a connection, 0 on wifi, 1 on any other (mobile) connection.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting counts as no connection.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_WIFI counts as wifi; every other connected type is reported as 1.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }

    /**
     * True when the top activity of this app's current task has the given full class name.
     */
    public static boolean isCurrentPage(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the most recent task is checked.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        // The full class name is compared, so a short name never matches.
        return className.equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * Shows a bank card number in groups of four while it is typed, e.g. "1234 5678 9012"; the
     * cursor stays after the same digit. Readers strip the spaces again.
     */
    public static void bankCardNumAddSpace(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            private boolean mFormatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replacing the text below calls afterTextChanged again; this flag ends that
                // nested call.
                if (mFormatting) {
                    return;
                }
                String raw = s.toString();
                int cursor = editText.getSelectionEnd();
                // Digits before the cursor decide where the cursor goes in the formatted text.
                int digitsBeforeCursor = 0;
                // Without a selection, getSelectionEnd gives -1 and nothing is counted.
                for (int i = 0; i < Math.min(cursor, raw.length()); i++) {
                    if (raw.charAt(i) != ' ') {
                        digitsBeforeCursor++;
                    }
                }
                // Only spaces are removed; any other character is kept and grouped like a digit.
                String digits = raw.replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space before every fourth character: 12 digits give "1234 5678 9012".
                    if (i > 0 && i % 4 == 0) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                String formatted = sb.toString();
                // Text that is already grouped stops here, leaving the cursor where it is.
                if (formatted.equals(raw)) {
                    return;
                }
                // One space per full group of four before the cursor. 5 digits give 5 + 1 = 6,
                // right after "1234 5". 4 digits give 4 + 0 = 4, before the space.
                int newCursor = digitsBeforeCursor + (digitsBeforeCursor > 0 ? (digitsBeforeCursor - 1) / 4 : 0);
                mFormatting = true;
                s.replace(0, s.length(), formatted);
                mFormatting = false;
                editText.setSelection(Math.min(newCursor, s.length()));
            }
        });
    }
}
