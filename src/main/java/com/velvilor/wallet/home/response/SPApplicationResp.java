package com.velvilor.wallet.home.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.home.bean.SPApplicationBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页tab区数据返回. The server sends elementList; the callers sort its elements by pageType into
 * listHeader, listAlipay and listPay, and save the whole response as JSON (with version) in the
 * head data cache.
 */
public class SPApplicationResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 8027903654727492226L;

    /**
     * Stored with the JSON copy in the head data cache.
     */
    public String version;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -1607185647973883260L;

        public List<SPApplicationBean> elementList;
        public long timestamp;
        /**
         * Set true once the data has been taken from a network response; a cached copy with false
         * is refreshed at once.
         */
        public boolean flag;

        /**
         * Built by callers from elementList by pageType. They start empty so callers can append
         * without null checks.
         */
        public List<SPApplicationBean> listHeader = new ArrayList<>();
        public List<SPApplicationBean> listAlipay = new ArrayList<>();
        public List<SPApplicationBean> listPay = new ArrayList<>();
    }
}
