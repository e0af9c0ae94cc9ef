/*
 * Certificate fetch response, with the certificate text and its serial number nested in
 * resultObject. Each class has its own fixed serialVersionUID, so changing one stops previously
 * serialized instances from being read back.
 */
package com.velvilor.wallet.bizbase.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * 获取密码证书网络返回定义
 */
public class SPGetCertResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -7842765656600708959L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 4556283330932271542L;
        public String cert;
        public String certSerialNo;

    }
}
