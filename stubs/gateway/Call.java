// Gateway stand-in (the wallet's servers can't be had): what an operation sees of one request.
package gateway;

import java.util.Map;

public final class Call {
    /** Path of the operation, e.g. "/wallet/queryBalance.htm". */
    public final String path;
    /** The request's parameters, decrypted and parsed (string values as sent). */
    public final Map<String, String> params;
    /** HTTP headers of the request (lower-case names). */
    public final Map<String, String> headers;
    /** The signed-in member of this session, or null. */
    public final Wallet.Member member;
    public final Wallet wallet;
    /** The request body as sent (for the SDK gateway: the encrypted form; elsewhere, e.g. tracking: the raw text). */
    public final String body;

    public Call(String path, Map<String, String> params, Map<String, String> headers, Wallet.Member member, Wallet wallet, String body) {
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.member = member;
        this.wallet = wallet;
        this.body = body;
    }

    public String param(String name) {
        return params.get(name);
    }
}
