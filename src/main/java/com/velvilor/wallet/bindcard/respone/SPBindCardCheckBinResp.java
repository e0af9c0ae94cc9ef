/*
 * Response of the card BIN check. The body lands in the public resultObject, whose fields name the
 * bank, the card type, whether an SMS is needed and the protocols to show. Both the outer and
 * nested classes are Serializable, so the whole response can be passed between pages.
 */
package com.velvilor.wallet.bindcard.respone;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.bindcard.bean.SPBankProtocolBO;

import java.io.Serializable;
import java.util.List;

/**
 * 卡bin校验——Resp；在绑卡页面间以Serializable传递
 */
public class SPBindCardCheckBinResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -8167370931565914237L;

    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 3050873766658223934L;

        public String bankCode;
        public String bankName;
        /**
         * "CR"：信用卡；其他(如"DR")：借记卡
         */
        public String cardType;
        /**
         * 是否需要发送短信验证
         */
        public String needSendSms;
        /**
         * 绑卡协议列表
         */
        public List<SPBankProtocolBO> bankProtocols;
    }
}
