/*
 * Tests SPWalletApi.startIdentityCheck, which compares an ID number with the member's stored
 * real-name record and answers a callback. check records each answer as text and waits for at
 * least one. A matching number succeeds and finishes the page; a different number and an empty one
 * fail with their own codes and messages.
 */
package com.velvilor.wallet.bizbase;

import android.os.Looper;

import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.home.bankcard.activity.SPIdentityCheckActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SPWalletApi.startIdentityCheck answers the caller's callback from the member's real-name record. */
public class IdentityCheckTest extends WalletTestCase {
    /**
     * Each callback appends one line, so the list shows both how many answers came and what they
     * were.
     */
    private final List<String> answers = new ArrayList<>();

    private SPIdentityCheckActivity check(String certNo) throws Exception {
        member.trueName = "王小明";
        member.certNo = "11010119900307663X";
        SPWalletApi.startIdentityCheck(hostActivity(), authInfo(), certNo, new SPWalletInterfaces.SPIIdentityCheckCallback() {
            public void onSuccess(int code, String msg) { answers.add("success " + code); }
            public void onFail(int code, String msg) { answers.add("fail " + code + " " + msg); }
        });
        SPIdentityCheckActivity page = followStarted();
        // Waits for the answer rather than the page, since the answer is what the test checks.
        waitUntil(() -> !answers.isEmpty());
        return page;
    }

    @Test
    public void matchingIdNumberSucceeds() throws Exception {
        // The trailing lower-case x still matches the stored upper-case X.
        SPIdentityCheckActivity page = check("11010119900307663x");
        assertEquals("[success 0]", answers.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void otherOrEmptyIdNumberFails() throws Exception {
        check("110101199003076631");
        assertEquals("[fail -1 证件号码与实名信息不一致]", answers.toString());
        shadowOf(Looper.getMainLooper()).idle(); // the finished check clears its service
        // Cleared so the second check's answer is judged alone.
        answers.clear();
        check("");
        // An empty number fails with code 9 instead of the mismatch code -1.
        assertEquals("[fail 9 证件号码不能为空]", answers.toString());
    }
}
