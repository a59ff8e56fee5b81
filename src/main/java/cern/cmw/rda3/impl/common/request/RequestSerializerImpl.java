/*
 * Converts a Request into a multi-part transport Message and rebuilds its header and body from
 * one. serialize writes the header part first, then zero or more body parts in a fixed order, and
 * last a descriptor part. Byte i of the descriptor is the MessageType ordinal of part i. The
 * header and body helpers share one descriptor stream and each appends its byte as it produces its
 * part, so descriptor positions line up with part indexes. The two deserialize methods read the
 * last part as the descriptor and pick parts by those bytes. Header and context fields use
 * one-character Data keys; exception fields use the named keys below.
 */
package cern.cmw.rda3.impl.common.request;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.data.DataType;
import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.AcquiredContextFactory;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaExceptionType;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.ExceptionUtils;
import cern.cmw.rda3.impl.common.data.AcquiredContextImpl;
import cern.cmw.rda3.impl.common.data.RequestContextImpl;
import cern.cmw.rda3.transport.Message;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RequestSerializerImpl implements RequestSerializer {

	/**
	 * Kinds of message parts. We use the ordinal of enum in the descriptor.
	 */
	private enum MessageType {
		/**
		 * Ordinals go on the wire as descriptor bytes: HEADER=0, BODY_DATA=1, BODY_DATA_CONTEXT=2,
		 * BODY_REQUEST_CONTEXT=3, BODY_EXCEPTION=4. Reordering or inserting constants changes what
		 * existing messages decode to.
		 */
		HEADER, BODY_DATA, BODY_DATA_CONTEXT, BODY_REQUEST_CONTEXT, BODY_EXCEPTION;
	}

	/**
	 * Keys of the exception Data; serializeException and deserializeException must agree on them.
	 */
	private static String EXCEPTION_MESSAGE_FIELD = "Message";
	private static String EXCEPTION_TYPE_FIELD = "Type";
	private static String EXCEPTION_BACKTRACE_FIELD = "Backtrace";
	private static String EXCEPTION_CONTEXT_CYCLE_NAME_FIELD = "ContextCycleName";
	private static String EXCEPTION_CONTEXT_CYCLE_STAMP_FIELD = "ContextCycleStamp";
	private static String EXCEPTION_CONTEXT_ACQ_STAMP_FIELD = "ContextAcqStamp";
	private static String EXCEPTION_CONTEXT_DATA_FIELD = "ContextData";

	/**
	 * The request type is stored as its ordinal byte, and deserializeHeader maps it back through
	 * RequestType.values(). Options are written only when non-null.
	 */
	private static byte[] serializeHeader(Request.Header header, ByteArrayOutputStream descriptor) {
		Data data = DataFactory.createData();
		data.append("0", header.getId());
		data.append("1", header.getDeviceName());
		data.append("f", header.getPropertyName());
		data.append("d", header.getSessionId());
		data.append("2", (byte) header.getType().ordinal());
		data.append("7", header.getUpdateType().getByteValue());
		if (header.getOptions() != null) {
			data.append("3", header.getOptions());
		}
		// The descriptor byte is written before any body bytes, so the header is always part 0.
		descriptor.write(MessageType.HEADER.ordinal());
		return DataFactory.createDataSerializer().serializeToBinary(data);
	}

	/**
	 * Each non-null element adds exactly one descriptor byte and one part, in the order data,
	 * acquired context, request context, exception. An empty body adds nothing, so the message
	 * then has only header and descriptor.
	 */
	private static List<byte[]> serializeBody(Request.Body body, ByteArrayOutputStream descriptor) {
		List<byte[]> bytes = new LinkedList<byte[]>();

		Data data = body.getData();
		if (null != data) {
			descriptor.write(MessageType.BODY_DATA.ordinal());
			bytes.add(DataFactory.createDataSerializer().serializeToBinary(data));
		}

		AcquiredContext acquiredContext = body.getAcquiredContext();
		if (null != acquiredContext) {
			descriptor.write(MessageType.BODY_DATA_CONTEXT.ordinal());
			bytes.add(serializeAcquiredContext(acquiredContext));
		}

		RequestContext requestContext = body.getRequestContext();
		if (null != requestContext) {
			descriptor.write(MessageType.BODY_REQUEST_CONTEXT.ordinal());
			bytes.add(serializeRequestContext(requestContext));
		}

		// The cast requires any body exception to be a ServerException; another type throws
		// ClassCastException here.
		ServerException ex = (ServerException) body.getException();
		if (null != ex) {
			descriptor.write(MessageType.BODY_EXCEPTION.ordinal());
			bytes.add(serializeException(ex));
		}

		return bytes;
	}

	/**
	 * A null context yields an empty Data. The context data is written under "x" only when
	 * non-empty, so getData() must not return null.
	 */
	private static byte[] serializeAcquiredContext(AcquiredContext acqContext) {
		Data data = DataFactory.createData();

		if (acqContext != null) {
			data.append("4", acqContext.getCycleName());
			data.append("5", acqContext.getAcqStamp());
			data.append("6", acqContext.getCycleStamp());
			if (acqContext.getData().getSize() > 0) {
				data.append("x", acqContext.getData());
			}
		}

		return DataFactory.createDataSerializer().serializeToBinary(data);
	}

	/**
	 * Missing keys fall back to a null cycle name, zero stamps and null data. Key "6" holds the
	 * cycle stamp and "5" the acquisition stamp, matching serializeAcquiredContext.
	 */
	private static void deserializeAcquiredContext(RequestImpl.BodyImpl body, byte[] bytes) {
		Data data = DataFactory.createDataSerializer().deserializeFromBinary(bytes);

		String contextCycleName = null;
		if (data.exists("4")) {
			contextCycleName = data.getString("4");
		}

		long contextCycleStamp = 0;
		if (data.exists("6")) {
			contextCycleStamp = data.getLong("6");
		}

		long contextAcqStamp = 0;
		if (data.exists("5")) {
			contextAcqStamp = data.getLong("5");
		}

		Data contextData = null;
		if (data.exists("x")) {
			contextData = data.getData("x");
		}

		AcquiredContext acqContext = new AcquiredContextImpl(contextCycleName, contextCycleStamp, contextAcqStamp,
				contextData);

		body.setAcquiredContext(acqContext);
	}

	/**
	 * Filters and data are added only when they have entries; the deserializer then leaves them
	 * null.
	 */
	private static byte[] serializeRequestContext(RequestContext reqContext) {
		Data data = DataFactory.createData();

		if (reqContext != null) {
			data.append("8", reqContext.getSelector());
			if (reqContext.getFilters().getSize() > 0) {
				data.append("c", reqContext.getFilters());
			}
			if (reqContext.getData().getSize() > 0) {
				data.append("x", reqContext.getData());
			}
		}

		return DataFactory.createDataSerializer().serializeToBinary(data);
	}

	private static void deserializeRequestContext(RequestImpl.BodyImpl body, byte[] bytes) {
		Data data = DataFactory.createDataSerializer().deserializeFromBinary(bytes);

		String contextSelector = null;
		if (data.exists("8")) {
			contextSelector = data.getString("8");
		}

		Data contextFilters = null;
		if (data.exists("c")) {
			contextFilters = data.getData("c");
		}

		Data contextData = null;
		if (data.exists("x")) {
			contextData = data.getData("x");
		}

		RequestContext context = new RequestContextImpl(contextSelector, contextFilters, contextData);

		body.setRequestContext(context);
	}

	/**
	 * The exception type travels as an ordinal byte, and a null message becomes "". The backtrace
	 * is written only if non-empty. The acquired context is dereferenced without a check, so it
	 * must be non-null. Its data is cloned before being appended.
	 */
	private static byte[] serializeException(ServerException ex) {
		Data data = DataFactory.createData();

		data.append(EXCEPTION_TYPE_FIELD, (byte) ex.getType().ordinal());
		data.append(EXCEPTION_MESSAGE_FIELD, ex.getMessage() == null ? "" : ex.getMessage());
		if (ex.getStack() != null && !ex.getStack().isEmpty()) {
			data.appendArray(EXCEPTION_BACKTRACE_FIELD, ex.getStack().toArray(new String[ex.getStack().size()]));
		}
		AcquiredContext acquiredContext = ex.getAcquiredContext();
		data.append(EXCEPTION_CONTEXT_CYCLE_NAME_FIELD, acquiredContext.getCycleName());
		data.append(EXCEPTION_CONTEXT_CYCLE_STAMP_FIELD, acquiredContext.getCycleStamp());
		data.append(EXCEPTION_CONTEXT_ACQ_STAMP_FIELD, acquiredContext.getAcqStamp());
		data.append(EXCEPTION_CONTEXT_DATA_FIELD, acquiredContext.getData().clone());
		return DataFactory.createDataSerializer().serializeToBinary(data);
	}

	private static void deserializeException(RequestImpl.BodyImpl body, byte[] bytes) {
		String message = new String();
		List<String> backtrace = new ArrayList<String>();
		Data data = DataFactory.createDataSerializer().deserializeFromBinary(bytes);
		// The type is read without an exists check, unlike every other field here, so it must be
		// present and within RdaExceptionType's range.
		RdaExceptionType type = RdaExceptionType.values()[data.getByte(EXCEPTION_TYPE_FIELD)];

		if (data.exists(EXCEPTION_MESSAGE_FIELD)) {
			message = data.getString(EXCEPTION_MESSAGE_FIELD);
		}
		if (data.exists(EXCEPTION_BACKTRACE_FIELD)) {
			backtrace = new ArrayList<String>(Arrays.asList(data.getStringArray(EXCEPTION_BACKTRACE_FIELD)));
		}

		String contextCycleName = "";
		long contextCycleStamp = 0L;
		long contextAcqStamp = 0L;
		AcquiredContext acquiredContext = AcquiredContextFactory.create();
		if (data.exists(EXCEPTION_CONTEXT_CYCLE_NAME_FIELD)) {
			contextCycleName = data.getString(EXCEPTION_CONTEXT_CYCLE_NAME_FIELD);
		}
		if (data.exists(EXCEPTION_CONTEXT_CYCLE_STAMP_FIELD)) {
			contextCycleStamp = data.getLong(EXCEPTION_CONTEXT_CYCLE_STAMP_FIELD);
		}
		if (data.exists(EXCEPTION_CONTEXT_ACQ_STAMP_FIELD)) {
			contextAcqStamp = data.getLong(EXCEPTION_CONTEXT_ACQ_STAMP_FIELD);
		}
		// A non-empty context data block takes precedence and builds a generic context from it
		// alone. With empty or absent data the context is rebuilt from the stamps and name. For
		// example, with data size 0, acq stamp 5, name "A" and cycle stamp 7, the call is
		// create(5, "A", 7); note the acquisition stamp comes first.
		if (data.exists(EXCEPTION_CONTEXT_DATA_FIELD)) {
			Data contextData = data.getData(EXCEPTION_CONTEXT_DATA_FIELD).clone();
			if (contextData.getSize() > 0) {
				acquiredContext = AcquiredContextFactory.createGeneric(contextData);
			} else {
				acquiredContext = AcquiredContextFactory.create(contextAcqStamp, contextCycleName, contextCycleStamp);
			}
		} else {
			acquiredContext = AcquiredContextFactory.create(contextAcqStamp, contextCycleName, contextCycleStamp);
		}

		ServerException exception = ExceptionUtils.createRdaServerException(message, acquiredContext, type, backtrace);

		body.setException(exception);
	}

	@Override
	public Message serialize(Request request) {
		ByteArrayOutputStream descriptor = new ByteArrayOutputStream();
		byte[] header = serializeHeader(request.getHeader(), descriptor);
		List<byte[]> bodies = serializeBody(request.getBody(), descriptor);
		Message msg = new Message(2 + bodies.size());
		msg.append(header);
		for (byte[] body : bodies) {
			msg.append(body);
		}
		// The descriptor must be the final part because both deserializers fetch it with get(size
		// - 1).
		msg.append(descriptor.toByteArray());
		return msg;
	}

	@Override
	public Request.Header deserializeHeader(final Message message) {
		// Only the first HEADER byte in the descriptor is used, and its index is the part index.
		// Returns null if no HEADER byte exists.
		byte[] descriptor = message.get(message.getSize() - 1);

		for (int i = 0; i < descriptor.length; ++i) {
			if (descriptor[i] == MessageType.HEADER.ordinal()) {
				Data data = DataFactory.createDataSerializer().deserializeFromBinary(message.get(i));

				RequestType type;
				// Each field is accepted only if present with the expected DataType. Otherwise
				// type becomes null, id 0 and names "", while session id, update type and options
				// keep HeaderImpl's defaults.
				if (data.exists("2") && data.getEntry("2").getType() == DataType.DT_BYTE) {
					type = RequestType.values()[data.getByte("2")];
				} else {
					type = null;
				}

				long id;
				if (data.exists("0") && data.getEntry("0").getType() == DataType.DT_LONG) {
					id = data.getLong("0");
				} else {
					id = 0;
				}

				String deviceName;
				if (data.exists("1") && data.getEntry("1").getType() == DataType.DT_STRING) {
					deviceName = data.getString("1");
				} else {
					deviceName = "";
				}

				String propertyName;
				if (data.exists("f") && data.getEntry("f").getType() == DataType.DT_STRING) {
					propertyName = data.getString("f");
				} else {
					propertyName = "";
				}

				RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(type, id, deviceName, propertyName);

				if (data.exists("d") && data.getEntry("d").getType() == DataType.DT_STRING) {
					header.setSessionId(data.getString("d"));
				}

				if (data.exists("7") && data.getEntry("7").getType() == DataType.DT_BYTE) {
					header.setUpdateType(UpdateType.fromByteValue(data.getByte("7")));
				}

				if (data.exists("3") && data.getEntry("3").getType() == DataType.DT_DATA) {
					header.setOptions(data.getData("3"));
				}

				return header;
			}
		}

		return null;
	}

	@Override
	public Request.Body deserializeBody(final Message message) {
		// Every descriptor byte is checked; HEADER and unknown values are skipped. If a kind
		// appears twice, the later part overwrites the earlier through the setters. A message with
		// only header and descriptor yields an empty BodyImpl.
		RequestImpl.BodyImpl body = new RequestImpl.BodyImpl();

		byte[] descriptor = message.get(message.getSize() - 1);

		for (int i = 0; i < descriptor.length; ++i) {
			if (descriptor[i] == MessageType.BODY_DATA.ordinal()) {
				body.setData(DataFactory.createDataSerializer().deserializeFromBinary(message.get(i)));
			} else if (descriptor[i] == MessageType.BODY_DATA_CONTEXT.ordinal()) {
				deserializeAcquiredContext(body, message.get(i));
			} else if (descriptor[i] == MessageType.BODY_REQUEST_CONTEXT.ordinal()) {
				deserializeRequestContext(body, message.get(i));
			} else if (descriptor[i] == MessageType.BODY_EXCEPTION.ordinal()) {
				deserializeException(body, message.get(i));
			}

		}

		return body;
	}

}
