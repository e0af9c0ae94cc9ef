/*
 * First of the paired photo-upload requests; its operation path is "/aml/v4/certSubmitStep1.htm".
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 上传证件照片--- 第一步
 */
public class SPNewUploadPhotoReq01 extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/aml/v4/certSubmitStep1.htm";
    }
}
