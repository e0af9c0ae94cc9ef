// Gateway stand-in (the wallet's servers can't be had): operations for home, adverts, bill, settings, transfer time, payment code.
package gateway;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class HomeOps {
    /** Wallets that are down for maintenance (what /app/qry/setup.htm tells the home page). */
    private static final Map<Wallet, Boolean> MAINTENANCE = Collections.synchronizedMap(new WeakHashMap<>());
    /** Bill rows by member, newest first. */
    private static final Map<Wallet.Member, List<Map<String, Object>>> BILLS = Collections.synchronizedMap(new WeakHashMap<>());
    /** Payment code state by member. */
    private static final Map<Wallet.Member, PayCodes> PAY_CODES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final AtomicLong SEQ = new AtomicLong(100000);

    /** The line under a grid app's name. */
    private static final Map<String, String> SUB_TITLES = new LinkedHashMap<>();

    static {
        SUB_TITLES.put("com.openpay.action.WP_DEPOSIT", "银行卡转入");
        SUB_TITLES.put("com.openpay.action.WP_TRANSFER", "转给好友");
        SUB_TITLES.put("com.openpay.action.WP_WITHDRAW", "转到银行卡");
    }

    /** Advert slots that are switched on, with what each one shows. */
    private static final List<String> ADVERT_SLOTS = Arrays.asList("android_11", "android_12", "android_13", "android_14", "android_15");
    /** The home's entry elements: name, page type, action, order; each with an icon the stand-in serves. */
    private static final String[][] ELEMENTS = {
            {"账单", "WALLET_INDEX", "com.openpay.action.WP_WALLETBILL", "1"},
            {"零钱", "WALLET_INDEX", "com.openpay.action.WP_REMAIN", "2"},
            {"银行卡", "WALLET_INDEX", "com.openpay.action.WP_BANKMANAGE", "3"},
            {"充值", "WALLET_MONEY", "com.openpay.action.WP_DEPOSIT", "1"},
            {"提现", "WALLET_MONEY", "com.openpay.action.WP_WITHDRAW", "2"},
            {"转账到账时间", "WALLET_PAY", "com.openpay.action.WP_SET_TRANSFER_TIME", "1"}};
    /** Where the pictures it names are served (stubs/hosts sends the host here). */
    private static final String PICTURES = "https://static.wallet.example";

    /** A member's payment codes: issued batch, the code last shown and what merchants did with the codes. */
    private static final class PayCodes {
        String status = "";
        String batchNo;
        final List<String> issued = new ArrayList<>();
        final Map<String, String> modes = new LinkedHashMap<>();
        String shown;
        /** authCode -> the order a merchant made with it. */
        final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    }

    private HomeOps() {
    }

    static void register(Map<String, Op> ops) {
        // What the home page shows before and without a sign-in.
        Ops.OPEN.addAll(Arrays.asList("/app/qry/setup.htm", "/app/qry/elements.htm", "/app/qry/categories.htm",
                "/app/qry/moduleList.htm", "/advert/querySwitch.htm", "/advert/queryContents.htm"));
        ops.put("/app/qry/setup.htm", call -> {
            boolean maintenance = MAINTENANCE.containsKey(call.wallet);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("v", maintenance ? "maintain-1" : "maintain-0");
            config.put("globalMaintain", maintenance ? "1" : "0");
            config.put("signProtocolCheck", "N");
            config.put("withoutPayPwdSignSwitch", "N");
            config.put("withoutPwdBtn", "免密支付");
            return Reply.ok(config);
        });
        ops.put("/app/qry/elements.htm", call -> {
            List<Object> elements = new ArrayList<>();
            for (String[] e : ELEMENTS) {
                elements.add(element(e[0], e[1], e[2], Integer.parseInt(e[3])));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("elementList", elements);
            result.put("timestamp", System.currentTimeMillis());
            return Reply.ok(result);
        });
        ops.put("/app/qry/categories.htm", call -> {
            List<Object> categories = new ArrayList<>();
            categories.add(category("1", "资金", "INDEX",
                    subApp("11", "充值", "com.openpay.action.WP_DEPOSIT"),
                    subApp("12", "转账", "com.openpay.action.WP_TRANSFER"),
                    subApp("13", "提现", "com.openpay.action.WP_WITHDRAW")));
            if ("DETAIL".equals(call.param("categoryType"))) {
                categories.clear();
                categories.add(category("1", "资金", "DETAIL",
                        subApp("11", "充值", "com.openpay.action.WP_DEPOSIT"),
                        subApp("12", "转账", "com.openpay.action.WP_TRANSFER"),
                        subApp("13", "提现", "com.openpay.action.WP_WITHDRAW")));
                categories.add(category("2", "账户", "DETAIL",
                        subApp("21", "零钱", "com.openpay.action.WP_REMAIN"),
                        subApp("22", "账单", "com.openpay.action.WP_WALLETBILL"),
                        subApp("23", "银行卡", "com.openpay.action.WP_BANKMANAGE")));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("categoryList", categories);
            result.put("showType", "GRID");
            result.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return Reply.ok(result);
        });
        ops.put("/app/qry/moduleList.htm", call -> {
            Map<String, Object> reply = Reply.ok(null);
            reply.put("moduleAdverts", new ArrayList<>());
            return reply;
        });

        ops.put("/advert/querySwitch.htm", call -> {
            List<Object> switches = new ArrayList<>();
            for (String slot : ADVERT_SLOTS) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("adCode", slot);
                s.put("adType", "IMAGE");
                s.put("showLimit", "3");
                s.put("showLimitInterTime", 0);
                switches.add(s);
            }
            Map<String, Object> reply = Reply.ok(null);
            reply.put("adCodeList", switches);
            return reply;
        });
        ops.put("/advert/queryContents.htm", call -> {
            String codes = call.param("adCodes");
            if (codes == null || codes.isEmpty()) {
                return Reply.fail("9", "缺少广告位");
            }
            List<Object> contents = new ArrayList<>();
            for (String code : codes.split(",")) {
                if (!ADVERT_SLOTS.contains(code)) {
                    continue;
                }
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("adCode", code);
                ad.put("contentId", "c-" + code);
                ad.put("contentName", "advert " + code);
                ad.put("title", "advert " + code);
                ad.put("landingUrl", "https://static.wallet.example/advert/" + code + ".html");
                ad.put("imageUrls", Arrays.asList(PICTURES + "/advert/" + code + ".png"));
                ad.put("showTime", "3");
                if (code.endsWith("_13")) {
                    ad.put("content", "钱包公告：" + code);
                }
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("adCode", code);
                content.put("ads", Arrays.asList(ad));
                contents.add(content);
            }
            Map<String, Object> reply = Reply.ok(null);
            reply.put("contents", contents);
            return reply;
        });

        // The pictures named above: a solid placeholder PNG each, of the colour of its name.
        for (String slot : ADVERT_SLOTS) {
            ops.put("/advert/" + slot + ".png", call -> picture(slot));
        }
        for (String[] e : ELEMENTS) {
            ops.put(icon(e[2]), call -> picture(e[2]));
        }

        ops.put("/query/queryBillList.htm", call -> {
            if (call.member == null) {
                return Reply.fail("10006", "登录失效");
            }
            int pageNo = number(call.param("pageNo"), 1);
            int pageSize = number(call.param("pageSize"), 20);
            if (pageNo < 1 || pageSize < 1) {
                return Reply.fail("9", "参数错误");
            }
            List<Map<String, Object>> all = bills(call.member);
            List<Object> page = new ArrayList<>();
            synchronized (all) {
                for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
                    page.add(all.get(i));
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", page);
            return Reply.ok(result);
        });

        ops.put("/api/v1/delayTransfer/set", call -> {
            if (call.member == null) {
                return Reply.fail("10006", "登录失效");
            }
            String type = call.param("delayTransferType");
            if (!"REAL_TIME".equals(type) && !"DELAY_2_HOURS".equals(type) && !"DELAY_24_HOURS".equals(type)) {
                return Reply.fail("9", "到账时间类型不正确");
            }
            call.member.delayTransferType = type;
            return Reply.ok(null);
        });

        ops.put("/hps/cancelSign.htm", call -> {
            Wallet.Member m = call.member;
            if (m == null) {
                return Reply.fail("10006", "登录失效");
            }
            Map<String, Object> refused = UserOps.checkPayPwd(m, call.param("payPwd"));
            if (refused != null) {
                return refused;
            }
            String agreementNo = call.param("agreementNo");
            synchronized (m.cards) {
                for (Wallet.Card card : m.cards) {
                    if (card.agreementNo != null && card.agreementNo.equals(agreementNo)) {
                        m.cards.remove(card);
                        return Reply.ok(null);
                    }
                }
            }
            return Reply.fail("30017", "银行卡不存在或已解绑");
        });

        ops.put("/payPwd/checkIdCard.htm", call -> {
            Wallet.Member m = call.member;
            if (m == null) {
                return Reply.fail("10006", "登录失效");
            }
            String idCard = call.param("idCard");
            if (idCard == null || idCard.length() != 18) {
                return Reply.fail("9", "请输入18位身份证号");
            }
            if (m.certNo == null || !m.certNo.equalsIgnoreCase(idCard)) {
                return Reply.fail("-1", "身份证号与实名信息不一致");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("requestNo", UserOps.setPwdRequestNo(m));
            return Reply.ok(result);
        });

        ops.put("/payCode/queryKnowStatus.htm", call -> {
            if (call.member == null) {
                return Reply.fail("10006", "登录失效");
            }
            Map<String, Object> reply = Reply.ok(null);
            reply.put("status", payCodes(call.member).status);
            return reply;
        });
        ops.put("/payCode/updateStatus.htm", call -> {
            Wallet.Member m = call.member;
            if (m == null) {
                return Reply.fail("10006", "登录失效");
            }
            String status = call.param("status");
            PayCodes codes = payCodes(m);
            if ("ENABLED".equals(status)) {
                Map<String, Object> refused = UserOps.checkPayPwd(m, call.param("password"));
                if (refused != null) {
                    return refused;
                }
            } else if (!"SUSPEND".equals(status)) {
                return Reply.fail("9", "状态不正确");
            }
            synchronized (codes) {
                codes.status = status;
                if ("SUSPEND".equals(status)) {
                    codes.issued.clear();
                    codes.shown = null;
                }
            }
            Map<String, Object> reply = Reply.ok(null);
            reply.put("status", status);
            return reply;
        });
        ops.put("/payCode/batchPayCode.htm", call -> {
            Wallet.Member m = call.member;
            if (m == null) {
                return Reply.fail("LOGIN_EXPIRED", "登录失效");
            }
            PayCodes codes = payCodes(m);
            List<Object> payCodes = new ArrayList<>();
            List<Object> payModes = new ArrayList<>();
            synchronized (codes) {
                if (!"ENABLED".equals(codes.status)) {
                    return Reply.fail("PAY_CODE_DISABLED", "付款码未开通");
                }
                // Codes of earlier batches stay good until used or the code is suspended.
                codes.batchNo = "B" + SEQ.incrementAndGet();
                codes.modes.clear();
                codes.modes.put("BALANCE", "00");
                int n = 1;
                synchronized (m.cards) {
                    for (Wallet.Card card : m.cards) {
                        codes.modes.put(card.agreementNo, String.format(Locale.ROOT, "%02d", n++));
                    }
                }
                String expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 10 * 60 * 1000L));
                for (int i = 1; i <= 5; i++) {
                    String code = "28" + String.format(Locale.ROOT, "%014d", SEQ.incrementAndGet() * 7919L % 100000000000000L);
                    codes.issued.add(code);
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("payCode", code);
                    info.put("position", String.valueOf(i));
                    info.put("expireTime", expire);
                    info.put("expireCount", "1");
                    payCodes.add(info);
                }
                for (Map.Entry<String, String> mode : codes.modes.entrySet()) {
                    Map<String, Object> pm = new LinkedHashMap<>();
                    pm.put("agreementNo", mode.getKey());
                    pm.put("mappingCode", mode.getValue());
                    payModes.add(pm);
                }
            }
            Map<String, Object> reply = Reply.ok(null);
            reply.put("batchNo", codes.batchNo);
            reply.put("expireCount", "10");
            reply.put("payCodes", payCodes);
            reply.put("payModes", payModes);
            return reply;
        });
        ops.put("/payCode/showPayCode.htm", call -> {
            Wallet.Member m = call.member;
            if (m == null) {
                return Reply.fail("LOGIN_EXPIRED", "登录失效");
            }
            PayCodes codes = payCodes(m);
            String payCode = call.param("payCode");
            boolean valid;
            synchronized (codes) {
                valid = "ENABLED".equals(codes.status) && issuedCode(codes, payCode) != null;
                if (valid) {
                    codes.shown = payCode;
                }
            }
            Map<String, Object> reply = Reply.ok(null);
            reply.put("payCodeStatus", valid ? "VALID" : "INVALID");
            return reply;
        });
        ops.put("/payCode/queryAuthStatus.htm", call -> {
            Wallet.Member m = call.member;
            if (m == null) {
                return Reply.fail("LOGIN_EXPIRED", "登录失效");
            }
            PayCodes codes = payCodes(m);
            Map<String, Object> order = codes.orders.get(String.valueOf(call.param("authCode")));
            Map<String, Object> result = new LinkedHashMap<>();
            if (order == null) {
                result.put("paymentStatus", "PAY_INIT");
                result.put("paymentStatusDesc", "支付初始化");
            } else {
                result.putAll(order);
            }
            return Reply.ok(result);
        });
    }

    /**
     * A merchant takes a payment with the code the member's payment code page shows last: the
     * order is paid from the mode the code carries (balance or a bound card). Returns the
     * order's outTradeNo, or null when no valid code is shown.
     */
    public static String merchantCharge(Wallet.Member m, long fen, String merchantName) {
        PayCodes codes = payCodes(m);
        synchronized (codes) {
            String authCode = codes.shown;
            String mode = authCode == null ? null : issuedCode(codes, authCode);
            if (mode == null || !"ENABLED".equals(codes.status)) {
                return null;
            }
            codes.issued.remove(authCode.substring(0, 2) + authCode.substring(4));
            codes.shown = null;
            Map<String, Object> order = new LinkedHashMap<>();
            String outTradeNo = "PC" + SEQ.incrementAndGet();
            order.put("outTradeNo", outTradeNo);
            order.put("merchantName", merchantName);
            order.put("totalFee", AuthOps.yuan(fen));
            if ("BALANCE".equals(mode) && m.balance < fen) {
                order.put("paymentStatus", "PAY_FAIL");
                order.put("paymentStatusDesc", "余额不足");
            } else {
                if ("BALANCE".equals(mode)) {
                    m.balance -= fen;
                }
                order.put("paymentStatus", "PAY_SUCCESS");
                order.put("paymentStatusDesc", "支付成功");
                recordBill(m, "payment", 1, fen, merchantName);
            }
            codes.orders.put(authCode, order);
            return outTradeNo;
        }
    }

    /** The member's payment code status as the gateway holds it ("" until first turned on). */
    public static String payCodeStatus(Wallet.Member m) {
        return payCodes(m).status;
    }

    /** Records a bill row for the member: direction 1 out, 2 in; amount in fen. */
    public static void recordBill(Wallet.Member m, String bizCode, int direction, long fen, String desc) {
        recordBill(m, bizCode, direction, fen, desc, System.currentTimeMillis());
    }

    public static void recordBill(Wallet.Member m, String bizCode, int direction, long fen, String desc, long time) {
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time)));
        bill.put("bizCode", bizCode);
        bill.put("bizDesc", desc);
        bill.put("direction", String.valueOf(direction));
        bill.put("amount", AuthOps.yuan(fen));
        bill.put("status", "1");
        bill.put("statusDesc", "交易成功");
        List<Map<String, Object>> all = bills(m);
        synchronized (all) {
            int i = 0;
            while (i < all.size() && String.valueOf(all.get(i).get("tradeTime")).compareTo((String) bill.get("tradeTime")) > 0) {
                i++;
            }
            all.add(i, bill);
        }
    }

    /** Takes the wallet down for maintenance, or brings it back. */
    public static void setMaintenance(Wallet wallet, boolean maintenance) {
        if (maintenance) {
            MAINTENANCE.put(wallet, Boolean.TRUE);
        } else {
            MAINTENANCE.remove(wallet);
        }
    }

    private static List<Map<String, Object>> bills(Wallet.Member m) {
        return BILLS.computeIfAbsent(m, k -> new ArrayList<>());
    }

    private static PayCodes payCodes(Wallet.Member m) {
        return PAY_CODES.computeIfAbsent(m, k -> new PayCodes());
    }

    /** The pay mode (agreementNo or BALANCE) of a code as shown: an issued code with a mapping code put in at index 2. */
    private static String issuedCode(PayCodes codes, String shown) {
        if (shown == null || shown.length() < 4) {
            return null;
        }
        String code = shown.substring(0, 2) + shown.substring(4);
        if (!codes.issued.contains(code)) {
            return null;
        }
        for (Map.Entry<String, String> mode : codes.modes.entrySet()) {
            if (mode.getValue().equals(shown.substring(2, 4))) {
                return mode.getKey();
            }
        }
        return null;
    }

    private static Map<String, Object> element(String name, String pageType, String nativeUrl, int orderBy) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("elementName", name);
        e.put("pageType", pageType);
        e.put("nativeUrl", nativeUrl);
        e.put("needLogin", "Y");
        e.put("orderBy", orderBy);
        e.put("iconUrl", PICTURES + icon(nativeUrl));
        return e;
    }

    /** Path of the icon of an element's action. */
    private static String icon(String action) {
        return "/icon/" + action.substring(action.lastIndexOf('.') + 1) + ".png";
    }

    /** The colour of the picture the stand-in serves under this name (an advert slot, an element's action). */
    public static int pictureColour(String name) {
        return 0xFF000000 | (name.hashCode() * 0x9E3779B9) >>> 8;
    }

    /** A 60x30 PNG of one colour. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[60 * 30];
        Arrays.fill(pixels, pictureColour(name));
        image.setRGB(0, 0, 60, 30, pixels, 0, 60);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, Object> category(String id, String name, String type, Object... subApps) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("categoryId", id);
        c.put("categoryName", name);
        c.put("categoryType", type);
        c.put("orderBy", id);
        c.put("subAppList", Arrays.asList(subApps));
        return c;
    }

    private static Map<String, Object> subApp(String id, String name, String action) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", id);
        s.put("name", name);
        s.put("subAppType", "NATIVE");
        s.put("subAppTypeUrl", action);
        s.put("needLogin", "Y");
        s.put("orderBy", id);
        if (SUB_TITLES.containsKey(action)) {
            s.put("subTitle", SUB_TITLES.get(action));
        }
        return s;
    }

    private static int number(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
