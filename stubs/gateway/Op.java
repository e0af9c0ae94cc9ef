// Gateway stand-in (the wallet's servers can't be had): one operation, answered from the request and the in-memory wallet.
package gateway;

/** One gateway operation, registered under the path its request's getOperation() names. */
public interface Op {
    /** Computes the whole answer for the call: usually {@link Reply#ok} or {@link Reply#fail}. */
    Object handle(Call call) throws Exception;
}
