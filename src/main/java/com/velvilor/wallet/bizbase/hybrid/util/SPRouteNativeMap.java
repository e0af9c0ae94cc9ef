/*
 * Maps a page name, taken from a URL's host, to the native activity class that shows it. The map
 * is filled once when the class loads and is only read afterwards.
 */
package com.velvilor.wallet.bizbase.hybrid.util;

import android.net.Uri;
import android.text.TextUtils;

import com.velvilor.wallet.charge_transfer_withdraw.activity.SPDepositActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPTransferActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPWithdrawActivity;
import com.velvilor.wallet.home.activity.SPWalletBillActivity;
import com.velvilor.wallet.home.code.activity.SPPaymentCodeActivity;
import com.velvilor.wallet.home.setting.SPSettingActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPNoRealNameActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 跳转 Native 页面的路由表：<code>sdppay://&lt;页面名&gt;?参数</code>
 */
public class SPRouteNativeMap {

    /**
     * Keys are lowercase because lookups lowercase the host before reading the map.
     */
    private static final Map<String, Class<?>> ROUTES = new HashMap<String, Class<?>>();

    static {
        ROUTES.put("deposit", SPDepositActivity.class);
        ROUTES.put("withdraw", SPWithdrawActivity.class);
        ROUTES.put("transfer", SPTransferActivity.class);
        ROUTES.put("bill", SPWalletBillActivity.class);
        ROUTES.put("paycode", SPPaymentCodeActivity.class);
        ROUTES.put("setting", SPSettingActivity.class);
        ROUTES.put("realname", SPNoRealNameActivity.class);
    }

    /**
     * 未知页面返回 null
     */
    public static Class<?> getNativeClass(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return ROUTES.get(host.toLowerCase());
    }
}
