// Gateway stand-in (the wallet's servers can't be had): the small in-memory wallet its answers are computed from.
package gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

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
        /** Arrival time of transfers: REAL_TIME, DELAY_2_HOURS or DELAY_24_HOURS. */
        public String delayTransferType = "REAL_TIME";
        /** A risk code (SPResponseCode 4000x) the gateway answers to money operations while set. */
        public String risk;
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

    private final AtomicInteger mMemberCount = new AtomicInteger();

    /** A user of the host app: its token is known from now on; returns its member (made if new). */
    public Member hostUser(String uhid, String hostToken) {
        hostTokens.put(uhid, hostToken);
        return memberOf(uhid);
    }

    /** The member of a host user, made on first use with a login name of its own and no money. */
    public Member memberOf(String uhid) {
        return members.computeIfAbsent(uhid, id -> {
            int n = mMemberCount.incrementAndGet();
            Member m = new Member();
            m.uhid = id;
            m.memberId = String.valueOf(2000000000L + n);
            m.mobile = String.format("138%08d", n);
            m.loginName = m.mobile;
            return m;
        });
    }
}
