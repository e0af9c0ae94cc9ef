// Gateway stand-in (the wallet's servers can't be had): the small in-memory wallet its answers are computed from.
package gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Wallet {
    /** A wallet member: made when a host user first signs in. */
    public static final class Member {
        public String memberId;
        public String uhid;
        public String loginName;
        public String mobile;
        public String trueName;
        public String certNo;
        /** Payment password digits, or null when none is set. */
        public String payPwd;
        /** Balance in fen. */
        public long balance;
        public boolean frozen;
        public final List<Card> cards = new ArrayList<>();
    }

    /** A bound bank card. */
    public static final class Card {
        public String agreementNo;
        public String bankCode;
        public String bankName;
        public String cardNo;
        /** "DR" debit or "CR" credit. */
        public String cardType;
        public String mobile;
    }

    /** Host users the host app knows: uhid -> host token. Only these can sign in. */
    public final Map<String, String> hostTokens = new ConcurrentHashMap<>();
    /** Members by uhid. */
    public final Map<String, Member> members = new ConcurrentHashMap<>();
    /** Members by wallet session token. */
    public final Map<String, Member> sessions = new ConcurrentHashMap<>();
}
