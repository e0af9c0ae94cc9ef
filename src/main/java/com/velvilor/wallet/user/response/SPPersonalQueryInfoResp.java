/*
 * Response model for a personal-info query, holding identity and contact fields as plain strings
 * in a nested result object.
 */
package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPPersonalQueryInfoResp extends SPBaseNetResponse implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits to the class.
     */
    private static final long serialVersionUID = -3101550826785108474L;
    public ResultObject resultObject;

    /**
     * The nested type is Serializable too, because default Java serialization of the outer
     * response fails on any non-transient field whose type is not serializable.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -2678724028642207924L;
        public String loginName;
        public String name;
        public String credentialsType;
        public String idCard;
        public String expires;
        public String mobile;
        public String gender;
        public String country;
        public String job;
        public String region;
        public String extras;
    }
}
