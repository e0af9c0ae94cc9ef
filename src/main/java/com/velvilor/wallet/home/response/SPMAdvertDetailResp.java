package com.velvilor.wallet.home.response;

import com.velvilor.wallet.home.bean.SPAdvertDetail;

import java.io.Serializable;
import java.util.List;

/**
 * One activity module of the home page: its title row, its "more" link and its adverts.
 * moduleType picks the layout ("activityA", "activityB", else the third style).
 */
public class SPMAdvertDetailResp implements Serializable {
    private static final long serialVersionUID = 6612218891745121155L;

    public String moduleType;
    public String moduleName;
    public String moduleText;
    /**
     * "N" hides the "more" button.
     */
    public String guideFlag;
    /**
     * Target of the "more" button, which is hidden when guideFlag is "N".
     */
    public String guideUrl;
    public String needLogin;
    public int orderBy;
    /**
     * This module's adverts, laid out in the style moduleType picks.
     */
    public List<SPAdvertDetail> adverts;
}
