/*
 * Second photo-upload request, following SPNewUploadPhotoReq01; its operation path is
 * "/aml/v4/certSubmitStep2.htm".
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 上传证件照片--- 第二步
 */
public class SPNewUploadPhotoReq02 extends SPBaseNetRequest{
    @Override
    public String getOperation() {
        return "/aml/v4/certSubmitStep2.htm";
    }
}
