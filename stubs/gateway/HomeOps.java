// Gateway stand-in (the wallet's servers can't be had): operations for home, adverts, bill, settings, transfer time, payment code.
package gateway;

import java.util.Map;

final class HomeOps {
    private HomeOps() {
    }

    static void register(Map<String, Op> ops) {
    }
}
