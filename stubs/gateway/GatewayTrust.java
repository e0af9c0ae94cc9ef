// Stand-in trust (the wallet's servers, and certificates from the roots the SDK pins, can't be had): a security Provider whose TrustManagerFactory also trusts the gateway stand-in.
package gateway;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.util.Collections;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * Registers TrustManagerFactory {@link #ALGORITHM}. A host makes it the default (what the SDK's
 * SPSSLHelper asks for with getDefaultAlgorithm()):
 * <pre>
 * Security.addProvider(new GatewayTrust());
 * Security.setProperty("ssl.TrustManagerFactory.algorithm", GatewayTrust.ALGORITHM);
 * </pre>
 * Its factory copies the certificates of the KeyStore it is given (null: none), adds the stand-in's
 * certificate and hands on to PKIX.
 */
public final class GatewayTrust extends Provider {
    public static final String NAME = "GatewayTrust";
    public static final String ALGORITHM = "GatewayPKIX";

    public GatewayTrust() {
        super(NAME, "1.0", "Trusts the wallet gateway stand-in's certificate besides the given ones");
        putService(new Service(this, "TrustManagerFactory", ALGORITHM, Factory.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Factory();
            }
        });
    }

    /** TrustManagerFactory of {@link #ALGORITHM}. */
    public static final class Factory extends TrustManagerFactorySpi {
        private TrustManagerFactory mPkix;

        @Override
        protected void engineInit(KeyStore given) throws KeyStoreException {
            try {
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                store.load(null, null);
                if (given != null) {
                    for (String alias : Collections.list(given.aliases())) {
                        if (given.isCertificateEntry(alias)) {
                            store.setCertificateEntry(alias, given.getCertificate(alias));
                        }
                    }
                }
                store.setCertificateEntry("wallet-gateway-stand-in", Gateway.certificate());
                mPkix = TrustManagerFactory.getInstance("PKIX");
                mPkix.init(store);
            } catch (Exception e) {
                throw new KeyStoreException("gateway trust: " + e, e);
            }
        }

        @Override
        protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
            // The JDK's PKIX factory also accepts CertPathTrustManagerParameters here; this one
            // takes only a KeyStore.
            throw new InvalidAlgorithmParameterException("only a KeyStore is supported");
        }

        @Override
        protected TrustManager[] engineGetTrustManagers() {
            // Before engineInit this throws NullPointerException, where the JDK's factory throws
            // IllegalStateException.
            return mPkix.getTrustManagers();
        }
    }
}
