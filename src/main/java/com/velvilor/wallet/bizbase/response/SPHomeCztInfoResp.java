/*
 * Network response whose resultObject holds the user's wallet profile in public fields; the usable
 * payment cards sit one level deeper, in paymentTool.items.
 */
package com.velvilor.wallet.bizbase.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.bizbase.bean.SPPayCard;

import java.io.Serializable;
import java.util.List;

/**
 * 用户钱包信息(零钱、实名、密码状态与可用支付工具)——Resp
 */
public class SPHomeCztInfoResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -2603591453434541622L;

    /**
     * Null when the response has no body object, so check it before reading any field.
     */
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 6853627911402405315L;

        public String loginName;
        public String trueName;
        public String certNo;
        /**
         * 证件有效期状态："5" 已过期，"6" 即将过期
         */
        public String certCardExpiredStatus;
        /**
         * 可用余额(元)
         */
        public String availableBalance;
        /**
         * 账户是否冻结
         */
        public boolean isFreeze;
        public String isSetDigitPwd;
        public PaymentTool paymentTool;
    }

    public static class PaymentTool implements Serializable {
        private static final long serialVersionUID = -6331069571806564196L;

        /**
         * There is no setter, so the list stays null unless the response parser fills it; check
         * for null before iterating.
         */
        private List<SPPayCard> items;

        public List<SPPayCard> getItems() {
            return items;
        }
    }
}
