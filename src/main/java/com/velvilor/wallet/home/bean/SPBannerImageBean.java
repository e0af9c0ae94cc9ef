/*
 * Serializable banner image record with a target URL, advert identifiers, a sort order, a local
 * image path and a list of click URLs.
 */
package com.velvilor.wallet.home.bean;

import java.io.Serializable;
import java.util.List;

public class SPBannerImageBean implements Serializable{

    private static final long serialVersionUID = 964422546243885306L;
    public String url;
    public String adCode;
    public String advertHomeType;
    public String aliasName;
    public String contentId;
    public int orderBy;
    public String imagePath;
    public List<String> clickUrls;
}
