/*
 * Serializable category of sub-apps, with an id, name, type, limit and sort order all kept as
 * strings, plus its list of SPSubApp entries.
 */
package com.velvilor.wallet.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SPCategoryBean implements Serializable {
    private static final long serialVersionUID = -6065533295759723317L;
    public String categoryId;
    public String categoryName;
    public String categoryType;
    public String limit;
    public String orderBy;
    public ArrayList<SPSubApp> subAppList;

    /**
     * subAppList is appended through the list's own toString. SPSubApp does not override toString,
     * so each entry prints as its class name and hash code, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "CategoryBean{" +
                "categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", limit='" + limit + '\'' +
                ", orderBy='" + orderBy + '\'' +
                ", subAppList=" + subAppList +
                '}';
    }

}
