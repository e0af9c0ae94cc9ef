/*
 * Response model for real-name identity details, exposing a nested serializable result through a
 * getter and setter instead of a public field. The result holds twelve string fields, among them
 * name, gender, certificate type, masked certificate number, verification status and expiry data,
 * each with a plain accessor pair. No field is converted or validated, so status and date values
 * reach callers exactly as they were set, and any field that was never set stays null.
 */
package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPRealNameResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 7908269087797929472L;

    /**
     * Private, unlike the public resultObject fields of the sibling responses, so callers go
     * through getResultObject and setResultObject.
     */
    private ResultObject resultObject;

    /**
     * Returns the stored reference as is; it is null until setResultObject is called with a value.
     */
    public ResultObject getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObject resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Serializable so that a response holding it can be written out with default Java
     * serialization.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 7902906897445098042L;

        private String trueName;//真实姓名
        private String gender;//性别
        private String country;//证件签发地区
        private String certType;//证件类型
        private String certNoMask;//证件号码掩码
        /**
         * Verification status and its description are both kept as free strings; nothing here maps
         * the status to a fixed set of values.
         */
        private String certCardStatus;//认证状态
        private String certCardStatusDesc;//认证描述信息
        /**
         * A string rather than a boolean, so any value the source supplies is kept unchanged.
         */
        private String needUploadCert;//需要上传证件
        private String certCardExpiredDateStatus;//证件有效性
        private String certCardExpiredDate;//证件有效期
        private String job;//职业
        private String region;//现居地

        /**
         * Every accessor in this class reads or writes its field directly, with no copying,
         * trimming or null checks.
         */
        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCertType() {
            return certType;
        }

        public void setCertType(String certType) {
            this.certType = certType;
        }

        public String getCertNoMask() {
            return certNoMask;
        }

        public void setCertNoMask(String certNoMask) {
            this.certNoMask = certNoMask;
        }

        public String getCertCardStatus() {
            return certCardStatus;
        }

        public void setCertCardStatus(String certCardStatus) {
            this.certCardStatus = certCardStatus;
        }

        public String getCertCardStatusDesc() {
            return certCardStatusDesc;
        }

        public void setCertCardStatusDesc(String certCardStatusDesc) {
            this.certCardStatusDesc = certCardStatusDesc;
        }

        public String getNeedUploadCert() {
            return needUploadCert;
        }

        public void setNeedUploadCert(String needUploadCert) {
            this.needUploadCert = needUploadCert;
        }

        public String getCertCardExpiredDateStatus() {
            return certCardExpiredDateStatus;
        }

        public void setCertCardExpiredDateStatus(String certCardExpiredDateStatus) {
            this.certCardExpiredDateStatus = certCardExpiredDateStatus;
        }

        public String getCertCardExpiredDate() {
            return certCardExpiredDate;
        }

        public void setCertCardExpiredDate(String certCardExpiredDate) {
            this.certCardExpiredDate = certCardExpiredDate;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        /**
         * Builds a one-line dump of all twelve fields in declaration order under the prefix
         * RealNameResp, wrapping each value in single quotes; a null field appears as the text
         * null inside the quotes, so the output includes the masked certificate number and true
         * name.
         */
        @Override
        public String toString() {
            return "RealNameResp{" +
                    "trueName='" + trueName + '\'' +
                    ", gender='" + gender + '\'' +
                    ", country='" + country + '\'' +
                    ", certType='" + certType + '\'' +
                    ", certNoMask='" + certNoMask + '\'' +
                    ", certCardStatus='" + certCardStatus + '\'' +
                    ", certCardStatusDesc='" + certCardStatusDesc + '\'' +
                    ", needUploadCert='" + needUploadCert + '\'' +
                    ", certCardExpiredDateStatus='" + certCardExpiredDateStatus + '\'' +
                    ", certCardExpiredDate='" + certCardExpiredDate + '\'' +
                    ", job='" + job + '\'' +
                    ", region='" + region + '\'' +
                    '}';
        }
    }
}
