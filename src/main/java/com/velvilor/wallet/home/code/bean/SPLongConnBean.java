/*
 * Serializable holder for a pushed pay message. payMsg holds bizType, extInfo and a content object
 * carrying payCode and transactionId. There are only plain getters and setters, with no
 * validation, so any level may be null and callers must check before reading down the chain.
 */
package com.velvilor.wallet.home.code.bean;

import java.io.Serializable;

public class SPLongConnBean implements Serializable{
    /**
     * The explicit serialVersionUID must stay unchanged for previously serialized instances to
     * read back after the class changes.
     */
    private static final long serialVersionUID = -6023994328605343933L;
    private PayMsgBean payMsg;

    public PayMsgBean getPayMsg() {
        return payMsg;
    }

    public void setPayMsg(PayMsgBean payMsg) {
        this.payMsg = payMsg;
    }

    /**
     * Serializable because it is held by a Serializable class, so a bean with a non-null payMsg
     * can be Java-serialized.
     */
    public static class PayMsgBean implements Serializable{
        /**
         * PayMsgBean declares no serialVersionUID, so Java serialization computes one from the
         * class shape, and adding or changing members alters it.
         */
        private ContentBean content;
        private String bizType;
        private String extInfo;

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        /**
         * Being static, ContentBean holds no reference to an enclosing PayMsgBean and can be
         * created and serialized on its own.
         */
        public static class ContentBean implements Serializable{
            private static final long serialVersionUID = -8676587366506053333L;

            private String payCode;
            private String transactionId;

            public String getPayCode() {
                return payCode;
            }

            public void setPayCode(String payCode) {
                this.payCode = payCode;
            }

            public String getTransactionId() {
                return transactionId;
            }

            public void setTransactionId(String transactionId) {
                this.transactionId = transactionId;
            }
        }
    }
}
