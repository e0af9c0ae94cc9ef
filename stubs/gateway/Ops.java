// Gateway stand-in (the wallet's servers can't be had): every operation it answers, by path.
package gateway;

import java.util.Map;

final class Ops {
    private Ops() {
    }

    static void registerAll(Map<String, Op> ops) {
        AuthOps.register(ops);
        HomeOps.register(ops);
        PayOps.register(ops);
        CardOps.register(ops);
        UserOps.register(ops);
    }
}
