package com.velvilor.wallet.home.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.home.bean.SPCategoryBean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页九宫格数据返回, saved as JSON (with version) in the grid data cache.
 */
public class SPHomeInfoResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 6203792897714342065L;

    /**
     * Stored with the JSON copy in the grid data cache.
     */
    public String version;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 2512333391987820415L;

        /**
         * The grid cells, in server order.
         */
        public List<SPCategoryBean> categoryList;
        public String showType;
        /**
         * Sent back on the next request so the server can tell whether the data changed.
         */
        public String timestamp;
    }
}
