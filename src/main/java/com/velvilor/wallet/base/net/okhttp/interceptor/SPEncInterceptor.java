/*
 * Rewrites each outgoing request body into a single "param" form field, either plain or encrypted,
 * and decrypts the matching response. Requests marked raw pass through untouched.
 * SPWalletConfig.isHttpEncModeAES() picks one of two schemes. In AES mode, the key is the value
 * held in SPOkHttpHelper's thread local, which SPHeaderInterceptor sets, so that interceptor must
 * run earlier on the same thread. In the other mode, JNICrypto works with a random per-request
 * key, the RSA certificate's public key and a MAC, and the response signature is verified. The
 * thread local is cleared once a request has been handled successfully.
 */
package com.velvilor.wallet.base.net.okhttp.interceptor;

import android.text.TextUtils;
import android.widget.Toast;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.net.okhttp.SPEncParam;
import com.velvilor.wallet.base.net.okhttp.SPOkHttpHelper;
import com.velvilor.wallet.base.util.SPAsyncUtil;
import com.velvilor.wallet.base.util.SPCryptoUtil;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bizbase.config.SPConstantApi;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.other.SPRSACertManager;
import com.zaltedex.crypto.JNICrypto;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public final class SPEncInterceptor implements Interceptor {

    private static final String PARAM_EN_KEY = "enKey";
    private static final String PARAM_EN_DATA = "enData";
    private static final String UTF8 = "UTF-8";
    /**
     * The length of the random key that getRandomKey produces for the non-AES scheme.
     */
    private static final int KEY_LENGTH = 24;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Raw requests skip both encryption and decryption and leave the thread local untouched.
        if (SPOkHttpHelper.isRawHTTP(request)) {
            return chain.proceed(request);
        }
        try {
            request = wrapReqParam(request);
            Response response = chain.proceed(request);

            // The response is decrypted when the request tag asks for it, or in AES mode unless
            // the server's "encrypt" header is exactly "0". A missing header counts as encrypted,
            // because null never equals "0".
            if (isNeedDecrypt(request) || (SPWalletConfig.isHttpEncModeAES() && !"0".equals(response.header("encrypt")))) {
                response = decrypt(request, response, request.url().toString());
            }
            //  处理完了当前请求后，请求置空
            SPOkHttpHelper.getInterceptorThreadLocal().remove();
            return response;
        } catch (Exception e) {
            // Every failure, including the RuntimeException from encryptRequest and JSON errors,
            // reaches OkHttp as an IOException carrying the original's message and cause.
            throw new IOException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Reads the whole body into a buffer and decodes it with the content type's charset, or UTF-8
     * if none is given. A request without a body is returned unchanged; a request with a body is
     * rebuilt as a POST with a form body.
     */
    private Request wrapReqParam(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            Charset charset = Charset.forName(UTF8);
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String requestString = requestBuffer.readString(charset);
            RequestBody requestBodyEnc;
            // 如果指定不加密，直接转成 {param=明文字符串} 的形式发送
            if (!SPWalletConfig.isHttpEncModeAES() && !isNeedEncrypt(request)) {
                // The plain path is taken only outside AES mode and only when the tag does not ask
                // for encryption. In AES mode the body is always encrypted.
                requestBodyEnc = new FormBody.Builder().add("param", requestString).build();
                request = request.newBuilder().post(requestBodyEnc).build();
            } else {
                // 加密接口
                String encRequest = encryptRequest(requestString);
                requestBodyEnc = new FormBody.Builder().add("param", encRequest).build();
                request = request.newBuilder().post(requestBodyEnc).build();
            }
        }
        return request;
    }

    /**
     * Returns SPEncParam serialized as JSON. In AES mode only enData is set; otherwise enKey,
     * enData and mac are all set. An empty body throws before any encryption takes place.
     */
    private static String encryptRequest(String requestString) throws IOException {
        String enData;
        String enKey;
        String mac;
        String signInfoString;
        if (TextUtils.isEmpty(requestString)) {
            throw new RuntimeException("Fuck,why encryptRequest requestString is empty??");
        }

        SPEncParam spEncParam = new SPEncParam();
        if (SPWalletConfig.isHttpEncModeAES()) {
            // The AES key is whatever SPHeaderInterceptor stored for this thread. If it is empty,
            // dev builds post a Toast to the main handler, because a Toast needs a Looper thread,
            // and then the request fails with an IOException.
            String ticket = (String) SPOkHttpHelper.getInterceptorThreadLocal().get();
            if (TextUtils.isEmpty(ticket)) {
                if (SPWalletConfig.isDev()) {
                    SPAsyncUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SPContextProvider.getInstance().getApplication(), "ticket为空，请检查接入参数", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                throw new IOException("ticket为空，请检查接入参数", new Throwable("ticket为空，请检查接入参数"));
            }
            enData = SPCryptoUtil.encryptAES(requestString, ticket);
            spEncParam.setEnData(enData);
        } else {
            // A fresh 24-character key is used for each request. The data is encrypted with that
            // key, the key is encrypted with the certificate's public key, and the MAC covers
            // enData followed by enKey, in that order.
            String cipherKey = SPStringUtil.getRandomKey(KEY_LENGTH);
            enData = JNICrypto.sdpEnc3(requestString, cipherKey);
            enKey = JNICrypto.sdpEnc2(cipherKey, SPRSACertManager.getInstance().getCertInfo().getCertPublicKey());
            signInfoString = enData + enKey;
            mac = JNICrypto.sdpEnc1(signInfoString);
            spEncParam.setEnKey(enKey);
            spEncParam.setEnData(enData);
            spEncParam.setMac(mac);
        }
        return SPJsonUtil.toJson(spEncParam);
    }

    /**
     * Turns the response text into plaintext JSON. An empty response is rejected. The final
     * re-parse into a JSONObject throws if the plaintext is not a JSON object.
     */
    private static String decryptRespString(String responseString, String url) throws Exception {
        String respStringDec = "";
        if (TextUtils.isEmpty(responseString)) {
            throw new IOException("Wallet: Empty response!");
        }

        if (SPWalletConfig.isHttpEncModeAES()) {
            String ticket = (String) SPOkHttpHelper.getInterceptorThreadLocal().get();
            // Uses the same thread-local value that encrypted the request, so it must still be
            // present when the response arrives.
            respStringDec = SPCryptoUtil.decryptAES(responseString, ticket);
        } else {
            // 兼容处理新老验签
            boolean isVerifySuccess = false;
            // Responses from the new base host are JSON, with base64 ciphertext in enData and the
            // signature in enKey. Other hosts send "ciphertext&signature". In both cases the
            // signature is checked against the decrypted text.
            if (url.contains(SPConstantApi.getNewBaseHost())) {
                JSONObject jsonObject = new JSONObject(responseString);
                String sdpEnData = jsonObject.optString(PARAM_EN_DATA, "");
                byte[] base64RespStringDec = SPCryptoUtil.base64Decode(sdpEnData);
                byte[] respDec = JNICrypto.sdpEnc4(base64RespStringDec);
                respStringDec = new String(respDec, UTF8);
                String sdpEnKey = jsonObject.optString(PARAM_EN_KEY, "");
                isVerifySuccess = JNICrypto.sdpEnc5(respStringDec, sdpEnKey);
            } else {
                // 格式：密文&签名
                String[] respArray = responseString.split("&");
                byte[] respDec;
                String sdpEnc = respArray[0];
                byte[] base64RespStringDec = SPCryptoUtil.base64Decode(sdpEnc);
                respDec = JNICrypto.sdpEnc4(base64RespStringDec);
                String sdpEnKey = respArray[1];
                respStringDec = new String(respDec, UTF8);
                isVerifySuccess = JNICrypto.sdpEnc5(respStringDec, sdpEnKey);
            }
            // A failed signature check discards the decrypted text and fails the call.
            if (!isVerifySuccess) {
                throw new IOException("Wallet: enKey validate failed!");
            }
        }
        return new JSONObject(respStringDec).toString();
    }

    // 请求参数是否需要加密
    private static boolean isNeedEncrypt(Request request) {
        String enKey = "KEY_REQUEST_NEED_ENCRYPT";
        // Only a Map tag holding a Boolean under this key counts. Any other tag, a missing key or
        // a non-Boolean value yields false.
        Object object = request.tag();
        if (object instanceof Map) {
            Map map = (Map) object;
            Object flag = map.get(enKey);
            if (flag instanceof Boolean) {
                return (boolean) flag;
            }
        }
        return false;
    }

    // 返回参数是否需要解密
    private static boolean isNeedDecrypt(Request request) {
        String enKey = "KEY_RESPONSE_NEED_DECRYPT";
        // The same tag lookup as isNeedEncrypt, under the response key.
        Object object = request.tag();
        if (object instanceof Map) {
            Map map = (Map) object;
            Object flag = map.get(enKey);
            if (flag instanceof Boolean) {
                return (boolean) flag;
            }
        }
        return false;
    }

    /**
     * Only successful (2xx) responses with a body are decrypted. Failed responses are logged and
     * returned as they are.
     */
    private Response decrypt(Request request, Response response, String url) throws Exception {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body == null) {
                SPLog.e("NET", "response is null");
                return response;
            }
            BufferedSource source = body.source();
            // Buffers up to 102400 bytes (100 × 1024) of the body. Reading from a clone leaves the
            // source's own buffer unconsumed.
            source.request(102400L);
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName(UTF8);
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String decryptRespString = decryptRespString(buffer.clone().readString(charset), url);
            final MediaType newMediaType = contentType;
            // The new body keeps the original media type, and OkHttp encodes the decrypted string
            // with that type's charset, or UTF-8 if it has none.
            final ResponseBody newBody = ResponseBody.create(newMediaType, decryptRespString);
            response = response.newBuilder().body(newBody).build();
        } else {
            SPLog.e("NET", "response.isFailed:" + response.toString());
        }
        return response;
    }
}
