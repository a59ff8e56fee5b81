/*
 * Represents one request as a header paired with a body. The header carries the request type, id,
 * device, property, update type, session and options. The body carries request context, data,
 * acquired context or an exception. Headers take ids from a shared atomic counter unless one is
 * given, and a header can be copied under a new request type while keeping its id. Bodies are
 * either filled directly through constructors and setters, or wrapped around a transport message
 * and decoded by a RequestSerializer the first time any getter is called.
 */
package cern.cmw.rda3.impl.common.request;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.transport.Message;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Implementation of {@link Request} interface.
 */
public class RequestImpl implements Request {
	/**
	 * This counter is shared by every HeaderImpl in the process. incrementAndGet gives concurrent
	 * callers distinct ids, and the first generated id is 1, not 0.
	 */
	private static final AtomicLong ID_GENERATOR = new AtomicLong(0);

	private final Header header;
	private final Body body;

	public RequestImpl(final Header header, final Body body) {
		super();
		this.header = header;
		this.body = body;
	}

	@Override
	public Header getHeader() {
		return this.header;
	}

	@Override
	public Body getBody() {
		return this.body;
	}

	/**
	 * This is mutable implementation of the interface.
	 */
	public static class HeaderImpl implements Header {
		private final RequestType type;
		private final long id;
		private final String deviceName;
		private final String propertyName;
		/**
		 * Except in the copying constructor, these defaults apply: normal update type, empty
		 * session id and null options.
		 */
		private UpdateType updateType = UpdateType.UT_NORMAL;
		private String sessionId = "";
		private Data options;

		public HeaderImpl(final RequestType type, final long id, final String deviceName, final String propertyName) {
			this.type = type;
			this.id = id;
			this.deviceName = deviceName;
			this.propertyName = propertyName;
		}

		public HeaderImpl(final RequestType type, final long id) {
			this(type, id, "", "");
		}

		/** Initialises the header with an auto-generated request ID. */
		public HeaderImpl(final RequestType type) {
			this(type, ID_GENERATOR.incrementAndGet());
		}

		public HeaderImpl(final RequestType type, final String deviceName, final String propertyName) {
			this(type, ID_GENERATOR.incrementAndGet(), deviceName, propertyName);
		}

		/**
		 * A constructor used to change a request type.
		 *
		 * @param type a type to employ
		 * @param header a header to be copied (its options are cloned)
		 */
		public HeaderImpl(final RequestType type, final Header header) {
			// The id is kept, so a header copied from request 42 with a new type still has id 42.
			this.type = type;
			this.id = header.getId();
			this.deviceName = header.getDeviceName();
			this.propertyName = header.getPropertyName();
			this.updateType = header.getUpdateType();
			this.sessionId = header.getSessionId();
			this.options = null;
			if (header.getOptions() != null) {
				// A clone is stored rather than the source's own options object, so the two
				// headers do not share one Data. A source with null options leaves this null.
				this.options = header.getOptions().clone();
			}
		}

		public void setOptions(final Data options) {
			this.options = options;
		}

		public void setUpdateType(final UpdateType updateType) {
			this.updateType = updateType;
		}

		public void setSessionId(final String sessionId) {
			this.sessionId = sessionId;
		}

		@Override
		public long getId() {
			return this.id;
		}

		@Override
		public String getAccessPointName() {
			// The name is derived on each call from device and property through AccessPointUtils
			// rather than stored.
			return AccessPointUtils.getAccessPointName(this.deviceName, this.propertyName);
		}

		@Override
		public String getDeviceName() {
			return this.deviceName;
		}

		@Override
		public String getPropertyName() {
			return this.propertyName;
		}

		@Override
		public RequestType getType() {
			return this.type;
		}

		@Override
		public UpdateType getUpdateType() {
			return this.updateType;
		}

		@Override
		public String getSessionId() {
			return this.sessionId;
		}

		@Override
		public Data getOptions() {
			return this.options;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + String.format("[id=%d; sessionId=%s; accessPoint=%s; type=%s; updateType=%s; options=%s]",
					getId(), getSessionId(), getAccessPointName(), getType(), getUpdateType(), getOptions());
		}
	}

	/**
	 * This is mutable implementation of the interface.
	 */
	public static class BodyImpl implements Body {
		/**
		 * Any of these may stay null. Which ones are set depends on the constructor or setters
		 * used; for example, a body built from a ServerException has only the exception set.
		 */
		private RequestContext reqContext;
		private Data data;
		private AcquiredContext acqContext;
		private RdaException exception;

		public BodyImpl() {
		}

		public BodyImpl(final Data data) {
			this.data = data;
		}

		public BodyImpl(final Data data, final AcquiredContext acqContext) {
			this.data = data;
			this.acqContext = acqContext;
		}

		public BodyImpl(final RequestContext reqContext) {
			this.reqContext = reqContext;
		}

		public BodyImpl(final Data data, final RequestContext reqContext) {
			this.data = data;
			this.reqContext = reqContext;
		}

		public BodyImpl(final ServerException exception) {
			this.exception = exception;
		}

		public void setRequestContext(final RequestContext reqContext) {
			this.reqContext = reqContext;
		}

		public void setData(final Data data) {
			this.data = data;
		}

		public void setAcquiredContext(final AcquiredContext acqContext) {
			this.acqContext = acqContext;
		}

		public void setException(final RdaException exception) {
			this.exception = exception;
		}

		@Override
		public RequestContext getRequestContext() {
			return this.reqContext;
		}

		@Override
		public Data getData() {
			return this.data;
		}

		@Override
		public AcquiredContext getAcquiredContext() {
			return this.acqContext;
		}

		@Override
		public RdaException getException() {
			return this.exception;
		}
	}

	/**
	 * Body that is deserialized from its message on first access.
	 */
	public static class LazyBodyImpl implements Body {
		private final RequestSerializer serializer;
		/**
		 * Set to null once decoded, which releases the message and marks decoding as done
		 * alongside impl.
		 */
		private Message message;
		private Body impl;

		public LazyBodyImpl(final Message message, final RequestSerializer serializer) {
			this.message = message;
			this.serializer = serializer;
			this.impl = null;
		}

		@Override
		public RequestContext getRequestContext() {
			return getImpl().getRequestContext();
		}

		@Override
		public Data getData() {
			return getImpl().getData();
		}

		@Override
		public RdaException getException() {
			return getImpl().getException();
		}

		@Override
		public AcquiredContext getAcquiredContext() {
			return getImpl().getAcquiredContext();
		}

		private Body getImpl() {
			if (null == this.impl) {
				// The first getter call, whichever it is, decodes the message through the
				// serializer; every later call reuses the decoded body.
				this.impl = this.serializer.deserializeBody(this.message);
				this.message = null;
			}
			return this.impl;
		}
	}
}
