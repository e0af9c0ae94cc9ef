/*
 * A stack of fragment name strings whose toString joins the entries from bottom to top, each
 * followed by "->", and logs the result.
 */
package com.velvilor.wallet.framework.utils;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.util.Stack;

public class SPFragmentsVisible extends Stack<String> {
    private StringBuilder fragments_visible;

    /**
     * Returns null until toString has run at least once, and is rebuilt on each later call.
     */
    public StringBuilder getFragments_visible() {
        return fragments_visible;
    }

    @Override
    public synchronized String toString() {
        fragments_visible = new StringBuilder();
        for (String fragmentString : this) {
            fragments_visible = fragments_visible.append(fragmentString).append("->");
        }
        SPLog.d("tang", "FragmentsVisible: " + fragments_visible.toString());
        return fragments_visible.toString();
    }
}
