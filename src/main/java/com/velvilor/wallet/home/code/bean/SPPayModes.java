/*
 * Serializable pair of an agreement number and the code of the channel it maps to. Both are plain
 * Strings, set and read without checks.
 */
package com.velvilor.wallet.home.code.bean;

import java.io.Serializable;

public class SPPayModes implements Serializable {
    private static final long serialVersionUID = -6178253935029788848L;
    private String agreementNo;// 协议号
    private String mappingCode;// 对应通道code

    public String getAgreementNo() {
        return agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public String getMappingCode() {
        return mappingCode;
    }

    public void setMappingCode(String mappingCode) {
        this.mappingCode = mappingCode;
    }

    @Override
    public String toString() {
        // The label reads "PayModes" rather than the class name, and null fields print as the text
        // null inside the quotes.
        return "PayModes{" +
                "agreementNo='" + agreementNo + '\'' +
                ", mappingCode='" + mappingCode + '\'' +
                '}';
    }
}
