/*
 * Serializable advert record holding display fields, lists of tracking URLs, and nested carousel
 * and small-image adverts for component layouts. Two helpers turn raw fields into usable defaults:
 * the first image URL or null, and the carousel show time parsed to an int or 0.
 */
package com.velvilor.wallet.home.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class SPAdvertDetail implements Serializable {
    private static final long serialVersionUID = 7396000482954268711L;
    public String typeId;// ID

    public String contentId;
    public String landingUrl;
    public String showTime;
    public String distance;
    public String adCode;

    public List<String> imageUrls;
    public List<String> clickUrls;
    public List<String> inviewUrls;
    public List<String> showUrls;

    public String adType;
    public boolean marqueen;
    public String needLogin;
    public String advertHomeType;
    public String aliasName;
    public int orderBy;
    //底部说明性文字
    public String desc;

    public List<String> tImages;
    public List<String> tImagesType;

    public String title;
    public String content;
    public String contentName;

    //组件（多图，一排小图，滚动图片，singleType）
    public List<SPAdvertDetail> carouselAdverts;
    public List<SPAdvertDetail> smallAdverts;

    // 获取第一张广告图片地址
    public String getImgUrl() {
        // A null or empty list returns null instead of throwing on get(0).
        if (imageUrls != null && imageUrls.size() > 0) {
            return imageUrls.get(0);
        }
        return null;
    }

    //轮播图时长
    public int getShowTime() {
        // Only a non-empty, all-digit string is parsed, so "5" gives 5, while null, "" or "-5"
        // give 0. An all-digit value beyond int range, such as "3000000000", still makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(showTime) && TextUtils.isDigitsOnly(showTime)) {
            return Integer.valueOf(showTime);
        }
        return 0;
    }

}
