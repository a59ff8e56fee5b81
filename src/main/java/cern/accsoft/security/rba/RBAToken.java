package cern.accsoft.security.rba;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.serialization.decode.SerializedTokenFields;
import cern.accsoft.security.rba.serialization.decode.TokenDecoder;
import cern.accsoft.security.rba.spi.AppPrincipalImpl;
import cern.accsoft.security.rba.spi.LocationPrincipalImpl;
import cern.accsoft.security.rba.spi.ServiceLocator;
import cern.accsoft.security.rba.spi.UserPrincipalImpl;
import cern.accsoft.security.rba.spi.exec.ExecutionService;
import cern.accsoft.security.rba.spi.serialization.decode.TextTokenDecoder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Represents a RBAC authentication token which integrates the application, location and user principals that are
 * part of an RBAC authentication.
 * </p>
 * <p>
 * <b>WARN: This class is serializable therefore {@link RBAToken} objects can be stored on (or transmitted to) a medium
 * (dashboard) that could be potentially used by a malicious attacker to discover the token contents. The same
 * consideration applies to the use of deserialization code on an untrusted stream!</b>
 * </p>
 * <p>
 * <b>Warning</b>: Keep in mind that {@link RBAToken} represents a full client authentication, there is therefore a
 * strong consistency between {@link AppPrincipal}, {@link LocationPrincipal} and {@link UserPrincipal} implementations
 * decoded from the token. Any change of one of the objects may implicitly change the whole {@link RBAToken}
 * authentication. If this assumption is broken by the implementation then there is no guarantee of the expected
 * behaviour.
 * </p>
 * 
 * @see AppPrincipal
 * @see LocationPrincipal
 * @see UserPrincipal
 */
public final class RBAToken implements Serializable {
	/**
	 * Only encoded and the deprecated tokenFormat are serialized. Every other field is transient
	 * and rebuilt by readObject. Changing this value stops earlier serialized tokens from being
	 * read back.
	 */
	private static final long serialVersionUID = -376146868388891764L;

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(RBAToken.class);
	/**
	 * Delay of 100 milliseconds after the token expiration to be sure it is expired when running listeners.
	 */
	private static final long EXPIRATION_TIMER_DELAY = 100L;
	/**
	 * Default decoder
	 */
	private static final TokenDecoder DEFAULT_DECODER = new TextTokenDecoder();
	/**
	 * An empty token. Is used to create instances for which <code>isEmpty()</code> returns true.
	 */
	static final byte[] EMPTY_TOKEN_ENCODED = new byte[] { '\0' };

	/**
	 * Token encoded value
	 */
	private final byte[] encoded;

	/**
	 * Token format. Deprecated - this flag is ALWAYS TEXT.
	 */
	@Deprecated
	private final TokenFormat tokenFormat = TokenFormat.TEXT;

	/**
	 * Serial id
	 */
	private transient int serialId;
	/**
	 * Authentication time
	 */
	private transient Date authTime;
	/**
	 * End time
	 */
	private transient Date endTime;
	/**
	 * Application
	 */
	private transient AppPrincipal app;
	/**
	 * Location
	 */
	private transient LocationPrincipal loc;
	/**
	 * User
	 */
	private transient UserPrincipal user;
	/**
	 * Extra fields
	 */
	private transient ExtraFields extra;
	/**
	 * Token type
	 */
	private transient TokenType tokenType;
	/**
	 * Token expiration listeners
	 */
	private transient Set<TokenExpirationListener> listeners;
	/**
	 * Expiration timer
	 */
	private transient Timer expirationTimer;
	/**
	 * Token body - certificate without the signature part
	 */
	private transient byte[] body;
	/**
	 * Token signature
	 */
	private transient byte[] signature;

	/**
	 * 
	 * Constructor for RBAToken objects
	 * 
	 * @param encoded the token in TEXT format.
	 * @throws TokenFormatException Thrown in case the raw token format is bad
	 */
	public RBAToken(byte[] encoded) throws TokenFormatException {
		// A null array throws NullPointerException from encoded.length here, before the null check
		// in the main constructor runs.
		this(encoded, 0, encoded.length, DEFAULT_DECODER);
	}

	/**
	 * 
	 * Constructor for RBAToken objects.
	 * 
	 * @param encoded the token encoded
	 * @param decoder the decoder to be used
	 * @throws TokenFormatException Thrown in case the raw token format is bad
	 */
	public RBAToken(byte[] encoded, TokenDecoder decoder) throws TokenFormatException {
		this(encoded, 0, encoded.length, decoder);
	}

	/**
	 * Constructor for RBAToken objects.
	 * 
	 * @param tokenFormat the token format (ignored)
	 * @param encoded the token encoded
	 * @throws TokenFormatException Thrown in case the raw token format is bad
	 * @deprecated use {@link #RBAToken(byte[])} instead
	 */
	@Deprecated
	public RBAToken(TokenFormat tokenFormat, byte[] encoded) throws TokenFormatException {
		this(tokenFormat, encoded, 0, encoded.length);
	}

	/**
	 * 
	 * Constructor for RBAToken objects
	 * 
	 * @param encoded the token encoded
	 * @param off offset in array where the token starts
	 * @param len length of token data
	 * @throws TokenFormatException Thrown in case the raw token format is bad
	 */
	public RBAToken(byte[] encoded, int off, int len) throws TokenFormatException {
		this(encoded, off, len, DEFAULT_DECODER);
	}

	/**
	 * Constructor for RBAToken objects.
	 * 
	 * @param tokenFormat the token format (ignored)
	 * @param encoded the token encoded
	 * @param off offset in array where the token starts
	 * @param len length of token data
	 * @throws TokenFormatException Thrown in case the raw token format is bad
	 * @deprecated use {@link #RBAToken(byte[], int, int)} instead
	 */
	@Deprecated
	public RBAToken(TokenFormat tokenFormat, byte[] encoded, int off, int len) throws TokenFormatException {
		this(encoded, off, len);
	}

	/**
	 * 
	 * Initializes a RBAToken object from an encoded byte stream. Use {@link TokenDecoder} implementations to choose the
	 * decoding method.
	 * 
	 * @param encoded the encoded token bytes
	 * @param off offset in array where the token starts
	 * @param len length of token data
	 * @param decoder the decoder to be used
	 * @throws TokenFormatException Thrown in case the token cannot be decoded
	 */
	private RBAToken(byte[] encoded, int off, int len, TokenDecoder decoder) throws TokenFormatException {
		Assert.notNull(encoded, "Encoded byte array is null.");
		Assert.notNull(decoder, "Decoder is null.");
		// The bytes are copied, so the caller may reuse or change its array afterwards. An off or
		// len outside the array makes arraycopy throw IndexOutOfBoundsException before any
		// decoding.
		this.encoded = new byte[len];
		System.arraycopy(encoded, off, this.encoded, 0, len);
		// Must follow the copy, since decode tests isEmpty against this.encoded.
		decode(decoder);
	}

	/**
	 * @return returns true if the token is empty (has no content). A token can be empty, e.g. in case a client
	 *         initiates a server connection, but has no token yet.
	 */
	public boolean isEmpty() {
		// Only the exact one-byte array { 0 } counts as empty. A zero-length array is not empty
		// and is passed to the decoder.
		return Arrays.equals(EMPTY_TOKEN_ENCODED, this.encoded);
	}

	/**
	 * 
	 * Provides the type of this token
	 * 
	 * @return The type of this token
	 * @see TokenType
	 */
	public TokenType getType() {
		return this.tokenType;
	}

	/**
	 * 
	 * @return the serial id assigned to this RBA certificate
	 */
	public int getSerialId() {
		return this.serialId;
	}

	/**
	 * 
	 * @return the timestamp ({@link Date}) RBA certificate authentication time
	 */
	public Date getAuthTime() {
		// A copy is returned so callers cannot move the stored time. For an empty token this is
		// the epoch.
		return (Date) this.authTime.clone();
	}

	/**
	 * 
	 * @return the timestamp ({@link Date}) RBA certificate expiry time
	 */
	public Date getEndTime() {
		return (Date) this.endTime.clone();
	}

	/**
	 * 
	 * @return returns the renew-till timestamp if it exists in the extra fields of the RBAToken, otherwise the end-time
	 *         of the token.
	 */
	public Date getRenewTill() {
		// Falls back to the end time when there are no extra fields or they carry no renew-till.
		if (this.extra != null && this.extra.getRenewTill() != null) {
			return (Date) this.extra.getRenewTill().clone();
		}

		return getEndTime();
	}

	/**
	 * 
	 * @return the {@link AppPrincipal} object representing the application information contained in the RBAC token
	 */
	public AppPrincipal getApplication() {
		// The three principals are null for an empty token.
		return this.app;
	}

	/**
	 * 
	 * @return the {@link LocationPrincipal} object representing the location information contained in the RBAC token
	 */
	public LocationPrincipal getLocation() {
		return this.loc;
	}

	/**
	 * 
	 * @return the {@link UserPrincipal} object representing the user information contained in the RBAC token
	 */
	public UserPrincipal getUser() {
		return this.user;
	}

	/**
	 * @return {@link ExtraFields} object representing extra-fields for the RBA token
	 */
	public ExtraFields getExtra() {
		return this.extra;
	}

	/**
	 * 
	 * @return a byte array representing the RBAC token encoded
	 */
	public byte[] getEncoded() {
		return this.encoded.clone();
	}

	/**
	 * 
	 * @return returns true if the token is valid (valid time window)
	 */
	public boolean isValid() {
		return isValid(0);
	}

	/**
	 * 
	 * @param timeFrame time frame in seconds
	 * @return true if token is still valid at now+timeFrame time
	 */
	public boolean isValid(int timeFrame) {
		// Seconds are widened with 1000L before adding, so large frames do not overflow int; e.g.
		// 3600 becomes 3,600,000 ms. The comparison is strict, so a token ending exactly now is
		// invalid. An empty token, ending at the epoch, is never valid.
		return this.endTime.getTime() > System.currentTimeMillis() + timeFrame * 1000L;
	}

	/**
	 * 
	 * @param keys an array containing all the public keys of CA certificates the verify is done against
	 * @return true if any of the trusted public keys can verify the signature of the certificate
	 * @throws GeneralSecurityException if keys are invalid
	 */
	public boolean verify(PublicKey[] keys) throws GeneralSecurityException {
		// initVerify resets the Signature, so the body is fed again for each key. An empty key
		// array gives false. A key that makes initVerify throw ends the loop, and later keys are
		// not tried.
		Signature s = Signature.getInstance("SHA1withRSA");
		for (int i = 0; i < keys.length; i++) {
			s.initVerify(keys[i]);
			s.update(this.body);
			if (s.verify(this.signature)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return a hash code for the RBAToken object. The hash code of the 'serialId' is returned
	 */
	@Override
	public int hashCode() {
		// Hash and equality use the serial id alone, so tokens with the same serial compare equal
		// whatever their content. Every empty token has serial 0.
		return this.serialId;
	}

	/**
	 * 
	 * equals(Object o) method is overwritten to better comprise of the serialId to a RBAToken.
	 * 
	 * @param o the {@link Object} to be compared with this RBAToken
	 * @return true if the o parameter is an instance of RBAToken and the serialId attribute is the same as for the
	 *         current RBAToken.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof RBAToken) && (((RBAToken) o).serialId == this.serialId);
	}

	/**
	 * 
	 * @param listener A token expiration listener
	 * @throws IllegalStateException If this token is a master token
	 * @throws IllegalStateException If this token is not valid
	 */
	public void addExpirationListener(TokenExpirationListener listener) {
		LOGGER.debug("addExpirationListener() START ...");

		// Master tokens are refused before validity is checked. An empty token is APPLICATION but
		// ends at the epoch, so it fails the validity check.
		if (this.tokenType.isMaster()) {
			throw new IllegalStateException("Can't register token expiration listener for a master token");
		}

		if (!isValid()) {
			throw new IllegalStateException("Can't register token expiration listener, token is already expired");
		}

		// The listener set is also the lock guarding expirationTimer. A listener added twice is
		// kept once.
		synchronized (this.listeners) {
			this.listeners.add(listener);
			// One daemon timer per token, created for the first listener. It fires 100 ms after
			// the end time so isValid already reports false. Being a daemon, it does not keep the
			// JVM alive.
			if (this.expirationTimer == null) {
				this.expirationTimer = new Timer("RBATokenExpirationTimer", true);
				this.expirationTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						fireExpirationListeners();
					}
				}, new Date(this.endTime.getTime() + EXPIRATION_TIMER_DELAY));
			}
		}

		LOGGER.debug("addExpirationListener() END");
	}

	/**
	 * 
	 * @param listener A token expiration listener
	 */
	public void removeExpirationListener(TokenExpirationListener listener) {
		LOGGER.debug("removeExpirationListener() START ...");

		synchronized (this.listeners) {
			this.listeners.remove(listener);
			// The timer is cancelled only when the last listener goes. A cancelled Timer cannot
			// schedule again, so the field is nulled to let the next add create a new one.
			if (this.listeners.isEmpty() && this.expirationTimer != null) {
				this.expirationTimer.cancel();
				this.expirationTimer.purge();
				this.expirationTimer = null;
			}
		}

		LOGGER.debug("removeExpirationListener() END");
	}

	/**
	 * Removes all token expiration listeners and cancels the expiration timer.
	 */
	public void removeExpirationListeners() {
		LOGGER.debug("removeExpirationListeners() START ...");

		LOGGER.debug("removeExpirationListeners() {}", toString());

		synchronized (this.listeners) {
			this.listeners.clear();
			if (this.expirationTimer != null) {
				this.expirationTimer.cancel();
				this.expirationTimer.purge();
				this.expirationTimer = null;
			}
		}

		LOGGER.debug("removeExpirationListeners() END");
	}

	/**
	 * 
	 * Provides a String representation of this RBAToken object
	 * 
	 * @return string representation of this RBAToken object
	 */
	@Override
	public String toString() {
		// A new SimpleDateFormat per call, since that class is not thread-safe. It formats in the
		// default time zone. The mask prints the serial unsigned, e.g. -1 as "ffffffff".
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'@'HH:mm:ss");
		return String.format("RBAToken[serial=0x%s; authTime=%s; endTime=%s; application=%s; location=%s; user=%s; extra=%s]",
		      Long.toHexString(this.serialId & 0xffffffffL), dateFormat.format(this.authTime),
		      dateFormat.format(this.endTime), this.app, this.loc, this.user, this.extra);
	}

	private void decode(TokenDecoder decoder) throws TokenFormatException {
		try {
			// The one-byte empty token never reaches the decoder.
			if (isEmpty()) {
				initEmptyToken();
				return;
			}

			SerializedTokenFields fields = decoder.decode(this.encoded);

			this.serialId = fields.getSerialId();
			// Token times are seconds since the epoch, multiplied in long arithmetic; e.g.
			// 1,000,000,000 s becomes 1,000,000,000,000 ms.
			this.authTime = new Date(fields.getAuthenticationTime() * 1000L);
			this.endTime = new Date(fields.getExpirationTime() * 1000L);
			this.app = new AppPrincipalImpl(fields.getApplicationName(), fields.isApplicationCritical(),
			      fields.getApplicationTimeout());
			// getByAddress accepts only 4- or 16-byte addresses. Other lengths throw, and that
			// error is wrapped below.
			this.loc = new LocationPrincipalImpl(fields.getLocationName(), InetAddress.getByAddress(fields.getLocationAddress()),
			      fields.isLocationAuthReq());
			this.user = new UserPrincipalImpl(fields.getUserName(), fields.getUserFullName(), fields.getUserEmail(),
			      fields.getRoles(), fields.getUserAccountType());
			this.extra = fields.getExtraFields();
			this.body = fields.getBody();
			this.signature = fields.getSignature();

			// A token without extra fields is treated as an application token.
			this.tokenType = this.extra == null ? TokenType.APPLICATION : this.extra.getTokenType();
			this.listeners = new LinkedHashSet<TokenExpirationListener>();
		} catch (Exception ex) {
			// Any failure, runtime exceptions included, reaches the caller as
			// TokenFormatException.
			throw new TokenFormatException(ex);
		}
	}

	private void fireExpirationListeners() {
		// Runs on the timer thread. If the clock still shows the token as valid, it waits once
		// more before notifying.
		ensureTokenExpired();

		Set<TokenExpirationListener> listenersCopy;
		// Listeners are snapshotted and cleared, and the timer is cancelled, under the lock.
		// Callbacks then run outside it and cannot block add or remove. Cancelling from inside the
		// timer's own task is allowed.
		synchronized (this.listeners) {
			listenersCopy = new LinkedHashSet<TokenExpirationListener>(this.listeners);
			this.listeners.clear();
			this.expirationTimer.cancel();
			this.expirationTimer.purge();
			this.expirationTimer = null;
		}

		LOGGER.debug("Calling token expiration listeners");

		ExecutionService service = ServiceLocator.getExecutionService();
		for (final TokenExpirationListener listener : listenersCopy) {
			// Each listener is submitted separately, in registration order. Its exceptions are
			// logged, so one failing listener does not stop the others.
			service.submit(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					try {
						listener.tokenExpired();
					} catch (Exception ex) {
						LOGGER.error("Error calling token expiration listener", ex);
					}
					return null;
				}
			});
		}
	}

	/**
	 * After one extra 100 ms wait, a token that is still valid makes this throw, and no listener
	 * is notified by this run.
	 */
	private void ensureTokenExpired() {
		if (isValid()) {
			LOGGER.warn("About to fire expiration notifications but token is still valid: {}", toString());

			// make 100 milliseconds sleep
			try {
				Thread.sleep(EXPIRATION_TIMER_DELAY);
			} catch (InterruptedException exc) {
				LOGGER.error(exc.getMessage(), exc);
			}

			if (isValid()) {
				throw new IllegalStateException("Waited for token to expire but it is still valid");
			}
		}
	}

	/**
	 * Perform custom deserialization.
	 */
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream inp) throws IOException, ClassNotFoundException {
		inp.defaultReadObject();
		// After defaultReadObject only encoded is set. decode must rebuild the transient fields
		// before any getter is used. Listeners and timers are never carried across serialization.
		decode(DEFAULT_DECODER);
		this.listeners = new LinkedHashSet<TokenExpirationListener>();
	}

	/**
	 * Initialize the empty token.
	 */
	private void initEmptyToken() {
		// Serial 0 and epoch times make the empty token always invalid. body and signature stay
		// null.
		this.serialId = 0;
		this.authTime = new Date(0);
		this.endTime = new Date(0);
		this.app = null;
		this.loc = null;
		this.user = null;
		this.extra = null;
		this.tokenType = TokenType.APPLICATION;
		this.listeners = new LinkedHashSet<TokenExpirationListener>();
	}
}
