// Gateway stand-in (the wallet's servers can't be had): every operation it answers, by path.
package gateway;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Ops {
    /**
     * Paths answered without a signed-in session (a register method adds its own); every other
     * SDK operation needs one, else the answer is 10006 (token invalid).
     */
    static final Set<String> OPEN = new HashSet<>();

    private Ops() {
    }

    static void registerAll(Map<String, Op> ops) {
        AuthOps.register(ops);
        HomeOps.register(ops);
        PayOps.register(ops);
        CardOps.register(ops);
        UserOps.register(ops);
        SdkOps.register(ops);
    }
}
