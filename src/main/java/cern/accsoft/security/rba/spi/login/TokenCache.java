/*
 * Keeps the subject's master token in one file, whose path is read from Configuration on every
 * call, so it can be restored at a later login. save writes the token's encoded bytes to that
 * file. load reads the bytes back and rebuilds the token, then keeps it only if it is a master
 * token, was issued for this host, has not expired and verifies against the public keys from
 * RBAKeyStore; a kept token becomes the subject's master token. clear deletes the file and is
 * static and synchronized on the class, while load and save are not synchronized.
 */
package cern.accsoft.security.rba.spi.login;

import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.keys.RBAKeyStore;
import cern.accsoft.security.rba.spi.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenCache {

    /**
     * Upper bound in bytes on the cache file that load accepts; it also keeps the cast to int in
     * the buffer allocation within range.
     */
    private static final int MAX_FILE_SIZE = 32768;
    private static final String LOCAL_IP = "127.0.0.1";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TokenCache.class);
    
    /**
     * Subject whose master token save reads and a successful load replaces.
     */
    private final RBASubject rbaSubject;
    
    TokenCache(final RBASubject subj) {
        rbaSubject  = subj;
    }

    /**
     * A missing file is logged at debug level and a failed delete at error level; neither case
     * throws.
     */
    public static synchronized void clear() {
        final File f = new File(Configuration.getInstance().getTokenCache());
        
        if (!f.exists()) {
            LOGGER.debug("Token cache doesn't exist");
            return;
        }
        
        if (!f.delete()) {
            LOGGER.error("Can't delete token cache: {}", Configuration.getInstance().getTokenCache());
            return;
        }
    }

    /**
     * Returns true only when the token was read, passed every check and was set on the subject,
     * and false for a missing or unreadable file or a rejected token. A bad file length, a read
     * error or a verification exception throws IOException instead.
     */
    boolean load() throws IOException {
        RBAToken token;
        
        final File f = new File(Configuration.getInstance().getTokenCache());
        
        if (!f.exists()) {
            LOGGER.debug("Token cache doesn't exist");
            return false;
        }
        
        if (!f.canRead()) {
            LOGGER.error("Token cache {} is not readable", Configuration.getInstance().getTokenCache());
            return false;
        }
        
        final long len = f.length();
        
        // A file under 32 bytes throws rather than returning false, so callers see it as an error
        // and not as an empty cache.
        if (len < 32) {
            throw new IOException("Token cache file '" + Configuration.getInstance().getTokenCache() +
                "' is invalid, file length < 32");
        }
        
        if (len > MAX_FILE_SIZE) {
            throw new IOException("Illegal cache file '" + Configuration.getInstance().getTokenCache() +
                "' length: " + len);
        }
            
        byte [] encoded = new byte[(int) len];
        int n = 0;
        int i;
        
        final FileInputStream inp = new FileInputStream(f);
        
        try {
            // read may return fewer bytes than asked, so the loop reads again at offset n until
            // len bytes are in or read returns -1; a read of 0 leaves n unchanged and loops again.
            // Example: a 100-byte file read as 60 then 40 takes n from 0 to 60 to 100, and the
            // loop stops.
            do {
                i = inp.read(encoded, n, (int)len - n);
                
                if (i > 0) {
                    n += i;
                }
            } while ((i >= 0) && (n < len));
            
        } finally {
            // Closed in finally so the stream is released even when read throws.
            inp.close();
        }
            
        // Only the first n bytes are parsed; n is below len when the stream ended early.
        token = new RBAToken(encoded, 0, n);
        
        if (token.getType() != TokenType.MASTER) {
            LOGGER.warn("Incorrect cached token type: {}", token.getType().name());
            return false;                        
        }
        
        if (!token.getLocation().getAddress().equals(InetAddress.getLocalHost()) &&
            !isLocalHost(token.getLocation().getAddress())) {
            LOGGER.warn("Cached token location '{}' is different from the current local host '{}'",
                token.getLocation().getAddress(), InetAddress.getLocalHost());
            
            return false;
        }
        
        // Expiry is checked before the signature, so an expired token returns false without
        // consulting the key store.
        if (!token.isValid()) {
            LOGGER.info("Cached token has expired");
            return false;
        }
        
        String ids = Integer.toHexString(token.getSerialId());
        
        try {
            // Only when verification succeeds is the token stored on the subject and true
            // returned.
            if (token.verify(RBAKeyStore.getPublicKeys())) {
                LOGGER.info("Token {} #0x{} is loaded from cache", token.getType().name(), ids);
                rbaSubject.setMasterToken(token);
            } else {
                LOGGER.error("Cached token {} #0x{} can't be verified", token.getType().name(), ids);
                return false;
            }
            
            return true;
            
        } catch (GeneralSecurityException ex) {
            // The GeneralSecurityException is kept as the cause, so callers only have to handle
            // IOException.
            IOException ioe = new IOException("Token verification failed");
            ioe.initCause(ex);
            throw ioe;
        }
    }
    
    /**
     * Overwrites the cache file with the encoded master token, and does nothing when the subject
     * has no token or its token is not a master token. Opening the stream throws if the file
     * cannot be written.
     */
    void save() throws IOException {
        final RBAToken token = rbaSubject.getMasterToken();
        
        if ((token == null) || (token.getType() != TokenType.MASTER)) {
            LOGGER.debug("Nothing to save in cache");
            return;
        }
        
        final File f = new File(Configuration.getInstance().getTokenCache());
        final FileOutputStream out = new FileOutputStream(f);
        
        try {
            // These are the same bytes that load passes to the RBAToken constructor.
            out.write(token.getEncoded());
            String id = Integer.toHexString(token.getSerialId());
            LOGGER.info("Token {} #0x{} is saved in cache", token.getType().name(), id);
        } finally {
            out.close();
        }
    }
    
    private boolean isLocalHost(final InetAddress address) {
        return (address != null) && LOCAL_IP.equals(address.getHostAddress());
    }
}
