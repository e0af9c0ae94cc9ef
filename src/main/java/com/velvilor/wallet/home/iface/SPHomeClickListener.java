/*
 * Home click callback with view, payload, operation string and two positions.
 */
package com.velvilor.wallet.home.iface;

import android.view.View;

public interface SPHomeClickListener {
    void onClick(View view, Object object, String oper, int position, int position2);
}
