/*
 * Reply to the contacts query: a serializable resultObject with one page of SPContactsDetail
 * entries. totalPage comes back as a String, so paging code must parse it before comparing it with
 * page numbers.
 */
package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPContactsDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class SPTransQueryContactsResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -3981174523913927496L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -4151507345670434252L;
        public ArrayList<SPContactsDetail> contactList;
        public String totalPage;
    }
}
