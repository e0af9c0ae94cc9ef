// Gateway stand-in (the wallet's servers can't be had): operations for cashier, orders, payment, old-style orders, unfreeze.
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Merchant orders (new-style prepay orders and old-style union orders), the cashier, payment by
 * balance or bound card, vouchers, the password-free contract, the temporary password store and
 * the unfreeze of a frozen account. Orders, vouchers and contracts are kept per member.
 */
public final class PayOps {
    /** Codes the SDK compares (bizbase.bean.SPResponseCode, SPNewResponseCode). */
    static final String PARAMS_ERROR = "9";
    static final String FAIL = "-1";
    static final String ORDER_EXIST = "17001";
    static final String NO_DIGIT_PWD = "20002";
    static final String PAY_PWD_LOCKED = "20004";
    static final String VALIDCODE_ERROR = "30003";
    static final String RISK_APPLY_UNFREEZE = "40004";
    /** Key of the password cipher (JNICrypto's GATEWAY_AES_KEY). */
    private static final String PWD_KEY = "dc623c391a65e073172626254c640312";
    /** The stand-in merchants' signing key. */
    private static final String MERCHANT_KEY = "b2f1c7e08d4a4c59";

    /** A merchant order; amounts in fen. */
    static final class Order {
        String prepayId;
        String appId;
        String mchId;
        String merchantName;
        String outTradeNo;
        String body;
        long amount;
        String nonceStr;
        String timestamp;
        String sign;
        String notifyUrl;
        /** Old-style orders: the order session the H5 cashier sends back as cookie. */
        String jSessionId;
        String cashierType;
        /** NOTPAY, PAY_SUCCESS, CLOSED. */
        String status = "NOTPAY";
        String acquireOrderNo;
        String paymentTime;
    }

    /** A voucher of a member; amounts in fen. */
    static final class Voucher {
        String voucherId;
        String title;
        long reduceAmount;
        long minAmount;
        boolean used;
    }

    /** What the pay side keeps of one member. */
    private static final class Account {
        final Map<String, Order> orders = new ConcurrentHashMap<>();
        final List<Voucher> vouchers = new ArrayList<>();
        /** Signed the password-free contract. */
        boolean pwdFree;
        /** Auto-pay (deduction) contracts confirmed. */
        final Set<String> deductions = ConcurrentHashMap.newKeySet();
        /** Unfreeze SMS sent: {requestNo, code}. */
        String[] unfreezeSms;
    }

    private static final Map<Wallet.Member, Account> ACCOUNTS = Collections.synchronizedMap(new WeakHashMap<>());
    /** Merchants of a wallet that offer the password-free contract in their cashier. */
    private static final Map<Wallet, Set<String>> PWD_FREE_MERCHANTS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final AtomicLong SEQ = new AtomicLong(1000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private PayOps() {
    }

    // ------------------------------------------------------------ what the merchant and the user do outside the SDK

    /**
     * The merchant's server places an order of amountFen for the member and hands the
     * app its pre-order: the JSON the SDK reads as PreOrderRespone.
     */
    public static String placeOrder(Wallet.Member payer, String mchId, long amountFen, String body) {
        Order order = new Order();
        order.prepayId = "wx" + SEQ.incrementAndGet();
        order.appId = "app" + mchId;
        order.mchId = mchId;
        order.merchantName = "商户" + mchId;
        order.outTradeNo = "T" + SEQ.incrementAndGet();
        order.body = body;
        order.amount = amountFen;
        order.nonceStr = Long.toHexString(RANDOM.nextLong());
        order.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        order.sign = merchantSign(order.appId, mchId, order.nonceStr, order.prepayId, order.timestamp);
        account(payer).orders.put(order.prepayId, order);
        Map<String, String> pre = new LinkedHashMap<>();
        pre.put("appId", order.appId);
        pre.put("mchId", mchId);
        pre.put("prepayId", order.prepayId);
        pre.put("nonceStr", order.nonceStr);
        pre.put("timestamp", order.timestamp);
        pre.put("signType", "MD5");
        pre.put("sign", order.sign);
        return new Gson().toJson(pre);
    }

    /** The marketing side grants the member a voucher of reduceFen for orders of at least minFen. */
    public static void grantVoucher(Wallet.Member member, String title, long reduceFen, long minFen) {
        Voucher voucher = new Voucher();
        voucher.voucherId = "V" + SEQ.incrementAndGet();
        voucher.title = title;
        voucher.reduceAmount = reduceFen;
        voucher.minAmount = minFen;
        Account account = account(member);
        synchronized (account) {
            account.vouchers.add(voucher);
        }
    }

    /** The merchant offers the password-free contract in its cashier. */
    public static void offerPasswordFree(String mchId) {
        PWD_FREE_MERCHANTS.computeIfAbsent(Gateway.wallet(), k -> ConcurrentHashMap.newKeySet()).add(mchId);
    }

    /** Status of the member's order (NOTPAY, PAY_SUCCESS, CLOSED), as the merchant queries it; null if none. */
    public static String orderStatus(Wallet.Member member, String outTradeNoOrPrepayId) {
        for (Order order : account(member).orders.values()) {
            if (outTradeNoOrPrepayId.equals(order.outTradeNo) || outTradeNoOrPrepayId.equals(order.prepayId)) {
                return order.status;
            }
        }
        return null;
    }

    /** The SMS code the member's phone got for the unfreeze; null if none was sent. */
    public static String unfreezeSmsCode(Wallet.Member member) {
        String[] sms = account(member).unfreezeSms;
        return sms == null ? null : sms[1];
    }

    // ------------------------------------------------------------ operations

    static void register(Map<String, Op> ops) {
        ops.put("/payment/unifiedpay.htm", PayOps::cashier);
        ops.put("/payment/unifiedpay/authorize.htm", PayOps::authorize);
        ops.put("/payment/close.htm", PayOps::close);
        ops.put("/pay/unionOrder.htm", PayOps::unionOrder);
        ops.put("/pay/queryOrderInfo.htm", PayOps::queryOrderInfo);
        ops.put("/payment/receiveOrder.htm", PayOps::receiveOrder);
        ops.put("/saveTmp.htm", PayOps::saveTmp);
        ops.put("/deduction/contract/confirm", PayOps::confirmDeduction);
        ops.put("/risk/getVerifyCode.htm", PayOps::unfreezeCode);
        ops.put("/risk/unfreeze.htm", PayOps::unfreeze);
    }

    /** SPPayOrderReq: the cashier data of a signed pre-order. */
    private static Object cashier(Call call) {
        Wallet.Member m = call.member;
        Order order = account(m).orders.get(nz(call.param("prepayId")));
        if (order == null || !order.mchId.equals(call.param("mchId"))
                || !merchantSign(call.param("appId"), call.param("mchId"), call.param("nonceStr"), call.param("prepayId"), call.param("timestamp")).equals(call.param("sign"))) {
            return Reply.fail(PARAMS_ERROR, "订单信息有误");
        }
        if (!"NOTPAY".equals(order.status)) {
            return Reply.fail(ORDER_EXIST, "PAY_SUCCESS".equals(order.status) ? "订单已支付" : "订单已关闭");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("outTradeNo", order.outTradeNo);
        r.put("needAuthenticate", true);
        boolean pwdFree = account(m).pwdFree;
        // confirm-only up to the password-free limit (vouchers aside: the user may drop them)
        r.put("authenticationType", pwdFree && order.amount <= pwdFreeLimit() ? "CONFIRM_WITHOUT_PWD" : "PWD_VERIFY");
        r.put("mchId", order.mchId);
        r.put("body", order.body);
        r.put("appName", order.merchantName);
        r.put("origOrderAmount", String.valueOf(order.amount));
        r.put("actPaymentAmount", String.valueOf(order.amount));
        r.put("discountAmount", "0");
        List<Map<String, Object>> vouchers = new ArrayList<>();
        Voucher best = null;
        for (Voucher v : usableVouchers(m, order.amount)) {
            if (best == null || v.reduceAmount > best.reduceAmount) {
                best = v;
            }
        }
        for (Voucher v : usableVouchers(m, order.amount)) {
            Map<String, Object> bo = new LinkedHashMap<>();
            bo.put("voucherId", v.voucherId);
            bo.put("title", v.title);
            bo.put("discount", AuthOps.yuan(v.reduceAmount));
            bo.put("condition", "满" + AuthOps.yuan(v.minAmount) + "可用");
            bo.put("expireTime", "");
            bo.put("reduceAmount", String.valueOf(v.reduceAmount));
            bo.put("actPayAmount", String.valueOf(Math.max(0, order.amount - v.reduceAmount)));
            bo.put("defaultChecked", v == best);
            vouchers.add(bo);
        }
        r.put("hasMarketing", !vouchers.isEmpty());
        r.put("vouchers", vouchers);
        Map<String, Object> paymentResult = new LinkedHashMap<>();
        paymentResult.put("requestNo", order.outTradeNo);
        paymentResult.put("mobileNo", m.mobile);
        r.put("paymentResult", paymentResult);
        boolean offer = !pwdFree && PWD_FREE_MERCHANTS.getOrDefault(call.wallet, Collections.emptySet()).contains(order.mchId);
        r.put("showWithoutPayPwdContract", offer);
        if (offer) {
            Map<String, Object> contract = new LinkedHashMap<>();
            contract.put("withoutPayPwdMember", m.loginName);
            contract.put("contractTitle", "小额免密支付");
            contract.put("planDescription", "单笔" + AuthOps.yuan(pwdFreeLimit()) + "元以内免输密码");
            r.put("withoutPayPwdContract", contract);
        }
        return Reply.ok(r);
    }

    /** SPPayAuthReq: pays the order with the balance or a bound card. */
    private static Object authorize(Call call) {
        Wallet.Member m = call.member;
        Order order = account(m).orders.get(nz(call.param("prepayId")));
        if (order == null || !order.outTradeNo.equals(call.param("outTradeNo"))) {
            return Reply.fail(PARAMS_ERROR, "订单信息有误");
        }
        if (!"NOTPAY".equals(order.status)) {
            return Reply.fail(ORDER_EXIST, "订单已支付或已关闭");
        }
        if (m.frozen) {
            return Reply.fail(RISK_APPLY_UNFREEZE, "账户已冻结，请申请解冻");
        }
        Voucher voucher = null;
        String voucherId = call.param("voucherId");
        if (voucherId != null && !voucherId.isEmpty()) {
            for (Voucher v : usableVouchers(m, order.amount)) {
                if (v.voucherId.equals(voucherId)) {
                    voucher = v;
                }
            }
            if (voucher == null) {
                return Reply.fail(PARAMS_ERROR, "代金券不可用");
            }
        }
        long amount = voucher == null ? order.amount : Math.max(0, order.amount - voucher.reduceAmount);
        String payPwd = call.param("payPwd");
        boolean withoutPwd = (payPwd == null || payPwd.isEmpty()) && account(m).pwdFree && amount <= pwdFreeLimit();
        if (!withoutPwd) {
            Map<String, Object> refused = UserOps.checkPayPwd(m, payPwd);
            if (refused != null) {
                return refused;
            }
        }
        String bankName = null;
        String cardNo = null;
        String paymentType = amount == 0 ? "BALANCE" : nz(call.param("paymentType"));
        if ("CONVENIENCE".equals(paymentType)) {
            Wallet.Card card = CardOps.findCard(m, call.param("agreementNo"));
            if (card == null) {
                return Reply.fail(PARAMS_ERROR, "银行卡不可用");
            }
            bankName = card.bankName;
            cardNo = CardOps.tail(card.cardNo);
        } else if ("BALANCE".equals(paymentType)) {
            synchronized (m) {
                if (m.balance < amount) {
                    return Reply.fail(FAIL, "余额不足");
                }
                m.balance -= amount;
            }
        } else {
            return Reply.fail(PARAMS_ERROR, "支付方式有误");
        }
        if (voucher != null) {
            voucher.used = true;
        }
        boolean sign = "true".equals(call.param("signWithoutPayPwdContract"));
        if (sign) {
            account(m).pwdFree = true;
        }
        paid(order);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("outTradeNo", order.outTradeNo);
        r.put("acquireOrderNo", order.acquireOrderNo);
        r.put("paymentStatus", "PAY_SUCCESS");
        r.put("paymentStatusDesc", "支付成功");
        r.put("paymentTime", order.paymentTime);
        r.put("bankName", bankName);
        r.put("cardNo", cardNo);
        r.put("appName", order.merchantName);
        if (voucher != null) {
            Map<String, Object> bo = new LinkedHashMap<>();
            bo.put("voucherId", voucher.voucherId);
            bo.put("title", voucher.title);
            bo.put("reduceAmount", String.valueOf(voucher.reduceAmount));
            bo.put("actPayAmount", String.valueOf(amount));
            r.put("voucher", bo);
        }
        r.put("signWithoutPayPwdContractFlag", sign);
        return Reply.ok(r);
    }

    /** SPCloseOrderReq: the user left the cashier; an unpaid order is closed. */
    private static Object close(Call call) {
        Wallet.Member m = call.member;
        for (Order order : account(m).orders.values()) {
            if (order.outTradeNo.equals(call.param("merchantOrderNo")) && order.mchId.equals(call.param("merchantNo"))) {
                if ("NOTPAY".equals(order.status)) {
                    order.status = "CLOSED";
                }
                return Reply.ok(null);
            }
        }
        return Reply.fail(PARAMS_ERROR, "订单不存在");
    }

    /** SPUnionOrderReq: an old-style merchant order (amount in yuan) becomes a wallet order. */
    private static Object unionOrder(Call call) {
        Wallet.Member m = call.member;
        String merchantNo = nz(call.param("merchantNo"));
        String merchantOrderNo = nz(call.param("merchantOrderNo"));
        long amount = CardOps.fen(call.param("orderAmount"));
        if (merchantNo.isEmpty() || merchantOrderNo.isEmpty() || amount <= 0) {
            return Reply.fail(PARAMS_ERROR, "订单参数错误");
        }
        Order order = null;
        for (Order o : account(m).orders.values()) {
            if (merchantOrderNo.equals(o.outTradeNo) && merchantNo.equals(o.mchId)) {
                order = o;
            }
        }
        if (order != null && !"NOTPAY".equals(order.status)) {
            return Reply.fail(ORDER_EXIST, "订单已存在");
        }
        if (order == null) {
            order = new Order();
            order.prepayId = "U" + SEQ.incrementAndGet();
            order.mchId = merchantNo;
            order.outTradeNo = merchantOrderNo;
            account(m).orders.put(order.prepayId, order);
        }
        order.appId = call.param("appId");
        order.merchantName = nz(call.param("appName")).isEmpty() ? "商户" + merchantNo : call.param("appName");
        order.body = nz(call.param("goodsName"));
        order.amount = amount;
        order.notifyUrl = nz(call.param("notifyUrl"));
        order.jSessionId = "JSESSIONID=" + Long.toHexString(RANDOM.nextLong());
        order.cashierType = "native";
        try {
            // The merchant's ext may ask for the H5 cashier
            JsonObject ext = JsonParser.parseString(nz(call.param("extinfos"))).getAsJsonObject();
            if (ext.has("cashierType") && "h5".equals(ext.get("cashierType").getAsString())) {
                order.cashierType = "h5";
            }
        } catch (RuntimeException e) {
            // no ext, or not JSON: the native cashier
        }
        Map<String, Object> reply = Reply.ok(order.jSessionId);
        reply.put("payString", payString(order));
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("cashierType", order.cashierType);
        reply.put("ext", ext);
        return reply;
    }

    /** SPOldPayQueryOrderInforReq: what the chosen channel of the H5 cashier needs to pay the order of the session. */
    private static Object queryOrderInfo(Call call) {
        Wallet.Member m = call.member;
        String session = call.headers.get("cookie");
        Order order = null;
        for (Order o : account(m).orders.values()) {
            if (o.jSessionId != null && o.jSessionId.equals(session)) {
                order = o;
            }
        }
        if (order == null) {
            return Reply.fail(PARAMS_ERROR, "订单不存在");
        }
        if (!"NOTPAY".equals(order.status)) {
            return Reply.fail(ORDER_EXIST, "订单已支付");
        }
        String paymentType = nz(call.param("paymentType"));
        Map<String, Object> reply;
        if ("WECHAT".equalsIgnoreCase(paymentType)) {
            Map<String, String> wx = new LinkedHashMap<>();
            wx.put("appid", "wx" + order.mchId);
            wx.put("partnerid", order.mchId);
            wx.put("prepayid", "wx" + order.prepayId);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", Long.toHexString(RANDOM.nextLong()));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", merchantSign(wx.get("appid"), wx.get("partnerid"), wx.get("noncestr"), wx.get("prepayid"), wx.get("timestamp")));
            reply = Reply.ok(new Gson().toJson(wx));
        } else if ("ALIPAY".equalsIgnoreCase(paymentType)) {
            String content = "{\"out_trade_no\":\"" + order.outTradeNo + "\",\"total_amount\":\"" + AuthOps.yuan(order.amount) + "\",\"subject\":\"" + order.body + "\"}";
            reply = Reply.ok("app_id=" + order.appId + "&biz_content=" + content + "&method=alipay.trade.app.pay&sign_type=RSA2&sign="
                    + merchantSign(order.appId, order.mchId, content, order.outTradeNo, ""));
        } else {
            reply = Reply.ok(payString(order));
            reply.put("resultParam", "{}");
        }
        return reply;
    }

    /** SPOldPayReceviceOrderReq: pays an old-style order (amount in yuan) with the balance or a bound card. */
    private static Object receiveOrder(Call call) {
        Wallet.Member m = call.member;
        Order order = null;
        for (Order o : account(m).orders.values()) {
            if (o.jSessionId != null && o.outTradeNo.equals(call.param("merchantOrederNo")) && o.mchId.equals(call.param("merchantNo"))) {
                order = o;
            }
        }
        if (order == null || CardOps.fen(call.param("amount")) != order.amount || !m.memberId.equals(call.param("payerMemberId"))) {
            return Reply.fail(PARAMS_ERROR, "订单信息有误");
        }
        if (!"NOTPAY".equals(order.status)) {
            return Reply.fail(ORDER_EXIST, "订单已支付");
        }
        if (m.frozen) {
            return Reply.fail(RISK_APPLY_UNFREEZE, "账户已冻结，请申请解冻");
        }
        Map<String, Object> refused = UserOps.checkPayPwd(m, call.param("payPwd"));
        if (refused != null) {
            return refused;
        }
        String bankName = null;
        String cardNo = null;
        String paymentType = nz(call.param("paymentType"));
        if ("CONVENIENCE".equals(paymentType)) {
            Wallet.Card card = CardOps.findCard(m, call.param("agreementNo"));
            if (card == null) {
                return Reply.fail(PARAMS_ERROR, "银行卡不可用");
            }
            bankName = card.bankName;
            cardNo = CardOps.tail(card.cardNo);
        } else if ("BALANCE".equals(paymentType)) {
            synchronized (m) {
                if (m.balance < order.amount) {
                    return Reply.fail(FAIL, "余额不足");
                }
                m.balance -= order.amount;
            }
        } else {
            return Reply.fail(PARAMS_ERROR, "支付方式有误");
        }
        paid(order);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("payStatus", "PAY_SUCCESS");
        r.put("payStatusDesc", "支付成功");
        r.put("payTime", order.paymentTime);
        r.put("bankName", bankName);
        r.put("cardNo", cardNo);
        return Reply.ok(r);
    }

    /** SPSaveTmpPwdReq: keeps the typed password for a moment and hands back its ticket. */
    private static Object saveTmp(Call call) {
        String pwd = UserOps.payPwdDigits(call.param("value"));
        if (pwd == null) {
            return Reply.fail(PARAMS_ERROR, "密码信息有误");
        }
        return Reply.ok(encodePwd(pwd));
    }

    /** SPAutoRenewReq: the member confirms a merchant's auto-pay (deduction) contract with the payment password. */
    private static Object confirmDeduction(Call call) {
        Wallet.Member m = call.member;
        String agreementNo = call.param("agreementNo");
        if (agreementNo == null || agreementNo.isEmpty()) {
            return Reply.fail(PARAMS_ERROR, "协议号为空");
        }
        Map<String, Object> refused = checkPwdNew(m, call.param("password"));
        if (refused != null) {
            return refused;
        }
        account(m).deductions.add(agreementNo);
        return Reply.ok(null);
    }

    /** SPThawVerifyCodeReq: sends an SMS code to the frozen member's phone. */
    private static Object unfreezeCode(Call call) {
        Wallet.Member m = call.member;
        if (!m.frozen) {
            return Reply.fail(FAIL, "账户未冻结");
        }
        String requestNo = "R" + SEQ.incrementAndGet();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        account(m).unfreezeSms = new String[]{requestNo, code};
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("requestNo", requestNo);
        return Reply.ok(r);
    }

    /** SPThawUnfreezeReq: unfreezes the account for the right real name, ID number and SMS code. */
    private static Object unfreeze(Call call) {
        Wallet.Member m = call.member;
        String[] sms = account(m).unfreezeSms;
        if (sms == null || !sms[0].equals(call.param("requestNo")) || !sms[1].equals(call.param("verifyCode"))) {
            return Reply.fail(VALIDCODE_ERROR, "短信验证码错误");
        }
        if (m.trueName == null || !m.trueName.equals(call.param("realName"))) {
            return Reply.fail(PARAMS_ERROR, "姓名与实名信息不符");
        }
        if (m.certNo == null || !m.certNo.equalsIgnoreCase(call.param("certNo"))) {
            return Reply.fail(PARAMS_ERROR, "证件号与实名信息不符");
        }
        account(m).unfreezeSms = null;
        m.frozen = false;
        Map<String, Object> reply = Reply.ok(null);
        reply.put("resultMessage", "解冻成功");
        return reply;
    }

    // ------------------------------------------------------------ helpers

    private static Account account(Wallet.Member member) {
        return ACCOUNTS.computeIfAbsent(member, k -> new Account());
    }

    private static List<Voucher> usableVouchers(Wallet.Member member, long amount) {
        List<Voucher> usable = new ArrayList<>();
        Account account = account(member);
        synchronized (account) {
            for (Voucher v : account.vouchers) {
                if (!v.used && amount >= v.minAmount) {
                    usable.add(v);
                }
            }
        }
        return usable;
    }

    /** Limit of one password-free payment, in fen. */
    private static long pwdFreeLimit() {
        return 20000;
    }

    /** UserOps' password check, with the refusal codes of SPNewResponseCode for the requests that compare those. */
    private static Map<String, Object> checkPwdNew(Wallet.Member m, String ticket) {
        Map<String, Object> refused = UserOps.checkPayPwd(m, ticket);
        if (refused != null) {
            Object code = refused.get("resultCode");
            refused.put("resultCode", NO_DIGIT_PWD.equals(code) ? "PASSWORD_NOT_EXISTS" : PAY_PWD_LOCKED.equals(code) ? "PASSWORD_LOCKED" : "PASSWORD_ERROR");
        }
        return refused;
    }

    private static void paid(Order order) {
        order.status = "PAY_SUCCESS";
        order.acquireOrderNo = "A" + SEQ.incrementAndGet();
        order.paymentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** merchantOrderNo&merchantNo&goodsName&amount(fen)&notifyUrl&merchantName */
    private static String payString(Order order) {
        return order.outTradeNo + "&" + order.mchId + "&" + order.body + "&" + order.amount + "&" + order.notifyUrl + "&" + order.merchantName;
    }

    /** The merchants' order signature: upper-case MD5 of the sorted fields and the key. */
    private static String merchantSign(String appId, String mchId, String nonceStr, String prepayId, String timestamp) {
        String text = "appId=" + nz(appId) + "&mchId=" + nz(mchId) + "&nonceStr=" + nz(nonceStr) + "&prepayId=" + nz(prepayId)
                + "&timestamp=" + nz(timestamp) + "&key=" + MERCHANT_KEY;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encodePwd(String pwd) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pwdKey(), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : iv) {
                sb.append(String.format("%02x", b));
            }
            for (byte b : enc) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec pwdKey() throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(PWD_KEY.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
