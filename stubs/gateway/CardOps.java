// Gateway stand-in (the wallet's servers can't be had): operations for bank cards: bind, list, unbind, deposit, withdraw, transfer.
package gateway;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bank cards, deposit, withdraw and transfer. Binding is check-bin, pre-sign (the bank "sends" a
 * code to the reserved mobile, see {@link #smsCodeSentTo}) and sign; a card number in a photo is
 * read with the tesseract OCR tool.
 */
public final class CardOps {
    /** Help page named after "|" in card-number errors (the SDK shows the text before it). */
    private static final String CARD_HELP_URL = "https://help.example/bindcard/cardno.html";

    private static final AtomicLong SEQ = new AtomicLong(1000);
    private static final Random RANDOM = new Random();

    /** A pre-signed binding waiting for its SMS code, by requestNo. */
    private static final Map<String, PreSign> PRE_SIGNS = new ConcurrentHashMap<>();
    /** Last SMS code sent to each mobile, per wallet. */
    private static final Map<Wallet, Map<String, String>> SMS_SENT = Collections.synchronizedMap(new WeakHashMap<>());
    /** Payee login names a member has transferred to, latest last. */
    private static final Map<Wallet.Member, Set<String>> CONTACTS = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class PreSign {
        Wallet.Member member;
        Wallet.Card card;
        String trueName;
        String certNo;
        String smsCode;
    }

    private CardOps() {
    }

    /** The last verification code the bank sent by SMS to mobile of this wallet, or null. */
    public static String smsCodeSentTo(Wallet wallet, String mobile) {
        return SMS_SENT.getOrDefault(wallet, Collections.emptyMap()).get(mobile);
    }

    static void register(Map<String, Op> ops) {
        // SPCheckBinReq: issuer and card type of a card number
        ops.put("/bindCard/checkBin.htm", call -> {
            String cardNo = call.param("cardNo");
            if (!isCardNo(cardNo)) {
                return Reply.fail("30001", "银行卡号有误，请核对后重新输入|" + CARD_HELP_URL);
            }
            if (findCardByNo(call.member, cardNo) != null) {
                return Reply.fail("30002", "该银行卡已绑定|" + CARD_HELP_URL);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            // This stub makes up the issuer and card type from the card number's own digits (see
            // bankCode, bankName and cardType), instead of looking them up in a real card-bin
            // table.
            result.put("bankCode", bankCode(cardNo));
            result.put("bankName", bankName(cardNo));
            result.put("cardType", cardType(cardNo));
            result.put("needSendSms", "Y");
            List<Map<String, String>> protocols = new ArrayList<>();
            Map<String, String> protocol = new LinkedHashMap<>();
            protocol.put("title", "银行卡快捷支付服务协议");
            protocol.put("url", "https://static.example/protocol/bindcard.html");
            protocols.add(protocol);
            result.put("bankProtocols", protocols);
            return Reply.ok(result);
        });

        // SPPreSignReq: checks the holder against the card and the member's real name, sends the SMS code
        ops.put("/bindCard/preSign.htm", call -> {
            Wallet.Member member = call.member;
            String cardNo = call.param("cardNo");
            String trueName = call.param("trueName");
            String certNo = call.param("certNo");
            String mobile = call.param("mobile");
            if (!isCardNo(cardNo)) {
                return Reply.fail("30001", "银行卡号有误|" + CARD_HELP_URL);
            }
            if (isBlank(trueName) || isBlank(certNo) || !certNo.trim().matches("\\d{17}[\\dXx]")) {
                return Reply.fail("9", "请填写持卡人姓名和身份证号");
            }
            if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
                return Reply.fail("9", "请输入正确的银行预留手机号");
            }
            if (member.trueName != null && (!member.trueName.equals(trueName.trim()) || !member.certNo.equalsIgnoreCase(certNo.trim()))) {
                return Reply.fail("30008", "持卡人信息与实名信息不符");
            }
            PreSign preSign = new PreSign();
            preSign.member = member;
            preSign.trueName = trueName.trim();
            preSign.certNo = certNo.trim();
            preSign.smsCode = String.format("%06d", RANDOM.nextInt(1000000));
            Wallet.Card card = new Wallet.Card();
            card.cardNo = cardNo;
            card.bankCode = bankCode(cardNo);
            card.bankName = bankName(cardNo);
            card.cardType = cardType(cardNo);
            card.mobile = mobile.trim();
            preSign.card = card;
            String requestNo = "BR" + SEQ.incrementAndGet();
            PRE_SIGNS.put(requestNo, preSign);
            // No SMS is sent in this stub. The code is only stored per wallet and mobile, to be
            // read back with smsCodeSentTo. In the real pre-sign step, the bank texts the code to
            // the card's reserved mobile.
            SMS_SENT.computeIfAbsent(call.wallet, k -> new ConcurrentHashMap<>()).put(card.mobile, preSign.smsCode);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("requestNo", requestNo);
            return Reply.ok(result);
        });

        // SPDoSignReq: the SMS code confirms the binding; the card joins the member's cards
        ops.put("/bindCard/doSign.htm", call -> {
            Wallet.Member member = call.member;
            PreSign preSign = PRE_SIGNS.get(String.valueOf(call.param("requestNo")));
            if (preSign == null || preSign.member != member) {
                return Reply.fail("9", "绑卡申请已失效，请重新获取验证码");
            }
            if (!preSign.smsCode.equals(call.param("validCode"))) {
                return Reply.fail("30003", "短信验证码错误");
            }
            PRE_SIGNS.values().remove(preSign);
            if (findCardByNo(member, preSign.card.cardNo) != null) {
                return Reply.fail("30002", "该银行卡已绑定");
            }
            preSign.card.agreementNo = "AG" + SEQ.incrementAndGet();
            synchronized (member) {
                member.cards.add(preSign.card);
                // Binding a card is how a member without a real name gets one.
                if (member.trueName == null) {
                    member.trueName = preSign.trueName;
                    member.certNo = preSign.certNo;
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("agreementNo", preSign.card.agreementNo);
            if ("Y".equals(call.param("needSetPayPwd")) && member.payPwd == null) {
                result.put("setPayPwdRequestNo", UserOps.setPwdRequestNo(member));
            }
            return Reply.ok(result);
        });

        // SPRecognizeBankCardReq: the card number printed in the uploaded photo, read by OCR
        ops.put("/bindCard/recognizeBankCard.htm", call -> {
            String image = call.param("bankCardImg");
            if (isBlank(image)) {
                return Reply.fail("9", "请上传银行卡照片");
            }
            String digits = readDigits(Base64.getMimeDecoder().decode(image));
            if (digits == null) {
                return Reply.fail("99", "识别服务暂不可用，请手动输入卡号");
            }
            if (digits.length() < 14 || digits.length() > 19) {
                return Reply.fail("-1", "未能识别卡号，请对准银行卡重新拍摄");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("cardNo", digits.replaceAll("(\\d{4})(?=\\d)", "$1 "));
            result.put("cardNoImg", image);
            return Reply.ok(result);
        });

        // SPDepositPayReq: a bound card pays into the balance
        ops.put("/deposit/receiveOrder.htm", call -> {
            Wallet.Member member = call.member;
            Map<String, Object> refused = moneyRefusal(member, call.param("payPwd"));
            if (refused != null) {
                return refused;
            }
            long fen = fen(call.param("amount"));
            if (fen <= 0) {
                return Reply.fail("9", "请输入正确的金额");
            }
            Wallet.Card card = findCard(member, call.param("agreementNo"));
            if (card == null) {
                return Reply.fail("30017", "银行卡状态异常，请更换银行卡");
            }
            synchronized (member) {
                // In this stub, a deposit only raises the balance and no bank is charged. A real
                // deposit takes the money from the bound card.
                member.balance += fen;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bankName", card.bankName);
            result.put("bankCode", card.bankCode);
            result.put("cardNo", tail(card.cardNo));
            result.put("agreementNo", card.agreementNo);
            result.put("depositId", "DP" + SEQ.incrementAndGet());
            result.put("needValidCode", false);
            result.put("needSign", false);
            return Reply.ok(result);
        });

        // SPWithdrawOderCreateReq: the balance pays out to a bound card
        ops.put("/withdraw/receiveOrder.htm", call -> {
            Wallet.Member member = call.member;
            Map<String, Object> refused = moneyRefusal(member, call.param("payPwd"));
            if (refused != null) {
                return refused;
            }
            long fen = fen(call.param("amount"));
            if (fen <= 0) {
                return Reply.fail("9", "请输入正确的金额");
            }
            Wallet.Card card = findCard(member, call.param("agreementNo"));
            if (card == null) {
                return Reply.fail("30017", "银行卡状态异常，请更换银行卡");
            }
            synchronized (member) {
                if (member.balance < fen) {
                    return Reply.fail("-1", "余额不足");
                }
                // In this stub, a withdrawal only lowers the balance and nothing is paid out to
                // the card. A real withdrawal sends the money to the bank card.
                member.balance -= fen;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bankName", card.bankName);
            result.put("bankCode", card.bankCode);
            result.put("cardNo", tail(card.cardNo));
            result.put("withdrawId", "WD" + SEQ.incrementAndGet());
            result.put("orderId", "WO" + SEQ.incrementAndGet());
            result.put("withdrawTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return Reply.ok(result);
        });

        // SPTransUserInfoReq: the payee of a transfer by login name (mobile or email)
        ops.put("/trans/queryPayee.htm", call -> {
            Wallet.Member payee = findMember(call.wallet, call.param("payeeLoginName"));
            if (payee == null) {
                return Reply.fail("20001", "对方账户不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("payeeMemberId", payee.memberId);
            result.put("trueName", payee.trueName);
            return Reply.ok(result);
        });

        // SPTransContactsReq: payees of earlier transfers, latest first, by page
        ops.put("/trans/queryContacts.htm", call -> {
            List<String> names = new ArrayList<>(CONTACTS.getOrDefault(call.member, Collections.emptySet()));
            Collections.reverse(names);
            int pageSize = Math.max(1, toInt(call.param("pageSize"), 20));
            int pageNo = Math.max(1, toInt(call.param("pageNo"), 1));
            List<Map<String, String>> page = new ArrayList<>();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(names.size(), pageNo * pageSize); i++) {
                Wallet.Member payee = findMember(call.wallet, names.get(i));
                Map<String, String> contact = new LinkedHashMap<>();
                contact.put("payeeName", payee == null ? null : payee.trueName);
                contact.put("payeeLoginName", names.get(i));
                page.add(contact);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("contactList", page);
            result.put("totalPage", String.valueOf(Math.max(1, (names.size() + pageSize - 1) / pageSize)));
            return Reply.ok(result);
        });

        // SPTransConfirmReq: balance (no agreementNo) or a bound card pays the payee's balance
        ops.put("/trans/cardTrans.htm", call -> {
            Wallet.Member member = call.member;
            Map<String, Object> refused = moneyRefusal(member, call.param("payPwd"));
            if (refused != null) {
                return refused;
            }
            String loginName = call.param("payeeLoginName");
            Wallet.Member payee = findMember(call.wallet, loginName);
            if (payee == null) {
                return Reply.fail("20001", "对方账户不存在");
            }
            if (payee == member) {
                return Reply.fail("-1", "不能向自己转账");
            }
            long fen = fen(call.param("amount"));
            if (fen <= 0) {
                return Reply.fail("9", "请输入正确的金额");
            }
            String agreementNo = call.param("agreementNo");
            Wallet.Card card = null;
            if (!isBlank(agreementNo)) {
                card = findCard(member, agreementNo);
                if (card == null) {
                    return Reply.fail("30017", "银行卡状态异常，请更换银行卡");
                }
            }
            synchronized (CardOps.class) {
                if (card == null) {
                    if (member.balance < fen) {
                        return Reply.fail("-1", "余额不足");
                    }
                    member.balance -= fen;
                }
                // When an agreementNo names a card, the payee is credited here without charging
                // that card. A real card transfer takes the amount from the card.
                payee.balance += fen;
            }
            Set<String> contacts = CONTACTS.computeIfAbsent(member, k -> new LinkedHashSet<>());
            synchronized (contacts) {
                contacts.remove(loginName);
                contacts.add(loginName);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("orderId", "TR" + SEQ.incrementAndGet());
            result.put("needSendSms", "N");
            result.put("needValidCode", false);
            result.put("needSign", false);
            if (card != null) {
                result.put("bankName", card.bankName);
                result.put("bankCode", card.bankCode);
                result.put("cardNo", tail(card.cardNo));
            }
            return Reply.ok(result);
        });

        // SPQueryBalanceReq: the member's balance
        ops.put("/wallet/queryBalance.htm", call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("availableBalance", AuthOps.yuan(call.member.balance));
            result.put("frozenBalance", "0.00");
            result.put("state", call.member.frozen ? 1 : 0);
            return Reply.ok(result);
        });

        // SPUserHeaderReq: members here have no picture, so no icon
        ops.put("/member/getIcon.htm", call -> Reply.ok(new LinkedHashMap<String, Object>()));
    }

    /** The digits tesseract reads in the image, or null when the tool can't be run. */
    private static String readDigits(byte[] image) {
        File file = null;
        try {
            file = File.createTempFile("card", ".jpg");
            Files.write(file.toPath(), image);
            ProcessBuilder tesseract = new ProcessBuilder("tesseract", file.getPath(), "stdout", "--psm", "6",
                    "-c", "tessedit_char_whitelist=0123456789").redirectErrorStream(false);
            // One thread: tesseract's OpenMP threads wait on each other for seconds when the CPU is busy.
            tesseract.environment().put("OMP_THREAD_LIMIT", "1");
            Process process = tesseract.start();
            process.getOutputStream().close();
            byte[] out = process.getInputStream().readAllBytes();
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                return null;
            }
            return new String(out, StandardCharsets.UTF_8).replaceAll("\\D", "");
        } catch (Exception e) {
            return null;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    /** 14 to 19 digits with a valid Luhn check digit. */
    private static boolean isCardNo(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{14,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Cards starting with 4 or 5 are credit cards here, all others debit cards. */
    private static String cardType(String cardNo) {
        return cardNo.startsWith("4") || cardNo.startsWith("5") ? "CR" : "DR";
    }

    private static String bankCode(String cardNo) {
        return "TB" + cardNo.substring(1, 4);
    }

    private static String bankName(String cardNo) {
        return "测试银行" + cardNo.substring(1, 4);
    }

    /** The last four digits of a card number. */
    static String tail(String cardNo) {
        return cardNo == null || cardNo.length() < 4 ? cardNo : cardNo.substring(cardNo.length() - 4);
    }

    /** The message of each risk code (SPResponseCode 4000x). */
    private static final Map<String, String> RISK_MESSAGES = Map.of(
            "40001", "请上传身份证照片后再交易",
            "40002", "账户暂不能交易，请联系客服",
            "40003", "实名认证未通过，请先完成实名认证",
            "40004", "账户已冻结，请申请解冻",
            "40005", "身份证照片审核中，暂不能交易");

    /** What a money operation answers first: the pay password check, then the member's risk code (Wallet.Member.risk). */
    private static Map<String, Object> moneyRefusal(Wallet.Member member, String payPwd) {
        Map<String, Object> refused = UserOps.checkPayPwd(member, payPwd);
        if (refused == null && member.risk != null) {
            refused = Reply.fail(member.risk, RISK_MESSAGES.getOrDefault(member.risk, "账户存在风险，暂不能交易"));
        }
        return refused;
    }

    static Wallet.Card findCard(Wallet.Member member, String agreementNo) {
        synchronized (member) {
            for (Wallet.Card card : member.cards) {
                if (card.agreementNo != null && card.agreementNo.equals(agreementNo)) {
                    return card;
                }
            }
        }
        return null;
    }

    private static Wallet.Card findCardByNo(Wallet.Member member, String cardNo) {
        synchronized (member) {
            for (Wallet.Card card : member.cards) {
                if (card.cardNo.equals(cardNo)) {
                    return card;
                }
            }
        }
        return null;
    }

    private static Wallet.Member findMember(Wallet wallet, String loginName) {
        if (isBlank(loginName)) {
            return null;
        }
        for (Wallet.Member member : wallet.members.values()) {
            if (loginName.equals(member.loginName) || loginName.equals(member.mobile)) {
                return member;
            }
        }
        return null;
    }

    /** "12.5" yuan -> 1250 fen; -1 for anything that is not an amount in fen. */
    static long fen(String amount) {
        try {
            return new BigDecimal(amount.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
