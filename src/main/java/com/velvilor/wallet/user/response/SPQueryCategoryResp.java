package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

/**
 * Response model for a category query whose result holds a category label with its outflow and
 * total outflow, each kept as a string.
 */
public class SPQueryCategoryResp extends SPBaseNetResponse {

    private static final long serialVersionUID = -5255455755666676975L;
    public ResultObject resultObject;

    public static class ResultObject {

        public String category;
        public String outFlow;
        public String totalOutFlow;
    }
}
