// Gateway stand-in (the wallet's servers can't be had): operations for passwords, real name, ID photos.
package gateway;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payment password (check, set in two steps, change, retrieve with card + SMS), the real-name
 * profile and the ID photos. Passwords arrive as secure-keyboard tickets (JNICrypto's format:
 * lowercase hex of the AES envelope of the digits, gateway key).
 */
public final class UserOps {
    private UserOps() {
    }

    // Codes of bizbase.bean.SPResponseCode the SDK compares.
    static final String PARAMS_ERROR = "9";
    static final String NO_DIGIT_PWD = "20002";
    static final String PAY_PWD_ERROR = "20003";
    static final String PAY_PWD_LOCKED = "20004";
    static final String CARDNO_ERROR = "30001";
    static final String VALIDCODE_ERROR = "30003";
    static final String RISK_REAL_AUTH = "40003";

    /** Wrong entries in a row that lock the password, and for how long. */
    static final int MAX_WRONG = 3;
    static final long LOCK_MILLIS = 3 * 60 * 60 * 1000L;

    private static final String GATEWAY_AES_KEY = "dc623c391a65e073172626254c640312";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Password state per member: wrong entries in a row, locked until. */
    private static final Map<Wallet.Member, long[]> sPwdFailures = Collections.synchronizedMap(new WeakHashMap<>());
    /** requestNos an earlier step (ID check, card bind) issued for setting the password -> the member they were issued to. */
    private static final Map<String, Wallet.Member> sSetPwdRequests = new ConcurrentHashMap<>();
    /** Set-password step 2 requestNo -> digits of the first entry (member's requests only). */
    private static final Map<String, SetPwd> sSetPwdSteps = new ConcurrentHashMap<>();
    /** Reset: requestNo -> its state; one live request per member. */
    private static final Map<String, Reset> sResets = new ConcurrentHashMap<>();
    /** Codes "sent" by SMS: mobile -> last code, per wallet (the stand-in's phones). */
    private static final Map<Wallet, Map<String, String>> sSmsOutbox = Collections.synchronizedMap(new WeakHashMap<>());
    /** Profile fields the real-name form saves, and the ID photos, per member. */
    private static final Map<Wallet.Member, Profile> sProfiles = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class SetPwd {
        Wallet.Member member;
        String digits;
    }

    private static final class Reset {
        Wallet.Member member;
        String mobile;
        String smsCode;
        boolean smsVerified;
    }

    private static final class Profile {
        String certCardExpiredDate;
        String job;
        String region;
        boolean frontPhoto;
        boolean backPhoto;
    }

    static void register(Map<String, Op> ops) {
        ops.put("/payPwd/checkPwd.htm", call -> {
            Object refused = checkPayPwd(call.member, call.param("payPwd"));
            return refused != null ? refused : Reply.ok(null);
        });
        ops.put("/payPwd/isSetDigitPwd.htm", call -> call.member.payPwd != null
                ? Reply.ok(null) : Reply.fail(NO_DIGIT_PWD, "未设置数字支付密码"));
        ops.put("/hps/setPayPwd.htm", UserOps::setPayPwd);
        ops.put("/hps/setPayPwd2.htm", UserOps::setPayPwd2);
        ops.put("/payPwd/modifyPwd2.htm", UserOps::modifyPwd);
        ops.put("/payPwd/resetPwdPreCheck.htm", UserOps::resetPreCheck);
        ops.put("/payPwd/resetPwdCheckValidCode.htm", UserOps::resetCheckCode);
        ops.put("/payPwd/confirmResetPwd2.htm", UserOps::confirmReset);
        ops.put("/realname/authentication/query.htm", UserOps::realNameQuery);
        ops.put("/realname/authentication/saveOrUpdate.htm", UserOps::saveOrUpdate);
        ops.put("/aml/v4/certSubmitStep1.htm", call -> certSubmit(call, true));
        ops.put("/aml/v4/certSubmitStep2.htm", call -> certSubmit(call, false));
    }

    // ---------------------------------------------------------------- payment password

    /**
     * The payment password check every flow uses: null when the ticket holds the member's
     * password, else the refusal to answer (no password set, wrong one, locked). Three wrong
     * entries in a row lock it for three hours; a right one clears the count.
     */
    static Map<String, Object> checkPayPwd(Wallet.Member member, String ticket) {
        if (member.payPwd == null) {
            return Reply.fail(NO_DIGIT_PWD, "未设置数字支付密码");
        }
        long[] failures = sPwdFailures.computeIfAbsent(member, k -> new long[2]);
        synchronized (failures) {
            if (failures[1] > System.currentTimeMillis()) {
                return Reply.fail(PAY_PWD_LOCKED, "支付密码已被锁定，请3小时后再试或找回密码");
            }
            String digits = payPwdDigits(ticket);
            if (digits == null) {
                return Reply.fail(PARAMS_ERROR, "密码信息有误，请重新输入");
            }
            if (digits.equals(member.payPwd)) {
                failures[0] = 0;
                return null;
            }
            failures[0]++;
            if (failures[0] >= MAX_WRONG) {
                failures[0] = 0;
                failures[1] = System.currentTimeMillis() + LOCK_MILLIS;
                return Reply.fail(PAY_PWD_LOCKED, "支付密码已被锁定，请3小时后再试或找回密码");
            }
            return Reply.fail(PAY_PWD_ERROR, "支付密码错误，还可以输入" + (MAX_WRONG - failures[0]) + "次");
        }
    }

    /** Digits inside a password ticket, or null when it does not open. */
    static String payPwdDigits(String ticket) {
        if (ticket == null || ticket.length() < 64 || ticket.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] envelope = new byte[ticket.length() / 2];
            for (int i = 0; i < envelope.length; i++) {
                envelope[i] = (byte) Integer.parseInt(ticket.substring(i * 2, i * 2 + 2), 16);
            }
            byte[] key = MessageDigest.getInstance("MD5").digest(GATEWAY_AES_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(envelope, 0, 16));
            String digits = new String(cipher.doFinal(envelope, 16, envelope.length - 16), StandardCharsets.UTF_8);
            return digits.matches("\\d{6}") ? digits : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Why a new password is refused, or null: six digits, not all one digit, not a run. */
    private static String weakness(String digits) {
        if (digits == null) {
            return "密码信息有误，请重新输入";
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < digits.length(); i++) {
            int d = digits.charAt(i) - digits.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down ? "支付密码过于简单，请重新设置" : null;
    }

    /** A requestNo for setting the member's password, as an earlier step (ID check, card bind) hands it out. */
    static String setPwdRequestNo(Wallet.Member member) {
        String requestNo = newId();
        sSetPwdRequests.put(requestNo, member);
        return requestNo;
    }

    /** First entry: with the requestNo an earlier step issued to the member (ID check, card bind). */
    private static Object setPayPwd(Call call) {
        if (sSetPwdRequests.get(String.valueOf(call.param("requestNo"))) != call.member) {
            return Reply.fail(PARAMS_ERROR, "请求已失效，请重新验证身份");
        }
        String digits = payPwdDigits(call.param("payPwd"));
        String weak = weakness(digits);
        if (weak != null) {
            return Reply.fail(PARAMS_ERROR, weak);
        }
        String requestNo = newId();
        SetPwd step = new SetPwd();
        step.member = call.member;
        step.digits = digits;
        sSetPwdSteps.put(requestNo, step);
        return Reply.ok(requestNo);
    }

    /** Confirmation: both entries must match the first step's. */
    private static Object setPayPwd2(Call call) {
        SetPwd step = sSetPwdSteps.get(String.valueOf(call.param("requestNo")));
        if (step == null || step.member != call.member) {
            return Reply.fail(PARAMS_ERROR, "请求已失效，请重新设置");
        }
        String first = payPwdDigits(call.param("payPwd"));
        String confirm = payPwdDigits(call.param("confirmPayPwd"));
        if (!step.digits.equals(first) || !step.digits.equals(confirm)) {
            return Reply.fail(PARAMS_ERROR, "两次输入的密码不一致");
        }
        sSetPwdSteps.remove(call.param("requestNo"));
        call.member.payPwd = confirm;
        sPwdFailures.remove(call.member);
        return Reply.ok(null);
    }

    private static Object modifyPwd(Call call) {
        Object refused = checkPayPwd(call.member, call.param("oldPayPwd"));
        if (refused != null) {
            return refused;
        }
        String digits = payPwdDigits(call.param("newPayPwd"));
        if (digits == null || !digits.equals(payPwdDigits(call.param("confirmPayPwd")))) {
            return Reply.fail(PARAMS_ERROR, "两次输入的密码不一致");
        }
        if (digits.equals(call.member.payPwd)) {
            return Reply.fail(PARAMS_ERROR, "新密码不能与原密码相同");
        }
        String weak = weakness(digits);
        if (weak != null) {
            return Reply.fail(PARAMS_ERROR, weak);
        }
        call.member.payPwd = digits;
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- retrieve a forgotten password

    /**
     * Checks the holder's ID number, the card (a bound one by agreementNo or number, else a
     * typed number) and its reserved mobile, then sends a new SMS code under a new requestNo;
     * earlier requests of the member stop working.
     */
    private static Object resetPreCheck(Call call) {
        Wallet.Member m = call.member;
        if (isEmpty(m.certNo)) {
            return Reply.fail(RISK_REAL_AUTH, "您尚未实名认证");
        }
        if (!m.certNo.equalsIgnoreCase(String.valueOf(call.param("certNo")).trim())) {
            return Reply.fail(PARAMS_ERROR, "身份证号与实名信息不符");
        }
        String agreementNo = call.param("agreementNo");
        String cardNo = String.valueOf(call.param("cardNo")).replace(" ", "");
        Wallet.Card card = null;
        for (Wallet.Card c : m.cards) {
            if (!isEmpty(agreementNo) ? agreementNo.equals(c.agreementNo) : cardNo.equals(c.cardNo)) {
                card = c;
            }
        }
        String mobile = call.param("mobile");
        if (card == null) {
            if (!isEmpty(agreementNo) || !cardNo.matches("\\d{12,19}")) {
                return Reply.fail(CARDNO_ERROR, "银行卡号错误");
            }
            if (!String.valueOf(m.mobile).equals(mobile)) {
                return Reply.fail(PARAMS_ERROR, "手机号与预留手机号不符");
            }
        } else if (!String.valueOf(card.mobile).equals(mobile)) {
            return Reply.fail(PARAMS_ERROR, "手机号与银行预留手机号不符");
        }
        sResets.values().removeIf(r -> r.member == m);
        Reset reset = new Reset();
        reset.member = m;
        reset.mobile = mobile;
        reset.smsCode = String.format("%06d", RANDOM.nextInt(1000000));
        String requestNo = newId();
        sResets.put(requestNo, reset);
        sSmsOutbox.computeIfAbsent(call.wallet, k -> new ConcurrentHashMap<>()).put(mobile, reset.smsCode);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("requestNo", requestNo);
        return Reply.ok(result);
    }

    /** The SMS code of the live request: on success a new requestNo for the confirmation. */
    private static Object resetCheckCode(Call call) {
        Reset reset = sResets.get(String.valueOf(call.param("requestNo")));
        if (reset == null || reset.smsVerified || reset.member != call.member) {
            return Reply.fail(PARAMS_ERROR, "验证码已失效，请重新获取");
        }
        if (!reset.smsCode.equals(call.param("validCode"))) {
            return Reply.fail(VALIDCODE_ERROR, "短信验证码错误");
        }
        sResets.remove(call.param("requestNo"));
        reset.smsVerified = true;
        String requestNo = newId();
        sResets.put(requestNo, reset);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("requestNo", requestNo);
        result.put("bindMobile", reset.mobile);
        return Reply.ok(result);
    }

    private static Object confirmReset(Call call) {
        Reset reset = sResets.get(String.valueOf(call.param("requestNo")));
        if (reset == null || !reset.smsVerified || reset.member != call.member) {
            return Reply.fail(PARAMS_ERROR, "请求已失效，请重新找回密码");
        }
        String digits = payPwdDigits(call.param("payPwd"));
        if (digits == null || !digits.equals(payPwdDigits(call.param("confirmPayPwd")))) {
            return Reply.fail(PARAMS_ERROR, "两次输入的密码不一致");
        }
        String weak = weakness(digits);
        if (weak != null) {
            return Reply.fail(PARAMS_ERROR, weak);
        }
        sResets.remove(call.param("requestNo"));
        call.member.payPwd = digits;
        sPwdFailures.remove(call.member);
        return Reply.ok(null);
    }

    /** The last password-reset code sent by SMS to mobile of this wallet (what the user reads), or null. */
    public static String smsCodeSentTo(Wallet wallet, String mobile) {
        return sSmsOutbox.getOrDefault(wallet, Collections.emptyMap()).get(mobile);
    }

    // ---------------------------------------------------------------- real name, ID photos

    private static Object realNameQuery(Call call) {
        Wallet.Member m = call.member;
        if (isEmpty(m.trueName) || isEmpty(m.certNo)) {
            return Reply.fail(RISK_REAL_AUTH, "您尚未实名认证");
        }
        Profile p = profile(m);
        boolean uploaded = p.frontPhoto && p.backPhoto;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("trueName", m.trueName);
        result.put("gender", m.certNo.length() == 18 ? ((m.certNo.charAt(16) - '0') % 2 == 1 ? "男" : "女") : "");
        result.put("country", "中国");
        result.put("certType", "身份证");
        result.put("certNoMask", m.certNo.charAt(0) + m.certNo.substring(1, m.certNo.length() - 1).replaceAll(".", "*")
                + m.certNo.charAt(m.certNo.length() - 1));
        result.put("certCardStatus", uploaded ? "1" : "2");
        result.put("certCardStatusDesc", uploaded ? "已上传" : "未上传");
        result.put("needUploadCert", uploaded ? "N" : "Y");
        result.put("certCardExpiredDateStatus", isEmpty(p.certCardExpiredDate) ? "" : "1");
        result.put("certCardExpiredDate", p.certCardExpiredDate);
        result.put("job", p.job);
        result.put("region", p.region);
        return Reply.ok(result);
    }

    /** Saves the expiry date (yyyy-M-d, not past), job and region; an empty value keeps the saved one. */
    private static Object saveOrUpdate(Call call) {
        String date = trim(call.param("certCardExpiredDate"));
        if (!date.isEmpty() && !date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return Reply.fail(PARAMS_ERROR, "证件有效期格式错误");
        }
        if (!date.isEmpty() && LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuu-M-d")).isBefore(LocalDate.now())) {
            return Reply.fail(PARAMS_ERROR, "证件已过期");
        }
        Profile p = profile(call.member);
        if (!date.isEmpty()) {
            p.certCardExpiredDate = date;
        }
        if (!trim(call.param("job")).isEmpty()) {
            p.job = trim(call.param("job"));
        }
        if (!trim(call.param("region")).isEmpty()) {
            p.region = trim(call.param("region"));
        }
        Map<String, Object> reply = Reply.ok(null);
        reply.put("resultMessage", "保存成功");
        return reply;
    }

    /** Step 1 the portrait side (picData1), step 2 the emblem side (picData2): JPEG, Base64. */
    private static Object certSubmit(Call call, boolean front) {
        Wallet.Member m = call.member;
        if (isEmpty(m.trueName)) {
            return Reply.fail(RISK_REAL_AUTH, "您尚未实名认证");
        }
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(String.valueOf(call.param(front ? "picData1" : "picData2")));
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        if (picture.length < 4 || (picture[0] & 0xFF) != 0xFF || (picture[1] & 0xFF) != 0xD8) {
            return Reply.fail(PARAMS_ERROR, "照片格式错误，请重新上传");
        }
        Profile p = profile(m);
        if (front) {
            p.frontPhoto = true;
            p.backPhoto = false;
        } else if (!p.frontPhoto) {
            return Reply.fail(PARAMS_ERROR, "请先上传身份证人像面");
        } else {
            p.backPhoto = true;
        }
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private static Profile profile(Wallet.Member m) {
        return sProfiles.computeIfAbsent(m, k -> new Profile());
    }

    private static String newId() {
        return Long.toString(System.currentTimeMillis()) + String.format("%06d", RANDOM.nextInt(1000000));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
