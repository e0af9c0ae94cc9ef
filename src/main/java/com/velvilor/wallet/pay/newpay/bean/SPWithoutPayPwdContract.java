/*
 * Describes the password-free payment contract offered at the cashier: a member value, a title and
 * a plan description. SPNewPayCatHelper copies the member value and the title into its analytics
 * map only when the cashier result sets showWithoutPayPwdContract and this object is not null.
 */
package com.velvilor.wallet.pay.newpay.bean;

import java.io.Serializable;

public class SPWithoutPayPwdContract implements Serializable {

    /**
     * Must stay unchanged for earlier serialized instances to remain readable.
     */
    private static final long serialVersionUID = -5706470815537701512L;
    private String withoutPayPwdMember;
    private String contractTitle;
    private String planDescription;

    public String getWithoutPayPwdMember() {
        return withoutPayPwdMember;
    }

    public void setWithoutPayPwdMember(String withoutPayPwdMember) {
        this.withoutPayPwdMember = withoutPayPwdMember;
    }

    public String getContractTitle() {
        return contractTitle;
    }

    public void setContractTitle(String contractTitle) {
        this.contractTitle = contractTitle;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    @Override
    public String toString() {
        return "WithoutPayPwdContract{" +
                "withoutPayPwdMember='" + withoutPayPwdMember + '\'' +
                ", contractTitle='" + contractTitle + '\'' +
                ", planDescription='" + planDescription + '\'' +
                '}';
    }
}
