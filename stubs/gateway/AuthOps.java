// Gateway stand-in (the wallet's servers can't be had): operations for sign-in, session, ticket-free account queries.
package gateway;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AuthOps {
    private AuthOps() {
    }

    static void register(Map<String, Op> ops) {
        // SPThirdLoginReq: the host's uhid + token -> a wallet session (SPThirdLoginResp)
        ops.put("/auth/thirdLogin.htm", call -> {
            String uhid = call.param("uhid");
            String hostToken = uhid == null ? null : call.wallet.hostTokens.get(uhid);
            if (hostToken == null || !hostToken.equals(call.param("outToken"))) {
                return Reply.fail("10006", "登录信息无效，请重新登录");
            }
            Wallet.Member member = call.wallet.memberOf(uhid);
            String token = Gateway.randomHex(16);
            call.wallet.sessions.put(token, member);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("loginName", member.loginName);
            r.put("memberId", member.memberId);
            r.put("thirdToken", token);
            return Reply.ok(r);
        });
        // SPDeleteTokenReq: ends the session named in the headers
        ops.put("/auth/deleteToken.htm", call -> {
            String token = call.headers.get("app_access_token");
            if (token != null) {
                call.wallet.sessions.remove(token);
            }
            return Reply.ok(null);
        });
        Ops.OPEN.add("/auth/thirdLogin.htm");
        Ops.OPEN.add("/auth/deleteToken.htm");

        // SPQueryInfoReq: real-name info (SPQueryRNInfoResp); empty when not verified
        ops.put("/realname/v3/queryInfo.htm", call -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("certNo", call.member.certNo);
            r.put("trueName", call.member.trueName);
            return Reply.ok(r);
        });
        // SPQueryHpsCardReq: bound cards (SPQueryHpsCardResp: a list of SPBankCard)
        ops.put("/deposit/queryHpsCard.htm", call -> {
            List<Object> cards = new ArrayList<>();
            for (Wallet.Card card : call.member.cards) {
                cards.add(card(card));
            }
            return Reply.ok(cards);
        });
        // SPQueryInfoV3Req: wallet infos, the account head of the home screen (SPHomeCztInfoResp)
        ops.put("/query/v3/queryInfos.htm", call -> {
            Wallet.Member m = call.member;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("loginName", m.loginName);
            r.put("trueName", m.trueName);
            r.put("certNo", m.certNo);
            r.put("availableBalance", yuan(m.balance));
            r.put("isFreeze", m.frozen);
            r.put("isSetDigitPwd", m.payPwd != null ? "Y" : "N");
            if ("Y".equals(call.param("isNeedPaymentTool"))) {
                List<Object> items = new ArrayList<>();
                Map<String, Object> balance = new LinkedHashMap<>();
                balance.put("paymentType", "BALANCE");
                balance.put("seqNum", 0);
                balance.put("isDefault", "Y");
                balance.put("enabled", m.balance > 0 ? "Y" : "N");
                items.add(balance);
                int seq = 1;
                for (Wallet.Card card : m.cards) {
                    Map<String, Object> item = card(card);
                    item.put("paymentType", "CONVENIENCE");
                    item.put("seqNum", seq++);
                    item.put("isDefault", "N");
                    item.put("enabled", "Y");
                    items.add(item);
                }
                Map<String, Object> tool = new LinkedHashMap<>();
                tool.put("items", items);
                r.put("paymentTool", tool);
            }
            return Reply.ok(r);
        });
        // SPQueryTransferTimeReq: arrival time of transfers (SPQueryTransferTime)
        ops.put("/api/v1/delayTransfer/qry", call -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("delayTransferType", call.member.delayTransferType);
            return Reply.ok(r);
        });
    }

    private static Map<String, Object> card(Wallet.Card card) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("agreementNo", card.agreementNo);
        r.put("bankCode", card.bankCode);
        r.put("bankName", card.bankName);
        r.put("cardNo", card.cardNo);
        r.put("cardType", card.cardType);
        return r;
    }

    /** Fen as a yuan amount with two decimals, e.g. 1234 -> "12.34". */
    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
