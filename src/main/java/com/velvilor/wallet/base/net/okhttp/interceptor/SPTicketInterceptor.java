/*
 * Makes sure a valid ticket is held before ordinary requests go out, acting as an OkHttp
 * interceptor. For each request that is neither raw HTTP nor the getTicket URL, it builds a signed
 * getTicket call from a random nonce, a timestamp, the package name and the certificate MD5. If
 * the ticket is invalid, it fetches one synchronously under a class-wide lock. If the ticket is
 * valid but about to expire, it starts one background refresh guarded by mIsTicketAsyncRequesting.
 * saveTicketResponse decrypts and parses each result and stores it in SPTicketManager, and then
 * the original request is passed on unchanged, unless the certificate MD5 is empty, in which case
 * it throws.
 */
package com.velvilor.wallet.base.net.okhttp.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPINetCall;
import com.velvilor.wallet.base.net.okhttp.SPOkHttpHelper;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.base.util.SPAsyncUtil;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.other.SPTicketManager;
import com.velvilor.wallet.bizbase.request.SPGetTicketReq;
import com.velvilor.wallet.bizbase.response.SPGetTicketResp;
import com.zaltedex.crypto.JNICrypto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description：Ticket拦截器
 **/
public final class SPTicketInterceptor implements Interceptor {
    /**
     * Set to true in onBefore and back to false in onAfter of the background refresh, and read
     * under the class lock, so a request that arrives while a refresh is in flight does not start
     * another one.
     */
    private boolean mIsTicketAsyncRequesting = false;

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request raw = chain.request();

        // Requests whose URL ends with /getTicket.htm pass straight through, so a ticket fetch
        // sent through this same interceptor does not start another ticket fetch.
        if (SPOkHttpHelper.isRawHTTP(raw) || raw.url().toString().endsWith("/getTicket.htm")) {
            // 跳过RawHTTP，且不拦截获取ticket的请求
        } else { // call getTicket before other requests
            // The same 22-character nonce and millisecond timestamp go into both the signed string
            // and the request builder, so the signature matches the fields sent.
            String nonceStr = SPStringUtil.getRandomKey(22);
            String timestamp = String.valueOf(System.currentTimeMillis());
            String pkgName = SPContextProvider.getInstance().getApplication().getPackageName();
            String pkgSign = SPAppUtil.getAppCertMd5();
            // An empty certificate MD5 aborts the request with an IOException. In dev config a
            // toast is posted to the main handler first, because a Toast has to be shown from a
            // looper thread rather than the network thread.
            if (TextUtils.isEmpty(pkgSign)) {
                if (SPWalletConfig.isDev()) {
                    SPAsyncUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SPContextProvider.getInstance().getApplication(),
                                    "apk签名为空，请参照接入文档设置正确的证书(keystore)", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                throw new IOException("apk签名为空，请参照接入文档设置正确的证书(keystore)", new Throwable("apk签名为空，请参照接入文档设置正确的证书(keystore)"));
            }

            // Keys are written in alphabetical order with a fixed apiVersion of v2, for example
            // apiVersion=v2&nonceStr=N&pkgName=P&pkgSign=S&sourceApp=A&timestamp=T.
            String srcSign = String.format("apiVersion=%s&nonceStr=%s&pkgName=%s&pkgSign=%s&sourceApp=%s&timestamp=%s",
                    "v2", nonceStr, pkgName,
                    pkgSign, SPHostAppInfoHelper.getAppId(), timestamp);

            String sign = JNICrypto.sign(srcSign, SPWalletConfig.isDev());

            // The call is built on every pass but is sent only by one of the two branches below,
            // or by neither when the ticket is valid and not near expiry.
            SPINetCall mSPNetCall = new SPGetTicketReq.Builder()
                    .nonceStr(nonceStr)
                    .timestamp(timestamp)
                    .sign(sign)
                    .pkgName(pkgName)
                    .pkgSign(pkgSign)
                    .build().buildNetCall();

            if (!SPTicketManager.getInstance().isTicketValid()) {
                synchronized (SPTicketInterceptor.class) {
                    // Rechecked inside the lock, so a thread that waited while another thread
                    // stored a fresh ticket does not fetch again.
                    if (!SPTicketManager.getInstance().isTicketValid()) {
                        try {
                            // This blocks the current request's thread. A failure is only logged,
                            // and the original request still proceeds, possibly without a valid
                            // ticket.
                            saveTicketResponse(mSPNetCall.sendSync(SPGetTicketResp.class));
                        } catch (IOException e) {
                            e.printStackTrace();
                            SPLog.e("NET", e.getLocalizedMessage());
                        }
                    }
                }
            } else if (SPTicketManager.getInstance().isTicketWillExpire()) {
                synchronized (SPTicketInterceptor.class) {
                    // Both the flag and the expiry check are re-read under the lock, so only the
                    // first of several concurrent threads starts the refresh.
                    if (!mIsTicketAsyncRequesting
                            && SPTicketManager.getInstance().isTicketWillExpire()) {
                        SPLog.d("NET", "Ticket will expire. Request ticket in advance!");

                        mSPNetCall.sendAsync(new SPGenericNetCallback<SPGetTicketResp>() {
                            @Override
                            public void onBefore(Object userInfo) {
                                super.onBefore(userInfo);
                                mIsTicketAsyncRequesting = true;
                            }

                            @Override
                            public void onSuccess(@NonNull SPGetTicketResp response,
                                                  Object userInfo) {
                                saveTicketResponse(response);
                            }

                            @Override
                            public void onAfter(Object userInfo) {
                                super.onAfter(userInfo);
                                // Clearing the flag after the call finishes, whatever its outcome,
                                // lets a later request start another refresh if the ticket is
                                // still near expiry.
                                mIsTicketAsyncRequesting = false;
                            }
                        });
                    }
                }
            }
        }

        // 将请求传至下一个拦截器
        return chain.proceed(raw);
    }

    /**
     * 保存Ticket结果
     */
    private void saveTicketResponse(Object response) {
        // The parameter is an Object, and only an SPGetTicketResp is handled; null or any other
        // type falls through to the final failure log.
        if (response instanceof SPGetTicketResp) {
            SPGetTicketResp respObj = (SPGetTicketResp) response;
            if (!TextUtils.isEmpty(respObj.resultObject)) {
                // resultObject is decrypted natively using the dev flag, then parsed as JSON. A
                // ticket is stored only if both salt and ticket are non-empty.
                String strRespJson = JNICrypto.decode(respObj.resultObject,
                        SPWalletConfig.isDev());
                if (!TextUtils.isEmpty(strRespJson)) {
                    SPTicketManager.SPTicketInfo ticketInfo = SPJsonUtil.fromJson(strRespJson,
                            SPTicketManager.SPTicketInfo.class);
                    if (ticketInfo != null && !TextUtils.isEmpty(ticketInfo.salt)
                            && !TextUtils.isEmpty(ticketInfo.ticket)) {

                        // The local receipt time is stamped on the ticket before it replaces the
                        // one held by SPTicketManager.
                        ticketInfo.ticketGotTime = System.currentTimeMillis();
                        SPTicketManager.getInstance().setTicketInfo(ticketInfo);
                        SPLog.d("NET", "Get and save ticket successfully!");
                        return;
                    } else {
                        SPLog.e("NET", "GetTicket fail! Response ticket info:"
                                + strRespJson);
                    }
                }
                // Reached when the decrypted string is empty, or after logging an incomplete
                // ticket; in both cases nothing is stored.
                return;
            }
        }
        SPLog.e("NET", "getTicket fail!");
    }
}
