// Gateway stand-in (the wallet's servers can't be had): operations for the SDK entry jobs (identity check, tracking, dots).
package gateway;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltedex.crypto.JNICrypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The identity check (SPIdentityCheckReq) and the two plain upload endpoints: the track SDK's
 * batches (SPTrackMessages: JSON {"appId","sdkVersion","platform","messages":[...]}, sent as the
 * AES envelope of JNICrypto's track key when header "encrypt" is 1) and the dot library's uploads
 * (DotApi: JSON {"appId","platform","source","common","data":[...]}, or as text/plain the AES
 * envelope of the dot secret). What was received is kept per wallet, as the servers would keep it.
 */
public final class SdkOps {
    private static final Gson GSON = new Gson();
    private static final Map<Wallet, List<Map<String, Object>>> TRACK_MESSAGES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Wallet, List<Map<String, Object>>> DOT_RECORDS = Collections.synchronizedMap(new WeakHashMap<>());

    private SdkOps() {
    }

    static void register(Map<String, Op> ops) {
        // the caller's certificate number against the signed-in member's real-name record (name and number)
        ops.put("/realname/authentication/twoItems.htm", call -> {
            String certNo = call.param("certNo");
            if (certNo == null || certNo.trim().isEmpty()) {
                return Reply.fail("9", "证件号码不能为空");
            }
            Wallet.Member member = call.member;
            if (member.trueName == null || member.certNo == null) {
                return Reply.fail("40003", "未实名认证");
            }
            if (!member.certNo.equalsIgnoreCase(certNo.trim())) {
                return Reply.fail("-1", "证件号码与实名信息不一致");
            }
            return Reply.ok(new LinkedHashMap<String, Object>());
        });
        ops.put("/rdt-gateway/rest/message", call -> {
            String json = "1".equals(call.headers.get("encrypt")) ? decrypt(call.body, JNICrypto.getTrackAESKey()) : call.body;
            received(TRACK_MESSAGES, call.wallet).addAll(list(json, "messages"));
            return "{\"code\":0}";
        });
        ops.put("/dot/upload", call -> {
            String type = call.headers.get("content-type");
            String json = type != null && type.startsWith("text/plain") ? decrypt(call.body, JNICrypto.sdpEnc10()) : call.body;
            received(DOT_RECORDS, call.wallet).addAll(list(json, "data"));
            return "{\"code\":0}";
        });
    }

    /** Track events (the "messages" of each batch) uploaded while this wallet was the gateway's. */
    public static List<Map<String, Object>> trackMessages(Wallet wallet) {
        return new ArrayList<>(received(TRACK_MESSAGES, wallet));
    }

    /** Dot records (the "data" of each upload) uploaded while this wallet was the gateway's. */
    public static List<Map<String, Object>> dotRecords(Wallet wallet) {
        return new ArrayList<>(received(DOT_RECORDS, wallet));
    }

    private static List<Map<String, Object>> received(Map<Wallet, List<Map<String, Object>>> store, Wallet wallet) {
        synchronized (store) {
            return store.computeIfAbsent(wallet, w -> Collections.synchronizedList(new ArrayList<>()));
        }
    }

    private static List<Map<String, Object>> list(String json, String name) {
        Map<String, Object> body = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        Object items = body.get(name);
        if (!(items instanceof List)) {
            throw new IllegalArgumentException("no " + name + " in upload");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object item : (List<?>) items) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) item;
            out.add(map);
        }
        return out;
    }

    /** Base64(IV || AES-128/CBC/PKCS5Padding ciphertext), key MD5(key string). */
    private static String decrypt(String base64, String key) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }
}
