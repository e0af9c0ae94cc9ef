/*
 * Before passing on any request other than getKey.htm, makes sure an RSA certificate has been
 * fetched and saved, then forwards the original request unchanged. A class-wide lock with a
 * re-check inside it means concurrent requests trigger at most one fetch. The flag is set in a
 * finally block, so each interceptor instance attempts the fetch once, whether it succeeds or
 * fails.
 */
package com.velvilor.wallet.base.net.okhttp.interceptor;

import android.text.TextUtils;

import com.velvilor.wallet.base.util.SPCertUtil;
import com.velvilor.wallet.bizbase.other.SPRSACertManager;
import com.velvilor.wallet.bizbase.request.SPGetCertReq;
import com.velvilor.wallet.bizbase.response.SPGetCertResp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SPGetCertInterceptor implements Interceptor {
    /**
     * Once set, this instance stops fetching, even if no certificate was saved.
     */
    private boolean mIsGetCertReqDoneFlag = false;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // getKey.htm 本身不再拉取证书，防止递归嵌套
        if (!url.endsWith("/getKey.htm") && !SPRSACertManager.isCertExist() && !mIsGetCertReqDoneFlag) {
            synchronized (SPGetCertInterceptor.class) {
                // Checked again inside the lock, because another thread may have saved a
                // certificate or set the flag while this one waited.
                if (!SPRSACertManager.isCertExist() && !mIsGetCertReqDoneFlag) {
                    try {
                        Object o = new SPGetCertReq().buildNetCall().sendSync(SPGetCertResp.class);
                        if (o instanceof SPGetCertResp) {
                            SPGetCertResp resp = (SPGetCertResp) o;
                            SPGetCertResp.ResultObject resultObject = resp.resultObject;
                            // The certificate is saved only when both the serial number and the
                            // base64 certificate are non-empty. Its X.509 public key is extracted
                            // and stored together with the serial number.
                            if (!TextUtils.isEmpty(resultObject.certSerialNo) && !TextUtils.isEmpty(resultObject.cert)) {
                                String x509PublicKeyFromBase64Cert = SPCertUtil.getX509PublicKeyFromBase64Cert(resultObject.cert);
                                SPRSACertManager.SPCertInfo certInfo = new SPRSACertManager.SPCertInfo(resultObject.certSerialNo, x509PublicKeyFromBase64Cert);
                                SPRSACertManager.getInstance().saveCert(certInfo);
                            }
                        }
                    } catch (IOException e) {
                        // A failed fetch is printed and swallowed, so the original request still
                        // goes ahead.
                        e.printStackTrace();
                    } finally {
                        mIsGetCertReqDoneFlag = true;
                    }
                }
            }
        }
        return chain.proceed(request);
    }
}
