// Gateway stand-in (the wallet's servers can't be had): operations for cashier, orders, payment, old-style orders, unfreeze.
package gateway;

import java.util.Map;

final class PayOps {
    private PayOps() {
    }

    static void register(Map<String, Op> ops) {
    }
}
