// Gateway stand-in (the wallet's servers can't be had): operations for passwords, real name, ID photos.
package gateway;

import java.util.Map;

final class UserOps {
    private UserOps() {
    }

    static void register(Map<String, Op> ops) {
    }
}
