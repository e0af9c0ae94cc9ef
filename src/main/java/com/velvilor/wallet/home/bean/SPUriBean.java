/*
 * Parses a URL once in the constructor and keeps its source, channel and hubVer query parameters.
 * Any parameter missing from the URL stays null, as getQueryParameter returns null for absent
 * keys.
 */
package com.velvilor.wallet.home.bean;

import android.net.Uri;

import java.io.Serializable;

/*
* source 入口来源
* channel 具体渠道
* */
public class SPUriBean implements Serializable {
    public String source;
    public String channel;
    public String hubVer;

    public SPUriBean(String url) {
        Uri uri = Uri.parse(url);
        source = uri.getQueryParameter("source");
        channel = uri.getQueryParameter("channel");
        hubVer = uri.getQueryParameter("hubVer");
    }
}
