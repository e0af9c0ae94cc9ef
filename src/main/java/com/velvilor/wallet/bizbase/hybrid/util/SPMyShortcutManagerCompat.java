/*
 * Asks the launcher to pin a shortcut that opens this app with a given action and data URI, using
 * the support library's compat layer.
 */
package com.velvilor.wallet.bizbase.hybrid.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;

/**
 * 添加桌面快捷方式
 */
public class SPMyShortcutManagerCompat {

    /**
     * 快捷方式打开 action（为空时 ACTION_VIEW），data 作为 Intent 的 data；
     * 桌面不支持固定快捷方式或参数不全时返回 false
     */
    public static boolean addShortcutCompact(Context context, String action, String title, Bitmap icon, String data) {
        if (context == null || TextUtils.isEmpty(title) || icon == null) {
            return false;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(TextUtils.isEmpty(action) ? Intent.ACTION_VIEW : action);
        // Limiting the intent to this app's package keeps the shortcut from resolving to another
        // app.
        intent.setPackage(context.getPackageName());
        if (!TextUtils.isEmpty(data)) {
            intent.setData(Uri.parse(data));
        }
        // The id is built from the title, so two shortcuts with the same title share the id
        // sp_shortcut_<title>.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "sp_shortcut_" + title)
                .setShortLabel(title)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        try {
            // true means the pin request was handed to the launcher, not that the user accepted
            // it.
            return ShortcutManagerCompat.requestPinShortcut(context, info, null);
        } catch (Exception e) {
            SPLog.w("SDPHybrid", e);
            return false;
        }
    }
}
