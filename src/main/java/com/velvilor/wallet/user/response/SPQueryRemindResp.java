package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * Response model whose serializable result carries its own error code and message, alongside
 * identity status, name and certificate number strings.
 */
public class SPQueryRemindResp extends SPBaseNetResponse implements Serializable {

    private static final long serialVersionUID = 7908269087797929471L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 7902906897445098042L;
        public String errorCode;
        public String errorMessage;
        public String identityStatus;
        public String trueName;
        public String certNo;
    }
}
