/*
 * Models the bill detail query response, where the base response carries the common fields and
 * resultObject holds the bill rows.
 */
package com.velvilor.wallet.home.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 账单明细返回
 */
public class SPWalletDetailResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 4383876421115566749L;

    public ResultObjectBean resultObject;

    public static class ResultObjectBean implements Serializable {
        private static final long serialVersionUID = -1997238590341029262L;

        /**
         * Every field of a row, including amount and tradeTime, keeps the string it arrived as, so
         * whoever reads the row does any parsing or number handling.
         */
        public List<ListBean> list;

        /**
         * One bill row. status, direction are numeric strings; direction 2 is income.
         */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = -6046450562353161706L;

            public String tradeTime;// yyyy-MM-dd HH:mm:ss
            public String bizCode;// transfer, deposit, withdraw ...
            public String bizDesc;
            public String direction;
            public String amount;
            public String status;
            public String statusDesc;
        }
    }
}
