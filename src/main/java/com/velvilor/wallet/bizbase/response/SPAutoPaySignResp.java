/*
 * Response with no fields of its own; callers read only what SPBaseNetResponse provides.
 */
package com.velvilor.wallet.bizbase.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

/**
 * 自动续费(免密代扣)签约确认——Resp；调用方只读取结果码与描述
 */
public class SPAutoPaySignResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 3526021745090263018L;
}
