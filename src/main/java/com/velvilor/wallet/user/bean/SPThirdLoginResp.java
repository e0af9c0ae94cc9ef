/*
 * Response for a third-party login: the base response fields plus a nested result carrying the
 * login name, member id and third-party token.
 */
package com.velvilor.wallet.user.bean;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * @method 第三方登录Response
 */
public class SPThirdLoginResp extends SPBaseNetResponse {

    private static final long serialVersionUID = -2912763100124135316L;

    public ResultObject resultObject;

    /**
     * Static nested and Serializable, so it can be serialized along with the outer response.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 1090665466262458159L;
        /**
         * 用户的登录名
         */
        public String loginName;

        /**
         * 用户会员id
         */
        public String memberId;

        /**
         * 第三方登录的Token
         */
        public String thirdToken;
    }
}
