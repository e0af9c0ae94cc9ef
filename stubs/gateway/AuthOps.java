// Gateway stand-in (the wallet's servers can't be had): operations for sign-in, session, ticket-free account queries.
package gateway;

import java.util.Map;

final class AuthOps {
    private AuthOps() {
    }

    static void register(Map<String, Op> ops) {
    }
}
