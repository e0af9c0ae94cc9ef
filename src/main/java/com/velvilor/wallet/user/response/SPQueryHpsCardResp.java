package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.bindcard.bean.SPBankCard;

import java.util.ArrayList;

/**
 * Response whose result is a list of SPBankCard entries; the list starts empty rather than null
 * when a new instance is constructed.
 */
public class SPQueryHpsCardResp extends SPBaseNetResponse {

    private static final long serialVersionUID = 4894858343665622884L;
    public ArrayList<SPBankCard> resultObject = new ArrayList<SPBankCard>();
}
