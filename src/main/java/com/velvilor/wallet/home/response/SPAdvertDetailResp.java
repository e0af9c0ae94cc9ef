package com.velvilor.wallet.home.response;

import com.velvilor.wallet.home.bean.SPAdvertDetail;

import java.io.Serializable;
import java.util.List;

/**
 * The ads of one ad slot in the advert contents response; the first one is shown.
 */
public class SPAdvertDetailResp implements Serializable {
    private static final long serialVersionUID = 3953946623347820257L;

    public String adCode;
    /**
     * Order matters: only the first entry of this list is shown.
     */
    public List<SPAdvertDetail> ads;
}
