package com.velvilor.wallet.home.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.util.List;

/**
 * 广告详情返回: one entry per requested ad slot.
 */
public class SPAdvertContentsResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 5602635633989119479L;

    /**
     * Each entry's adCode names the slot its ads belong to.
     */
    public List<SPAdvertDetailResp> contents;
}
