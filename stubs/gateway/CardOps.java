// Gateway stand-in (the wallet's servers can't be had): operations for bank cards: bind, list, unbind, deposit, withdraw, transfer.
package gateway;

import java.util.Map;

final class CardOps {
    private CardOps() {
    }

    static void register(Map<String, Op> ops) {
    }
}
