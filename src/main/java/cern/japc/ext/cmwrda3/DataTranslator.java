/*
 * Converts between CMW RDA3 Data blocks and JAPC parameter values, in both directions, through
 * static helpers. On receipt, createParameterValue has readData turn each non-header entry into a
 * simple value through readDataEntry. It returns either one simple value or a map value, wrapped
 * with a header built from the acquired context. On sending, createData passes a map or simple
 * value to writeData, which applies bit-pattern and enum adjustments before writeDataEntry appends
 * each field by value type. A descriptor, when present, fixes target types, and an adapter
 * descriptor rewrites the value after reading or before writing.
 */
package cern.japc.ext.cmwrda3;

import cern.accsoft.commons.util.Assert;
import cern.cmw.data.Data;
import cern.cmw.data.DataException;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.AcquiredContextFactory;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.impl.common.data.AcquiredContextImpl;
import cern.japc.AcquiredParameterValue;
import cern.japc.BitPattern;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumTypeBitSize;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueConversionException;
import cern.japc.ValueDescriptor;
import cern.japc.ValueHeader;
import cern.japc.ValueType;
import cern.japc.ext.cmwrda3.cmwmetainfohandler.CmwDataMetaInfoHandler;
import cern.japc.factory.DomainValueFactory;
import cern.japc.factory.MapParameterValueFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;
import cern.japc.spi.adaptation.ParameterValueReceivedAdapter;
import cern.japc.spi.adaptation.ParameterValueSentAdapter;
import cern.japc.spi.value.simple.AbstractSimpleValue;
import cern.japc.spi.value.simple.BooleanArrayValue;
import cern.japc.spi.value.simple.BooleanValue;
import cern.japc.spi.value.simple.ByteArrayValue;
import cern.japc.spi.value.simple.ByteValue;
import cern.japc.spi.value.simple.DiscreteFunctionListValue;
import cern.japc.spi.value.simple.DiscreteFunctionValue;
import cern.japc.spi.value.simple.DoubleArrayValue;
import cern.japc.spi.value.simple.DoubleValue;
import cern.japc.spi.value.simple.FloatArrayValue;
import cern.japc.spi.value.simple.FloatValue;
import cern.japc.spi.value.simple.IntArrayValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.LongArrayValue;
import cern.japc.spi.value.simple.LongValue;
import cern.japc.spi.value.simple.ShortArrayValue;
import cern.japc.spi.value.simple.ShortValue;
import cern.japc.spi.value.simple.StringArrayValue;
import cern.japc.spi.value.simple.StringValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataTranslator is responsible to read a CMW RDA Data object and create a ParameterValue and to convert a
 * ParameterValue into a CMW Data object.
 */
public class DataTranslator {

	/**
	 * Read once at class load: Boolean.getBoolean is true only when the system property
	 * japc.inca.mode holds "true", case ignored, so changing the property later has no effect.
	 * When true, descriptors accepted by checkIncaCondition are bypassed for typing on both read
	 * and write, so such values travel in their own type.
	 */
	private static final boolean incaMode = Boolean.getBoolean("japc.inca.mode");

	private static Logger LOGGER = LoggerFactory.getLogger(DataTranslator.class);

	/**
	 * Shared by every write where the descriptor expects an enum kind but the value carries
	 * another type; see the descriptor overload of writeDataEntry.
	 */
	private static final ValueTypeIncoherenceLogger VALUE_TYPE_INCOHERENCE_LOGGER = new ValueTypeIncoherenceLogger();

	/**
	 * Used by readData for every non-header entry tag that contains an underscore.
	 */
	private static final CmwDataMetaInfoHandler CMW_DATA_METAINFO_HANDLER = new CmwDataMetaInfoHandler();

	// entry name used when no field name is given
	private static final String VALUE = "value";

	/**
	 * No need for ctors
	 */
	private DataTranslator() {
	}

	/**
	 * Constructs a AcquiredParameterValue object from a RDA AcquiredData and the associated Parameter.
	 *
	 * @param data      the RDA acquired data object
	 * @param selector  the selector that was used for this subscription
	 * @param parameter the JAPC parameter
	 * @return a JAPC AcquiredParameterValue from the acquired data
	 */
	public static AcquiredParameterValue createParameterValue(AcquiredData data, Selector selector,
			Parameter parameter, UpdateType updateType) {

		// The descriptor decides both how entries are typed and whether the result is a map or a
		// simple value; when it is null, types come from the wire data alone and readData infers
		// the shape.
		ValueDescriptor descriptor = parameter.getValueDescriptor();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(
					"createParameterValue descriptor type " + (descriptor == null ? "No descriptor" : descriptor.getClass().getName()));
		}

		// extract the values for the ValueHeaderImpl
		long acqStamp = data.getContext().getAcqStamp();
		// The cycle name may be null or empty; getSelector then keeps the subscription selector as
		// it is.
		long cycleStamp = data.getContext().getCycleStamp();
		String cycleName = data.getContext().getCycleName();
		boolean firstUpdate = false;
		boolean immediateUpdate = false;
		// Only the first-update and immediate-update types set a flag, and every other update type
		// leaves both false, which getUpdateType maps back to UT_NORMAL.
		switch (updateType) {
			case UT_FIRST_UPDATE:
				firstUpdate = true;
				break;
			case UT_IMMEDIATE_UPDATE:
				immediateUpdate = true;
				break;
			default:
				break;
		}

		//extract the value from received data (unique value if MD is null)
		ParameterValue value;
		// An adapter descriptor is not used for typing: the data is read as if there were no
		// descriptor, and the adapter then turns that raw result into the final value.
		if (descriptor != null && descriptor instanceof ParameterValueReceivedAdapter) {
			value = readData(data.getData(), null, parameter.getName());
			value = ((ParameterValueReceivedAdapter) descriptor).adaptValueReceived(value);
		} else {
			// Any non-adapter descriptor is cast to MapDescriptor here; a null descriptor passes
			// the cast, and readData then decides between simple and map from the entry names.
			value = readData(data.getData(), (MapDescriptor) descriptor, parameter.getName());
		}

		// Freezing happens after any adapter has run, so the adapter works on a value that can
		// still be changed.
		if (!parameter.getParameterDescriptor().isValueMutable()) {
			value.makeImmutable();
		}

		// The value is keyed by the parameter's name, and the header and descriptor are attached
		// afterwards to the same instance.
		AcquiredParameterValueImpl impl = new AcquiredParameterValueImpl(parameter.getName(), value);

		// create the header
		Selector valueSelector = getSelector(selector, cycleName);
		// ValueHeaderImpl takes acquisition stamp first and cycle stamp second, both copied
		// unchanged from the context.
		ValueHeaderImpl header = new ValueHeaderImpl(acqStamp, cycleStamp, valueSelector);
		header.setFirstUpdate(firstUpdate);
		header.setImmediateUpdate(immediateUpdate);
		impl.setHeader(header);

		// add the descriptor
		impl.setDescriptor(descriptor);

		return impl;
	}

	/**
	 * Creates an AcquiredContext from a ValueHeader for a JAPC Selector.
	 *
	 * @param valueHeader the value header; if null, returns an empty AcquiredContext
	 * @return an AcquiredContext
	 */
	public static AcquiredContext createAcquiredContext(ValueHeader valueHeader) {

		// Three outcomes: no header gives an empty context, a header without selector gives stamps
		// with a null cycle name, and a selector adds its id as cycle name, plus its filter when
		// it has one.
		final AcquiredContext context;

		if (valueHeader == null) {
			context = AcquiredContextFactory.create();
		} else {
			final Selector selector = valueHeader.getSelector();
			if (selector != null) {
				String cycleName = selector.getId();

				// A data filter is itself a ParameterValue, so it is serialised with the same code
				// used for outgoing values and carried inside the context.
				if (selector.getDataFilter() != null) {
					Data data = createDataForDataFilter(selector.getDataFilter());
					// AcquiredContextImpl takes cycle name, cycle stamp, then acquisition stamp,
					// while the factory calls below take acquisition stamp first; swapping the
					// arguments would silently exchange the two stamps.
					context = new AcquiredContextImpl(cycleName, valueHeader.getCycleStamp(), valueHeader.getAcqStamp(),
							data);
				} else {
					context = AcquiredContextFactory.create(valueHeader.getAcqStamp(), cycleName,
							valueHeader.getCycleStamp());
				}
			} else {
				// Without a selector there is no cycle name to send, so null is passed and only
				// the stamps are kept.
				context = AcquiredContextFactory.create(valueHeader.getAcqStamp(), null, valueHeader.getCycleStamp());
			}
		}

		return context;
	}

	/**
	 * @param dataFilter the data filter, as a ParameterValue object
	 * @return a Data object holding the contents of the input ParameterValue. The data object shall not hold any name
	 *         for the entry (which is normally a JAPC ParameterName, but here should be considered dummy).
	 */
	public static Data createDataForDataFilter(ParameterValue dataFilter) {
		// we use the same code as for serialization
		return createDataForParameterValue(dataFilter);
	}

	/**
	 * @param parameterValue the parameter value
	 * @return a Data object holding the contents of the input ParameterValue. The data object shall not hold any name
	 *         for the entry (which is normally a JAPC ParameterName, but here should be considered dummy).
	 */
	public static Data createDataForParameterValue(ParameterValue parameterValue) {
		// No descriptor and no parameter name are passed, so each field is written in its own
		// value type and a simple value lands under the VALUE entry name.
		return createData(parameterValue, (ValueDescriptor) null, null);
	}

	/**
	 * Gets the update type from AcquiredParameterValue, according to its flags.
	 *
	 * @param acquiredParameterValue the acquired parameter value
	 * @return the update type; NORMAL, if no flags are set (FirstUpdate, ImmediateUpdate)
	 */
	public static UpdateType getUpdateType(AcquiredParameterValue acquiredParameterValue) {

		// A null argument is rejected before the header is read; a null header is accepted and
		// yields UT_NORMAL.
		Assert.argNotNull(acquiredParameterValue, "acquiredParameterValue");

		ValueHeader header = acquiredParameterValue.getHeader();
		if (header != null) {
			// First update is tested before immediate update, so a header with both flags set
			// reports UT_FIRST_UPDATE.
			if (header.isFirstUpdate()) {
				return UpdateType.UT_FIRST_UPDATE;
			} else if (header.isImmediateUpdate()) {
				return UpdateType.UT_IMMEDIATE_UPDATE;
			}
		}

		return UpdateType.UT_NORMAL;
	}

	/**
	 * Creates a CMW RDA dedicated AcquiredData object from a JAPC value
	 *
	 * @param acquiredParameterValue the acquired parameter value
	 * @return the acquired data object
	 */
	public static AcquiredData createAcquiredData(AcquiredParameterValue acquiredParameterValue) {
		// Context and data are built independently: the header supplies stamps and selector, the
		// value supplies the entries, and no descriptor is applied.
		final AcquiredContext context = createAcquiredContext(acquiredParameterValue.getHeader());
		final Data data = createDataForParameterValue(acquiredParameterValue.getValue());

		return new AcquiredData(data, context);
	}

	/**
	 * @param parameterValue the parameter value
	 * @param parameter      the parameter description object
	 * @return a Data object holding the contents of the input ParameterValue.
	 */
	public static Data createDataForParameterValue(ParameterValue parameterValue, Parameter parameter) {

		Assert.argNotNull(parameter, "parameter");
		// Unlike the one-argument overload, this passes the parameter's descriptor, so descriptor
		// types, bit patterns and adapters take effect, and the name appears in conversion
		// messages.
		return createData(parameterValue, parameter.getValueDescriptor(), parameter.getName());
	}

	/**
	 * Constructs a CMW Data object from a ParameterValue.
	 *
	 * @param value         the value to translate into the Data object; if null, an empty Data object is returned
	 * @param descriptor    the descriptor for the parameter, or for the getProperty; may be null
	 * @param parameterName the name of the parameter; used for error reporting
	 * @return the Data object
	 */
	private static Data createData(ParameterValue value, ValueDescriptor descriptor, String parameterName) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("createData descriptor type "
					+ (descriptor == null ? "No descriptor" : descriptor.getClass().getName()));
		}

		// Created before the null check so that a null value still yields a usable empty Data
		// block.
		Data data = DataFactory.createData();

		//return empty data block for null parameterValue
		if (value == null) {
			return data;
		}

		// The type picks the branch and cast used, and is read again once the sent adapter has
		// run. A type other than MAP or SIMPLE writes nothing, leaving the Data
		// empty.
		Type type = value.getType();

		//process parameter value according to received descriptor and its type
		if (descriptor != null && descriptor instanceof ParameterValueSentAdapter) {
			// The adapter's output replaces the value, its type is read again, and it is written
			// with no descriptor at all, so its fields keep their own value types.
			value = ((ParameterValueSentAdapter) descriptor).adaptValueSent(value);
			type = value.getType();

			if (type == Type.MAP) {
				writeData(data, (MapParameterValue) value, null, parameterName);
			} else if (type == Type.SIMPLE) {
				writeData(data, (SimpleParameterValue) value, null, null, parameterName);
			}
		} else {
			if (type == Type.MAP) {
				// On this path a descriptor is cast to MapDescriptor for map values and to
				// SimpleDescriptor for simple values, so the descriptor kind must match the value
				// kind.
				writeData(data, (MapParameterValue) value, (MapDescriptor) descriptor, parameterName);
			} else if (type == Type.SIMPLE) {
				writeData(data, (SimpleParameterValue) value, null, (SimpleDescriptor) descriptor, parameterName);
			}
		}

		return data;
	}

	/**
	 * Creates a ParameterException from a RdaException.
	 *
	 * @param parameterName the name of the parameter; may be null
	 * @param rdaException  the RDA exception
	 * @param selector      the selector; may be null
	 * @return a ParameterException carrying the message of the RdaException and the RdaException as cause
	 */
	public static ParameterException createParameterException(String parameterName, RdaException rdaException,
			Selector selector) {
		// The RDA exception's message becomes the message and the exception itself the cause; the
		// selector is attached unchanged.
		return new ParameterException(rdaException.getMessage(), rdaException, 0L, selector);
	}

	/**
	 * Merges a subscription's selector with the cycle name received from the server. Traced cases:
	 * a null or empty name returns japcSelector unchanged, even if null; name "B" with no selector
	 * builds selector "B"; name "B" with id "B" returns the same instance; name "B" with id "A"
	 * builds "B" carrying japcSelector's data filter.
	 */
	static Selector getSelector(Selector japcSelector, String cmwCycleName) {
		Selector result;

		// if no cmw cycle name we could process to have the best information, assuming a japc selector only
		if (cmwCycleName == null || "".equals(cmwCycleName)) {
			result = japcSelector;
		} else if (japcSelector == null) { // create a Selector from cmwCycle name only
			result = SelectorFactory.newSelector(cmwCycleName);
		} else if (cmwCycleName.equals(japcSelector.getId())) { // cycle names match
			result = japcSelector;
		} else { // use cmwCycleName and properties of japcSelector
			result = SelectorFactory.newSelector(cmwCycleName, japcSelector.getDataFilter());
		}

		return result;
	}

	/**
	 * Writes every named field of a map value in the order getNames returns. A name the descriptor
	 * does not know yields a null simple descriptor, and that field is written in its own value
	 * type.
	 */
	private static void writeData(Data data, MapParameterValue value, MapDescriptor descriptor,
			String parameterName) {
		String[] names = value.getNames();
		for (int i = 0; i < names.length; i++) {
			SimpleParameterValue svReader = value.get(names[i]);
			SimpleDescriptor svDescriptor = (descriptor == null) ? null : descriptor.get(names[i]);

			writeData(data, svReader, names[i], svDescriptor, parameterName);
		}
	}

	/**
	 * Map fields are written under their own name, while a null name marks a simple value that
	 * writeDataEntry stores under VALUE.
	 */
	static void writeData(Data data, SimpleParameterValue value, String name, SimpleDescriptor descriptor,
			String parameterName) {
		if (descriptor != null) {
			SimpleParameterValue converted = value;
			BitPattern bp = descriptor.getBitPattern();
			// A bit pattern packs string values into one long, and other value types pass through
			// unconverted.
			if (bp != null) {
				if (converted.getValueType() == ValueType.STRING) {
					// A single string is encoded as field 0 starting from all bits clear.
					converted = new LongValue(bp.encodeFieldItem(0, 0L, converted.getString()));
				} else if (converted.getValueType() == ValueType.STRING_ARRAY) {
					// The loop stops at the shorter of the array length and the pattern size:
					// three strings against a two-field pattern encode fields 0 and 1 and drop the
					// third. Each encodeFieldItem call takes the bits built so far and returns the
					// updated bits.
					long bits = 0L;
					for (int i = 0, maxLen = Math.min(converted.getLength(), bp.size()); i < maxLen; i++) {
						bits = bp.encodeFieldItem(i, bits, converted.getString(i));
					}
					converted = new LongValue(bits);
				}
			}

			/*
			 * In inca mode, specific Japc types are written with their original value type;
			 * the distant client is then responsible to do the up-scaling.
			 */
			if (incaMode && checkIncaCondition(descriptor)) {
				// In inca mode a matching descriptor is ignored for the wire type and the value's
				// own type is used; otherwise the descriptor's type is the target and the overload
				// adjusts enum mismatches first.
				writeDataEntry(data, converted, name, converted.getValueType());
			} else {
				// rudimentary protection against inconsistent Japc values
				writeDataEntry(data, converted, name, descriptor.getValueType(), descriptor, parameterName);
			}

		} else {
			// Without a descriptor there is no bit pattern and no enum adjustment.
			writeDataEntry(data, value, name, value.getValueType());
		}
	}

	/**
	 * Since && binds tighter than ||, this is true for a discrete function or discrete function
	 * list whatever their enum type, and for the five enum array or set kinds only when their enum
	 * type has STRING bit size. Example: ENUM_ARRAY with INT size gives false, DISCRETE_FUNCTION
	 * gives true, plain ENUM gives false. getEnumType is only called once the value type has
	 * matched an enum kind.
	 */
	private static boolean checkIncaCondition(SimpleDescriptor descriptor) {
		boolean result = false;
		if ((descriptor.getValueType() == ValueType.DISCRETE_FUNCTION)
				|| (descriptor.getValueType() == ValueType.DISCRETE_FUNCTION_LIST)
				|| (descriptor.getValueType() == ValueType.ENUM_SET)
					&& (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)
				|| (descriptor.getValueType() == ValueType.ENUM_ARRAY)
						&& (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)
				|| (descriptor.getValueType() == ValueType.ENUM_ARRAY_2D)
						&& (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)
				|| (descriptor.getValueType() == ValueType.ENUM_SET_ARRAY)
						&& (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)
				|| (descriptor.getValueType() == ValueType.ENUM_SET_ARRAY_2D)
						&& (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)) {
			result = true;
		}
		return result;
	}

	/**
	 * Builds a JAPC value from every entry of a Data block. Each non-header tag becomes one simple
	 * value keyed by that tag. The result is simple when the descriptor reports SIMPLE, or when
	 * there is no descriptor and the only entry is named "value"; otherwise it is a map of all
	 * entries.
	 */
	static ParameterValue readData(Data data, MapDescriptor descriptor, String parameterName) {

		// sort the entry names for reading; header entries are skipped below
		String[] tags = JapcRdaUtils.sortDataTagsForReading(data.getEntryNames().toArray(new String[] {}));

		// Sized for all tags, though header tags are skipped and the map may end up smaller.
		Map<String, SimpleParameterValue> values = new HashMap<String, SimpleParameterValue>(tags.length);

		for (String tag : tags) {
			if (!JapcRdaUtils.isHeaderTag(tag)) {
				// descriptor.get returns the field descriptor for this tag; when that is null,
				// readDataEntry types the entry from the wire.
				SimpleDescriptor simpleDescriptor = descriptor == null ? null : descriptor.get(tag);

				// Stored before the meta-info step below, so the map already holds this tag's own
				// entry when the handler is called.
				values.put(tag, readDataEntry(data, simpleDescriptor, parameterName, tag));

				// Detect metadata entries
				if (tag.indexOf('_') > -1) {
					// The handler receives the tag, the map built so far, the raw data and the
					// field descriptor.
					CMW_DATA_METAINFO_HANDLER.addMetaInfoToValue(tag, values, data, simpleDescriptor);
				}
			}
		}

		// analyze results
		int size = values.size();

		// && binds tighter than ||. Traced: no descriptor and a single entry "value" gives a
		// simple value; no descriptor and a single entry "x" gives a map with field "x"; no
		// descriptor with entries "value" and "x" gives a two-field map.
		if (descriptor != null && descriptor.getType() == Type.SIMPLE
				|| descriptor == null && size == 1 && values.containsKey("value")) {
			if (size > 1) {
				// it is up to the programmer who designed this value to clean-up the semantics
				LOGGER.warn(parameterName
						+ ": value contains multiple entries while the descriptor reports a simple type (using one entry only)");
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(parameterName + ": Building a value of type " + Type.SIMPLE);
			}
			// With several entries, the one returned is the first in HashMap iteration order,
			// which need not be the first sorted tag.
			return values.values().iterator().next();

		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(parameterName + ": Building a value of type " + Type.MAP);
			}

			// Names and values are taken in HashMap key order and kept aligned by index, so field
			// order in the map value follows the hash map, not the sorted tags.
			String[] resultFilteredTags = values.keySet().toArray(new String[size]);
			SimpleParameterValue[] resultValues = new SimpleParameterValue[size];
			for (int i = 0; i < size; i++) {
				resultValues[i] = values.get(resultFilteredTags[i]);
			}

			return MapParameterValueFactory.newValue(resultFilteredTags, resultValues);
		}
	}

	private static void writeDataEntry(final Data data, SimpleParameterValue value, final String fieldName,
			ValueType valueType, SimpleDescriptor descriptor, String parameterName) {
		SimpleParameterValue valueToUse = value;

		// Only enum targets are adjusted. Example: descriptor ENUM with an INT value logs the
		// incoherence and rebuilds the value; descriptor INT with a LONG value passes through and
		// is read with the INT getter below.
		if (valueType.isEnum() && !valueType.equals(value.getValueType())) {
			// incompatible types -> adjust the value so that it is at least compatible with the descriptor
			VALUE_TYPE_INCOHERENCE_LOGGER.logValueTypeIncoherence(value, descriptor, parameterName, fieldName);
			// Replaces the value only for this write; the caller's value object is not modified.
			valueToUse = convertToEnumTypeValueAccordingToDescriptor(value, descriptor);
		}

		writeDataEntry(data, valueToUse, fieldName, valueType);
	}

	private static SimpleParameterValue convertToEnumTypeValueAccordingToDescriptor(SimpleParameterValue value,
			SimpleDescriptor descriptor) {
		// The new value's type and enum type come from the descriptor, and setObject carries over
		// the old content.
		SimpleParameterValue newValue = SimpleParameterValueFactory.newValue(descriptor);
		newValue.setObject(value.getObject());
		return newValue;
	}

	/**
	 * Appends one field chosen by the target value type, which may differ from the value's own
	 * type, so the matching getter does any conversion. Scalar and 1D branches store under VALUE
	 * when the field name is null. 2D branches pass fieldName through as given.
	 */
	static void writeDataEntry(final Data data, SimpleParameterValue value, final String fieldName,
			ValueType valueType) {

		if (valueType == ValueType.BOOLEAN) {
			if (fieldName == null) {
				data.append(VALUE, value.getBoolean());
			} else {
				data.append(fieldName, value.getBoolean());
			}

		} else if (valueType == ValueType.BOOLEAN_ARRAY) {
			if (fieldName == null) {
				data.appendArray(VALUE, value.getBooleans());
			} else {
				data.appendArray(fieldName, value.getBooleans());
			}

		} else if (valueType == ValueType.BOOLEAN_ARRAY_2D) {
			// Elements come flattened from getBooleans, and row and column counts from the value's
			// Array2D.
			data.appendArray2D(fieldName, value.getBooleans(), value.getArray2D().getRowCount(),
					value.getArray2D().getColumnCount());

		} else if (valueType == ValueType.BYTE) {
			if (fieldName == null) {
				data.append(VALUE, value.getByte());
			} else {
				data.append(fieldName, value.getByte());
			}

		} else if (valueType == ValueType.BYTE_ARRAY) {
			if (fieldName == null) {
				data.appendArray(VALUE, value.getBytes());
			} else {
				data.appendArray(fieldName, value.getBytes());
			}

		} else if (valueType == ValueType.BYTE_ARRAY_2D) {
			data.appendArray2D(fieldName, value.getBytes(), value.getArray2D().getRowCount(),
					value.getArray2D().getColumnCount());

		} else if (valueType == ValueType.DOUBLE) {
			if (fieldName == null) {
				data.append(VALUE, value.getDouble());
			} else {
				data.append(fieldName, value.getDouble());
			}

		} else if (valueType == ValueType.DOUBLE_ARRAY) {
			if (fieldName == null) {
				data.appendArray(VALUE, value.getDoubles());
			} else {
				data.appendArray(fieldName, value.getDoubles());
			}

		} else if (valueType == ValueType.DOUBLE_ARRAY_2D) {
			data.appendArray2D(fieldName, value.getDoubles(), value.getArray2D().getRowCount(),
					value.getArray2D().getColumnCount());

		} else if (valueType == ValueType.FLOAT) {
			if (fieldName == null) {
				data.append(VALUE, value.getFloat());
			} else {
				data.append(fieldName, value.getFloat());
			}

		} else if (valueType == ValueType.FLOAT_ARRAY) {
			if (fieldName == null) {
				data.appendArray(VALUE, value.getFloats());
			} else {
				data.appendArray(fieldName, value.getFloats());
			}

		} else if (valueType == ValueType.FLOAT_ARRAY_2D) {
			data.appendArray2D(fieldName, value.getFloats(), value.getArray2D().getRowCount(),
					value.getArray2D().getColumnCount());

		} else if (valueType == ValueType.INT) {
			if (fieldName == null) {
				data.append(VALUE, value.getInt());
			} else {
				data.append(fieldName, value.getInt());
			}

		} else if (valueType == ValueType.INT_ARRAY) {
			if (fieldName == null) {
				data.appendArray(VALUE, value.getInts());
			} else {
				data.appendArray(fieldName, value.getInts());
			}

		} else if (valueType == ValueType.INT_ARRAY_2D) {
			data.appendArray2D(fieldName, value.getInts(), value.getArray2D().getRowCount(),
					value.getArray2D().getColumnCount());

		} else if (valueType == ValueType.LONG) {
			if (fieldName == null) {
				data.append(VALUE, value.getLong());
			} else {
				data.append(fieldName, value.getLong());
			}

		} else if (valueType == ValueType.LONG_ARRAY) {
			if (fieldName == null) {
				data.appendArray(VALUE, value.getLongs());
			} else {
				data.appendArray(fieldName, value.getLongs());
			}

		} else if (valueType == ValueType.LONG_ARRAY_2D) {
			data.appendArray2D(fieldName, value.getLongs(), value.getArray2D().getRowCount(),
					value.getArray2D().getColumnCount());

		} else if (valueType == ValueType.SHORT) {
			if (fieldName == null) {
				data.append(VALUE, value.getShort());
			} else {
				data.append(fieldName, value.getShort());
			}

		} else if (valueType == ValueType.SHORT_ARRAY) {
			if (fieldName == null) {
				data.appendArray(VALUE, value.getShorts());
			} else {
				data.appendArray(fieldName, value.getShorts());
			}

		} else if (valueType == ValueType.SHORT_ARRAY_2D) {
			data.appendArray2D(fieldName, value.getShorts(), value.getArray2D().getRowCount(),
					value.getArray2D().getColumnCount());

		} else if (valueType == ValueType.STRING) {
			if (fieldName == null) {
				data.append(VALUE, value.getString());
			} else {
				data.append(fieldName, value.getString());
			}

		} else if (valueType == ValueType.STRING_ARRAY) {
			if (fieldName == null) {
				data.appendArray(VALUE, value.getStrings());
			} else {
				data.appendArray(fieldName, value.getStrings());
			}

		} else if (valueType == ValueType.STRING_ARRAY_2D) {
			data.appendArray2D(fieldName, value.getStrings(), value.getArray2D().getRowCount(),
					value.getArray2D().getColumnCount());

		} else if (valueType == ValueType.ENUM) {
			// The bit size of the item's enum type picks the wire type: BYTE, SHORT, INT or LONG
			// use the matching numeric getter, and STRING writes getString. A null item is
			// rejected before anything is appended.
			EnumItem enumItem = value.getEnumItem();
			if (enumItem == null) {
				throw new ValueConversionException("Can't accept null enum item as a value for " + fieldName);
			}

			if (fieldName == null) {
				switch (enumItem.getEnumType().getBitSize()) {
				case BYTE:
					data.append(VALUE, value.getByte());
					break;
				case SHORT:
					data.append(VALUE, value.getShort());
					break;
				case INT:
					data.append(VALUE, value.getInt());
					break;
				case LONG:
					data.append(VALUE, value.getLong());
					break;
				case STRING:
					data.append(VALUE, value.getString());
					break;
				default:
			        break;
				}
			} else {
				switch (enumItem.getEnumType().getBitSize()) {
				case BYTE:
					data.append(fieldName, value.getByte());
					break;
				case SHORT:
					data.append(fieldName, value.getShort());
					break;
				case INT:
					data.append(fieldName, value.getInt());
					break;
				case LONG:
					data.append(fieldName, value.getLong());
					break;
				case STRING:
					data.append(fieldName, value.getString());
					break;
				default:
			        break;
				}
			}

		} else if (valueType == ValueType.ENUM_SET) {
			// Integer bit sizes map as for ENUM, but a STRING-sized set has no wire form here: it
			// is logged and rejected.
			EnumItemSet enumItemSet = value.getEnumItemSet();
			if (enumItemSet == null) {
				throw new ValueConversionException("Can't accept null enum item set as a value for " + fieldName);
			}

			if (fieldName == null) {
				switch (enumItemSet.getEnumType().getBitSize()) {
				case BYTE:
					data.append(VALUE, value.getByte());
					break;
				case SHORT:
					data.append(VALUE, value.getShort());
					break;
				case INT:
					data.append(VALUE, value.getInt());
					break;
				case LONG:
					data.append(VALUE, value.getLong());
					break;
				case STRING:
					// Thrown before any append, so the Data block receives no entry for this
					// field.
					LOGGER.error("unsupported data type: string-based EnumSet");
					throw new ValueConversionException("unsupported data type: string-based EnumSet");
				default:
			        break;
				}
			} else {
				switch (enumItemSet.getEnumType().getBitSize()) {
				case BYTE:
					data.append(fieldName, value.getByte());
					break;
				case SHORT:
					data.append(fieldName, value.getShort());
					break;
				case INT:
					data.append(fieldName, value.getInt());
					break;
				case LONG:
					data.append(fieldName, value.getLong());
					break;
				case STRING:
					LOGGER.error("unsupported data type, string-based EnumSet, for " + fieldName);
					throw new ValueConversionException(
							"unsupported data type, string-based EnumSet, for " + fieldName);
				default:
			        break;
				}
			}

		} else if (valueType == ValueType.ENUM_ARRAY) {
			EnumItem[] enumItems = value.getEnumItems();
			// The enum type of the first item decides the wire type for the whole array.
			EnumItem firstEnumItem = enumItems[0];
			if (fieldName == null) {
				switch (firstEnumItem.getEnumType().getBitSize()) {
				case BYTE:
					data.appendArray(VALUE, value.getBytes());
					break;
				case SHORT:
					data.appendArray(VALUE, value.getShorts());
					break;
				case INT:
					data.appendArray(VALUE, value.getInts());
					break;
				case LONG:
					data.appendArray(VALUE, value.getLongs());
					break;
				case STRING:
					LOGGER.error("unsupported data type: string-based Enum array");
					throw new ValueConversionException("unsupported data type: string-based Enum array");
				default:
			        break;
				}
			} else {
				switch (firstEnumItem.getEnumType().getBitSize()) {
				case BYTE:
					data.appendArray(fieldName, value.getBytes());
					break;
				case SHORT:
					data.appendArray(fieldName, value.getShorts());
					break;
				case INT:
					data.appendArray(fieldName, value.getInts());
					break;
				case LONG:
					data.appendArray(fieldName, value.getLongs());
					break;
				case STRING:
					LOGGER.error("unsupported data type: string-based Enum array, for " + fieldName);
					throw new ValueConversionException(
							"unsupported data type: string-based Enum array, for " + fieldName);
				default:
			        break;
				}
			}

		} else if (valueType == ValueType.ENUM_ARRAY_2D) {
			// As for ENUM_ARRAY, the first item decides the wire type. Dimensions come from
			// getRowCount and getColumnCount on the value, not from getArray2D as in the primitive
			// 2D branches.
			EnumItem[] enumItems = value.getEnumItems();
			EnumItem firstEnumItem = enumItems[0];
			switch (firstEnumItem.getEnumType().getBitSize()) {
			case BYTE:
				data.appendArray2D(fieldName, value.getBytes(), value.getRowCount(), value.getColumnCount());
				break;
			case SHORT:
				data.appendArray2D(fieldName, value.getShorts(), value.getRowCount(), value.getColumnCount());
				break;
			case INT:
				data.appendArray2D(fieldName, value.getInts(), value.getRowCount(), value.getColumnCount());
				break;
			case LONG:
				data.appendArray2D(fieldName, value.getLongs(), value.getRowCount(), value.getColumnCount());
				break;
			case STRING:
				LOGGER.error("unsupported data type: 2D string-based Enum array, for " + fieldName);
				throw new ValueConversionException(
						"unsupported data type: 2D string-based Enum array, for " + fieldName);
			default:
			    break;
			}

		} else if (valueType == ValueType.ENUM_SET_ARRAY) {
			EnumItemSet[] enumItemSets = value.getEnumItemSets();
			// The first set's enum type decides the wire type for the whole array, with the same
			// size mapping as ENUM_SET.
			EnumItemSet firstEnumItemSet = enumItemSets[0];
			if (fieldName == null) {
				switch (firstEnumItemSet.getEnumType().getBitSize()) {
				case BYTE:
					data.appendArray(VALUE, value.getBytes());
					break;
				case SHORT:
					data.appendArray(VALUE, value.getShorts());
					break;
				case INT:
					data.appendArray(VALUE, value.getInts());
					break;
				case LONG:
					data.appendArray(VALUE, value.getLongs());
					break;
				case STRING:
					LOGGER.error("unsupported data type: string-based EnumSet array");
					throw new ValueConversionException("unsupported data type: string-based EnumSet array");
				default:
			        break;
				}
			} else {
				switch (firstEnumItemSet.getEnumType().getBitSize()) {
				case BYTE:
					data.appendArray(fieldName, value.getBytes());
					break;
				case SHORT:
					data.appendArray(fieldName, value.getShorts());
					break;
				case INT:
					data.appendArray(fieldName, value.getInts());
					break;
				case LONG:
					data.appendArray(fieldName, value.getLongs());
					break;
				case STRING:
					LOGGER.error("unsupported data type: string-based EnumSet array, for " + fieldName);
					throw new ValueConversionException(
							"unsupported data type: string-based EnumSet array, for " + fieldName);
				default:
			        break;
				}
			}

		} else if (valueType == ValueType.ENUM_SET_ARRAY_2D) {
			EnumItemSet[] enumItemSets = value.getEnumItemSets();
			EnumItemSet firstEnumItemSet = enumItemSets[0];
			switch (firstEnumItemSet.getEnumType().getBitSize()) {
			case BYTE:
				data.appendArray2D(fieldName, value.getBytes(), value.getRowCount(), value.getColumnCount());
				break;
			case SHORT:
				data.appendArray2D(fieldName, value.getShorts(), value.getRowCount(), value.getColumnCount());
				break;
			case INT:
				data.appendArray2D(fieldName, value.getInts(), value.getRowCount(), value.getColumnCount());
				break;
			case LONG:
				data.appendArray2D(fieldName, value.getLongs(), value.getRowCount(), value.getColumnCount());
				break;
			case STRING:
				LOGGER.error("unsupported data type: 2D string-based EnumSet array, for " + fieldName);
				throw new ValueConversionException(
						"unsupported data type: 2D string-based EnumSet array, for " + fieldName);
			default:
		        break;
			}

		} else if (valueType == ValueType.DISCRETE_FUNCTION) {
			// Converted to a CMW function from its x and y arrays before being appended.
			DiscreteFunction japcDiscreteFunction = value.getDiscreteFunction();
			cern.cmw.data.DiscreteFunction cmwDiscreteFunction = toCmwDiscreteFunction(japcDiscreteFunction);
			if (fieldName == null) {
				data.append(VALUE, cmwDiscreteFunction);
			} else {
				data.append(fieldName, cmwDiscreteFunction);
			}

		} else if (valueType == ValueType.DISCRETE_FUNCTION_LIST) {
			// Every function in the list is converted in index order.
			DiscreteFunctionList japcDiscreteFunctionList = value.getDiscreteFunctionList();
			cern.cmw.data.DiscreteFunctionList cmwDiscreteFunctionList = toCmwDiscreteFunctionList(
					japcDiscreteFunctionList);
			if (fieldName == null) {
				data.append(VALUE, cmwDiscreteFunctionList);
			} else {
				data.append(fieldName, cmwDiscreteFunctionList);
			}
		} else {
			// Any other value type is logged and rejected with ValueConversionException; the
			// message names the field when one is given.
			if (fieldName == null) {
				LOGGER.error("unknown data type: " + valueType);
				throw new ValueConversionException("unknown data type: " + valueType);
			}

			LOGGER.error("unknown data type, " + valueType + ", for " + fieldName);
			throw new ValueConversionException("unknown data type, " + valueType + ", for " + fieldName);
		}
	}

	private static cern.cmw.data.DiscreteFunctionList toCmwDiscreteFunctionList(
			DiscreteFunctionList japcDiscreteFunctionList) {
		// The array is sized to the list and filled by index, so each CMW function keeps its JAPC
		// position.
		cern.cmw.data.DiscreteFunction[] cmwDiscreteFunctions = new cern.cmw.data.DiscreteFunction[japcDiscreteFunctionList
				.size()];
		for (int i = 0; i < japcDiscreteFunctionList.size(); i++) {
			cmwDiscreteFunctions[i] = toCmwDiscreteFunction(japcDiscreteFunctionList.getFunction(i));
		}
		return DataFactory.createDiscreteFunctionList(cmwDiscreteFunctions);
	}

	private static cern.cmw.data.DiscreteFunction toCmwDiscreteFunction(DiscreteFunction japcDiscreteFunction) {
		// Only the x and y arrays are transferred.
		return DataFactory.createDiscreteFunction(japcDiscreteFunction.toXArray(), japcDiscreteFunction.toYArray());
	}

	/**
	 * Reads one tag. The wire type picks the setter or constructor, while a usable descriptor
	 * fixes the type of the resulting value. Example: descriptor ENUM with wire INT builds an enum
	 * value from the descriptor and calls setInt, while no descriptor with wire INT gives a plain
	 * IntValue.
	 */
	static SimpleParameterValue readDataEntry(Data entry, SimpleDescriptor descriptor, String parameterName,
			String tag) {

		try {
			AbstractSimpleValue value = null;

			// The descriptor is skipped for typing when its type is null or UNDEFINED, or when
			// inca mode is on and checkIncaCondition accepts it; the value then takes the wire
			// type.
			if (descriptor != null && descriptor.getValueType() != null
					&& descriptor.getValueType() != ValueType.UNDEFINED
					&& !(incaMode && checkIncaCondition(descriptor))) {
				// Created empty from the descriptor's type and enum type; the switch below fills
				// it through the setter for the wire type.
				value = (AbstractSimpleValue) SimpleParameterValueFactory.newValue(descriptor.getValueType(),
						descriptor.getEnumType());
			}

			// Each case fills either the descriptor-typed value or a new value of the wire type,
			// never both.
			switch (entry.getEntry(tag).getType()) {

				case DT_BOOL:
					if (value != null) {
						value.setBoolean(entry.getBool(tag));
					} else {
						value = new BooleanValue(entry.getBool(tag));
					}
					break;

				case DT_BYTE:
					if (value != null) {
						value.setByte(entry.getByte(tag));
					} else {
						value = new ByteValue(entry.getByte(tag));
					}
					break;

				case DT_DOUBLE:
					if (value != null) {
						value.setDouble(entry.getDouble(tag));
					} else {
						value = new DoubleValue(entry.getDouble(tag));
					}
					break;

				case DT_FLOAT:
					if (value != null) {
						value.setFloat(entry.getFloat(tag));
					} else {
						value = new FloatValue(entry.getFloat(tag));
					}
					break;

				case DT_INT:
					if (value != null) {
						value.setInt(entry.getInt(tag));
					} else {
						value = new IntValue(entry.getInt(tag));
					}
					break;

				case DT_LONG:
					if (value != null) {
						value.setLong(entry.getLong(tag));
					} else {
						value = new LongValue(entry.getLong(tag));
					}
					break;

				case DT_SHORT:
					if (value != null) {
						value.setShort(entry.getShort(tag));
					} else {
						value = new ShortValue(entry.getShort(tag));
					}
					break;

				case DT_STRING:
					if (value != null) {
						value.setString(entry.getString(tag));
					} else {
						value = new StringValue(entry.getString(tag));
					}
					break;

				case DT_DISCRETE_FUNCTION:
					cern.cmw.data.DiscreteFunction cmwDiscreteFunction = entry.getDiscreteFunction(tag);
					DiscreteFunction japcDiscreteFunction = toJapcDiscreteFunction(cmwDiscreteFunction);
					if (value != null) {
						value.setDiscreteFunction(japcDiscreteFunction);
					} else {
						value = new DiscreteFunctionValue(japcDiscreteFunction);
					}
					break;

				case DT_DISCRETE_FUNCTION_LIST:
					cern.cmw.data.DiscreteFunctionList cmwDiscreteFunctionList = entry.getDiscreteFunctionList(tag);
					DiscreteFunctionList japcDiscreteFunctionList = toJapcDiscreteFunctionList(cmwDiscreteFunctionList);
					if (value != null) {
						value.setDiscreteFunctionList(japcDiscreteFunctionList);
					} else {
						value = new DiscreteFunctionListValue(japcDiscreteFunctionList);
					}
					break;

				case DT_BOOL_ARRAY:
					if (value != null) {
						value.setBooleans(entry.getBoolArray(tag));
					} else {
						value = new BooleanArrayValue(entry.getBoolArray(tag));
					}
					break;

				case DT_BOOL_ARRAY_2D:
					// The Array2D is fetched for elements, row count and column count, and dims
					// hold {rows, columns}; for example, 2 rows of 3 give {2, 3}. The other 2D
					// cases follow the same pattern.
					boolean[] boolArray = entry.getBoolArray2D(tag).getElements();
					int[] boolArrayDims = {entry.getBoolArray2D(tag).getRowCount(),
							entry.getBoolArray2D(tag).getColumnCount()};
					if (value != null) {
						value.setBooleans2D(boolArray, boolArrayDims);
					} else {
						value = new BooleanArrayValue(boolArray, boolArrayDims);
					}
					break;

				case DT_BYTE_ARRAY:
					if (value != null) {
						value.setBytes(entry.getByteArray(tag));
					} else {
						value = new ByteArrayValue(entry.getByteArray(tag));
					}
					break;

				case DT_BYTE_ARRAY_2D:
					byte[] byteArray = entry.getByteArray2D(tag).getElements();
					int[] byteArrayDims = {entry.getByteArray2D(tag).getRowCount(),
							entry.getByteArray2D(tag).getColumnCount()};
					if (value != null) {
						value.setBytes2D(byteArray, byteArrayDims);
					} else {
						value = new ByteArrayValue(byteArray, byteArrayDims);
					}
					break;

				case DT_DOUBLE_ARRAY:
					if (value != null) {
						value.setDoubles(entry.getDoubleArray(tag));
					} else {
						value = new DoubleArrayValue(entry.getDoubleArray(tag));
					}
					break;

				case DT_DOUBLE_ARRAY_2D:
					double[] doubleArray = entry.getDoubleArray2D(tag).getElements();
					int[] doubleArrayDims = {entry.getDoubleArray2D(tag).getRowCount(),
							entry.getDoubleArray2D(tag).getColumnCount()};
					if (value != null) {
						value.setDoubles2D(doubleArray, doubleArrayDims);
					} else {
						value = new DoubleArrayValue(doubleArray, doubleArrayDims);
					}
					break;

				case DT_FLOAT_ARRAY:
					if (value != null) {
						value.setFloats(entry.getFloatArray(tag));
					} else {
						value = new FloatArrayValue(entry.getFloatArray(tag));
					}
					break;

				case DT_FLOAT_ARRAY_2D:
					float[] floatArray = entry.getFloatArray2D(tag).getElements();
					int[] floatArrayDims = {entry.getFloatArray2D(tag).getRowCount(),
							entry.getFloatArray2D(tag).getColumnCount()};
					if (value != null) {
						value.setFloats2D(floatArray, floatArrayDims);
					} else {
						value = new FloatArrayValue(floatArray, floatArrayDims);
					}
					break;

				case DT_INT_ARRAY:
					if (value != null) {
						value.setInts(entry.getIntArray(tag));
					} else {
						value = new IntArrayValue(entry.getIntArray(tag));
					}
					break;

				case DT_INT_ARRAY_2D:
					int[] intArray = entry.getIntArray2D(tag).getElements();
					int[] intArrayDims = {entry.getIntArray2D(tag).getRowCount(),
							entry.getIntArray2D(tag).getColumnCount()};
					if (value != null) {
						value.setInts2D(intArray, intArrayDims);
					} else {
						value = new IntArrayValue(intArray, intArrayDims);
					}
					break;

				case DT_LONG_ARRAY:
					if (value != null) {
						value.setLongs(entry.getLongArray(tag));
					} else {
						value = new LongArrayValue(entry.getLongArray(tag));
					}
					break;

				case DT_LONG_ARRAY_2D:
					long[] longArray = entry.getLongArray2D(tag).getElements();
					int[] longArrayDims = {entry.getLongArray2D(tag).getRowCount(),
							entry.getLongArray2D(tag).getColumnCount()};
					if (value != null) {
						value.setLongs2D(longArray, longArrayDims);
					} else {
						value = new LongArrayValue(longArray, longArrayDims);
					}
					break;

				case DT_SHORT_ARRAY:
					if (value != null) {
						value.setShorts(entry.getShortArray(tag));
					} else {
						value = new ShortArrayValue(entry.getShortArray(tag));
					}
					break;

				case DT_SHORT_ARRAY_2D:
					short[] shortArray = entry.getShortArray2D(tag).getElements();
					int[] shortArrayDims = {entry.getShortArray2D(tag).getRowCount(),
							entry.getShortArray2D(tag).getColumnCount()};
					if (value != null) {
						value.setShorts2D(shortArray, shortArrayDims);
					} else {
						value = new ShortArrayValue(shortArray, shortArrayDims);
					}
					break;

				case DT_STRING_ARRAY:
					if (value != null) {
						value.setStrings(entry.getStringArray(tag));
					} else {
						value = new StringArrayValue(entry.getStringArray(tag));
					}
					break;

				case DT_STRING_ARRAY_2D:
					String[] strArray = entry.getStringArray2D(tag).getElements();
					int[] strArrayDims = {entry.getStringArray2D(tag).getRowCount(),
							entry.getStringArray2D(tag).getColumnCount()};
					if (value != null) {
						value.setStrings2D(strArray, strArrayDims);
					} else {
						value = new StringArrayValue(strArray, strArrayDims);
					}
					break;

				// An unhandled wire type is logged and rejected, and the message names the entry
				// as parameterName#tag.
				default:
					String msg = "Unknown data type " + entry.getEntry(tag).getType() + " for " + parameterName
							+ "#" + tag;
					LOGGER.error(msg);

					throw new ValueConversionException(msg);
			}

			// Runs whenever a descriptor exists, even if it was skipped for typing in inca mode,
			// so a wire-typed value is still initialised with it.
			if (descriptor != null) {
				value.initializeWithDescriptor(descriptor);
			}

			return value;

		} catch (DataException e) {
			// A DataException from the Data getters is logged with its stack trace and rethrown as
			// ValueConversionException carrying only its message.
			LOGGER.error(e.getMessage(), e);

			throw new ValueConversionException(e.getMessage());
		}
	}

	private static DiscreteFunctionList toJapcDiscreteFunctionList(
			cern.cmw.data.DiscreteFunctionList cmwDiscreteFunctionList) {

		// The stream keeps list order, so function positions match the CMW list.
		List<DiscreteFunction> japcDiscreteFunctions = cmwDiscreteFunctionList.getFunctions().stream()
				.map(DataTranslator::toJapcDiscreteFunction).collect(Collectors.toList());

		return DomainValueFactory.newDiscreteFunctionList(japcDiscreteFunctions.toArray(new DiscreteFunction[0]));
	}

	private static DiscreteFunction toJapcDiscreteFunction(cern.cmw.data.DiscreteFunction cmwDiscreteFunction) {
		// Built only from the CMW function's x and y arrays.
		return DomainValueFactory.newDiscreteFunction(cmwDiscreteFunction.getXArray(), cmwDiscreteFunction.getYArray());
	}
}
