package cern.accsoft.security.rba.keys;

import cern.accsoft.security.rba.spi.Configuration;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Holder of the public keys used to validate the signed Tokens.
 */
public class RBAKeyStore {


    /**
     * Type of the bundled keystores.
     */
    public static final String KEYSTORE_TYPE = "JKS";
    private static final String TOKEN_KEYSTORE_PASSWD = "itrustyou";
    private static final String TOKEN_TEST_KEYSTORE_PASSWD = "itrusttest";

    private static final String SSL_KEYSTORE_PASSWD = "trustnoone";

    private static final String TOKEN_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rba-pub.key";
    private static final String TOKEN_TEST_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rba-test-pub.key";
    private static final String SSL_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rbac-ssl.key";

    /**
     * Separate locks, so loading the SSL store and loading the token keys never wait on each
     * other.
     */
    private static final Object SSL_KEY_LOCK = new Object();
    private static final Object TOKEN_KEY_LOCK = new Object();

    /**
     * Both caches are filled on first use and then kept. A failed load leaves them null, so the
     * next call tries again.
     */
    private static KeyStore sslKeystore = null;
    private static PublicKey[] tokenPubKeys = null;

    /**
     * @return a keystore of public SSL certificates
     */
    public static KeyStore getPublicKeyStore() throws IOException, GeneralSecurityException {
        synchronized (SSL_KEY_LOCK) {
            // The configured SSL name and password are read only on the first successful call.
            // Later configuration changes are not picked up.
            if (sslKeystore == null) {
                sslKeystore = loadKeyStore(getSslKeystoreName(), getSslKeystorePassword());
            }
            return sslKeystore;
        }
    }

    /**
     * Loads a keystore whose type is not known in advance. JKS and PKCS#12 are supported and told apart by their magic
     * bytes: JKS starts with the hex values FE ED FE ED whereas PKCS#12 starts with 30 (hex). The first 4 bytes are
     * read through a PushbackInputStream and then "unread" again.
     * 
     * @param keystore URL located pointing to the key store
     * @param passwd password for both the store and the certificates
     * @return KeyStore entries.
     * @throws IOException Failed to read the key store.
     * @throws GeneralSecurityException Could not use the key store (maybe the password was wrong?)
     */
    public static KeyStore newKeyStore(final URL keystore, final char[] passwd) throws IOException,
            GeneralSecurityException {
        // The pushback buffer of 4 matches the magic length, so all 4 bytes can be unread in one
        // call.
        PushbackInputStream pis = new PushbackInputStream((keystore).openStream(), 4);
        try {
            byte[] magic = new byte[4];
            // A store shorter than 4 bytes ends in EOFException before any type check is made.
            for (int i = 0, read = 0; i < 4; i += read) { // the stream may return fewer bytes than requested
                read = pis.read(magic, i, 4 - i);
                if (read == -1) {
                    throw new EOFException();
                }
            }
            String storeType;
            if (magic[0] == '0') {
                storeType = "PKCS12";
            } else if (magic[0] == (byte) 0xFE && magic[1] == (byte) 0xED && magic[2] == (byte) 0xFE && magic[3] == (byte) 0xED) {
                storeType = "JKS";
            } else {
                throw new KeyStoreException("Unrecognized store type");
            }
            // This must happen before load, because KeyStore.load parses the stream from its first
            // byte.
            pis.unread(magic); // put the magic bytes back
            KeyStore ks = KeyStore.getInstance(storeType);
            ks.load(pis, passwd);
            return ks;
        } finally {
            // Closing the pushback stream also closes the URL stream it wraps, including on every
            // error path.
            pis.close();
        }
    }


    public static PublicKey[] getPublicKeys() throws IOException, GeneralSecurityException {
        synchronized (TOKEN_KEY_LOCK) {
            // Only certificate entries add keys; other entries are skipped. If none are found, the
            // call throws and the cache stays null.
            if (tokenPubKeys == null) {
                KeyStore store = getTokenKeyStore();
                List<PublicKey> keys = new ArrayList<PublicKey>();
                Enumeration<String> aliases = store.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    if (store.isCertificateEntry(alias)) {
                        keys.add(store.getCertificate(alias).getPublicKey());
                    }
                }
                if (keys.isEmpty()) {
                    throw new KeyManagementException("Public keys not found");
                }
                tokenPubKeys = new PublicKey[keys.size()];
                keys.toArray(tokenPubKeys);
            }
            // A copy of the cached array is returned, so callers cannot replace entries in it.
            return tokenPubKeys.clone();
        }
    }

    private static KeyStore getTokenKeyStore() throws IOException, GeneralSecurityException {
        // Any runtime setup other than PRO selects the test store.
        if (Configuration.getInstance().getRuntimeSetup() == Configuration.RuntimeSetup.PRO) {
            return loadKeyStore(TOKEN_KEYSTORE_NAME, TOKEN_KEYSTORE_PASSWD);
        }
        return loadKeyStore(TOKEN_TEST_KEYSTORE_NAME, TOKEN_TEST_KEYSTORE_PASSWD);
    }

    /**
     * Resolved through the context class loader and always read as KEYSTORE_TYPE, unlike
     * newKeyStore, which detects the type.
     */
    private static KeyStore loadKeyStore(String keystoreName, String pass) throws IOException, GeneralSecurityException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL resource = loader.getResource(keystoreName);
        if (resource == null) {
            throw new FileNotFoundException("Resource not found: '" + keystoreName + "'");
        }
        KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
        InputStream input = resource.openStream();
        try {
            ks.load(input, pass.toCharArray());
        } finally {
            input.close();
        }
        return ks;
    }

    private static String getSslKeystoreName() {
        String name = Configuration.getInstance().getSslKeystoreName();
        // Only null falls back to the bundled keystore name.
        return name != null ? name : SSL_KEYSTORE_NAME;
    }

    private static String getSslKeystorePassword() {
        String passwd = Configuration.getInstance().getSslKeystorePass();
        // Only null falls back to the bundled password.
        return passwd != null ? passwd : SSL_KEYSTORE_PASSWD;
    }
}
