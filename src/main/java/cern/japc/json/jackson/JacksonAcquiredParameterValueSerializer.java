/*
 * Turns one acquired parameter value into a JSON object through a Jackson JsonGenerator.
 * serializeToTarget opens an outer object, runs the two hook methods around writeParameter, and
 * then closes the object. writeParameter writes the name, the header fields, and then either the
 * exception or the value, and each of these parts is a protected method that a subclass can
 * override on its own. SIMPLE values are written with a value-type field and either a scalar value
 * or a flat array, and 2D arrays also get their dimensions. MAP values hold one such nested object
 * per key. Each write method wraps the generator's IOException in a RuntimeException.
 */
package cern.japc.json.jackson;

import cern.accsoft.commons.json.JsonSerializer;
import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueHeader;
import cern.japc.ValueType;
import cern.japc.json.AcquiredParameterValueJsonToken;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;

import java.io.IOException;

/**
 * This class can be used in custom implementations of writers (even without using {@link JacksonAcquiredParameterValueWriter}).
 * <p>
 * This implementation uses Jackson's {@link JsonGenerator} but it can be replaced by another implementation extending
 * the {@link JacksonAcquiredParameterValueSerializer} class.
 * <p>
 * Typical usage:
 * 
 * <pre>
 * JsonGenerator defaultGenerator = ...
 * JacksonAcquiredParameterValueWriter jsonWriter = new JacksonAcquiredParameterValueWriterBuilder()
 *       .useGenerator(defaultGenerator)
 *       .usePrettyPrint()
 *       .useSerializer(new JacksonAcquiredParameterValueSerializer() {
 *          protected void beforeWritingParameter(AcquiredParameterValue item, JsonGenerator jsonGenerator) {
 *             try {
 *                jsonGenerator.writeObjectFieldStart("customParamObject");
 *                jsonGenerator.writeObjectField("myCustomToken", "someValue");
 *                jsonGenerator.writeObjectField("myCustomToken2", "someOtherValue");
 *             } catch (IOException e) {
 *                throw new RuntimeException("Could not write startToken", e);
 *             }
 *          }
 * 
 *          protected void afterWritingParameter(AcquiredParameterValue item, JsonGenerator jsonGenerator) {
 *             try {
 *                jsonGenerator.writeEndObject();
 *             } catch (IOException e) {
 *                throw new RuntimeException("Could not write endToken", e);
 *             }
 *          }
 *       }).build();
 * 
 *   AcquiredParameterValue item = (SubscriptionEvent) ..;
 *   jsonWriter.write(item);
 *   jsonWriter.close();
 * </pre>
 */
public class JacksonAcquiredParameterValueSerializer
        implements JsonSerializer<AcquiredParameterValue, JsonGenerator> {

    @Override
    public void serializeToTarget(AcquiredParameterValue item, JsonGenerator jsonGenerator) {
        // Both arguments are checked before any token is written, so a null argument never leaves
        // a half-opened object in the output.
        Preconditions.checkArgument(item != null, "AcquiredParameterValue can't be null");
        Preconditions.checkArgument(jsonGenerator != null, "JsonGenerator can't be null");

        try {
            // The hooks write inside this outer object. A hook that opens an object in
            // beforeWritingParameter must close it in afterWritingParameter, or the writeEndObject
            // below closes the wrong level.
            jsonGenerator.writeStartObject();

            beforeWritingParameter(item, jsonGenerator);

            writeParameter(item, jsonGenerator);

            afterWritingParameter(item, jsonGenerator);

            jsonGenerator.writeEndObject();

        } catch (IOException e) {
            // Only IOExceptions that reach this level are caught here, and they carry the
            // parameter name in the message. The header, exception and value methods wrap their
            // own IOExceptions before they get this far.
            throw new RuntimeException("Could not write parameter '" + item.getParameterName() + "'", e);
        }
    }

    /**
     * Called before writing each parameter. Useful for writing custom tokens at the beginning. By default it does not
     * write anything.
     */
    protected void beforeWritingParameter(AcquiredParameterValue item, JsonGenerator jsonGenerator) {
        //nothing to do here
    }

    /**
     * Called after writing each parameter. Useful for writing custom tokens at the end. By default it does not write
     * anything.
     */
    protected void afterWritingParameter(AcquiredParameterValue item, JsonGenerator jsonGenerator) {
        //nothing to do here
    }

    /**
     * Writes a nested object under the PARAM_VALUE token: the name first, then the header fields
     * if a header exists, then the exception or the value. For example, a failed fail-safe value
     * that has a header gives the name, the stamps, an optional selector and an exception object,
     * with no value fields.
     */
    protected void writeParameter(AcquiredParameterValue item, JsonGenerator jsonGenerator)
            throws IOException, JsonGenerationException {
        jsonGenerator.writeObjectFieldStart(AcquiredParameterValueJsonToken.PARAM_VALUE.getToken());
        jsonGenerator.writeStringField(AcquiredParameterValueJsonToken.PARAM_NAME.getToken(),
                item.getParameterName());
        ValueHeader header = item.getHeader();
        if (header != null) {
            writeHeader(header, jsonGenerator);
        }
        // A fail-safe value that carries an exception has its value skipped. A fail-safe value
        // whose exception is null falls through to the value branch.
        if (hasExceptionInsteadOfValue(item)) {
            ParameterException exception = ((FailSafeParameterValue) item).getException();
            writeException(exception, jsonGenerator);
        } else {
            ParameterValue value = item.getValue();
            // A null value writes nothing here, so the object holds only the name and any header
            // fields.
            if (value != null) {
                writeValue(value, jsonGenerator);
            }
        }
        jsonGenerator.writeEndObject();
    }

    /**
     * The header fields go straight into the enclosing parameter-value object, not into a nested
     * header object.
     */
    protected void writeHeader(ValueHeader header, JsonGenerator jsonGenerator) {
        try {
            jsonGenerator.writeNumberField(AcquiredParameterValueJsonToken.ACQ_STAMP.getToken(),
                    header.getAcqStamp());
            jsonGenerator.writeNumberField(AcquiredParameterValueJsonToken.CYCLE_STAMP.getToken(),
                    header.getCycleStamp());
            inlineSelector(header.getSelector(), jsonGenerator);

            // The boolean flags are written only when true, so a reader must treat a missing flag
            // as false.
            if (header.isFirstUpdate()) {
                jsonGenerator.writeBooleanField(AcquiredParameterValueJsonToken.FIRST_UPDATE.getToken(),
                        header.isFirstUpdate());
            }

            if (header.isImmediateUpdate()) {
                jsonGenerator.writeBooleanField(AcquiredParameterValueJsonToken.IMMEDIATE_UPDATE.getToken(),
                        header.isImmediateUpdate());
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not write header", e);
        }

    }

    /**
     * Returns true only for a FailSafeParameterValue whose exception is non-null. Any other
     * AcquiredParameterValue gives false.
     */
    private boolean hasExceptionInsteadOfValue(AcquiredParameterValue checked) {
        boolean result = false;
        if (checked instanceof FailSafeParameterValue) {
            FailSafeParameterValue asFailSafe = (FailSafeParameterValue) checked;
            result = asFailSafe.getException() != null;
        }
        return result;
    }

    /**
     * Writes a nested EXCEPTION object holding the class name, the message, an optional selector,
     * the cycle stamp and the code. The cycle stamp uses the same CYCLE_STAMP token as the header.
     */
    protected void writeException(ParameterException exception, JsonGenerator jsonGenerator) {
        try {
            jsonGenerator.writeObjectFieldStart(AcquiredParameterValueJsonToken.EXCEPTION.getToken());
            jsonGenerator.writeStringField(AcquiredParameterValueJsonToken.EXCEPTION_CLASS.getToken(),
                    exception.getClass().getCanonicalName());
            jsonGenerator.writeStringField(AcquiredParameterValueJsonToken.MESSAGE.getToken(),
                    exception.getMessage());
            inlineSelector(exception.getSelector(), jsonGenerator);
            jsonGenerator.writeNumberField(AcquiredParameterValueJsonToken.CYCLE_STAMP.getToken(),
                    exception.getCycleStamp());
            jsonGenerator.writeNumberField(AcquiredParameterValueJsonToken.CODE.getToken(),
                    exception.getCode());
            jsonGenerator.writeEndObject();
        } catch (IOException e) {
            throw new RuntimeException("Could not write exception", e);
        }
    }

    /**
     * Writes the SELECTOR field only when both the selector and its id are non-null, so the field
     * is optional in both the header and the exception.
     */
    protected void inlineSelector(Selector selector, JsonGenerator jsonGenerator) {
        try {
            if (selector != null && selector.getId() != null) {
                jsonGenerator.writeStringField(AcquiredParameterValueJsonToken.SELECTOR.getToken(),
                        selector.getId());
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not write selector", e);
        }
    }

    /**
     * VALUE_TYPE is written twice: once here with the Type (SIMPLE or MAP), and again inside each
     * simple value with its ValueType.
     */
    protected void writeValue(ParameterValue value, JsonGenerator jsonGenerator) {
        try {
            jsonGenerator.writeStringField(AcquiredParameterValueJsonToken.VALUE_TYPE.getToken(),
                    value.getType().toString());
            jsonGenerator.writeObjectFieldStart(AcquiredParameterValueJsonToken.VALUE.getToken());
            Type type = value.getType();
            // For SIMPLE, the value's fields go directly into the VALUE object. For MAP, each key
            // gets its own nested object holding that entry's fields.
            if (type == Type.SIMPLE) {
                writeSimpleParameterValue((SimpleParameterValue) value, jsonGenerator);
            } else if (type == Type.MAP) {
                MapParameterValue map = (MapParameterValue) value;
                // The keys appear in the order that getNames iterates them.
                for (String key : map.getNames()) {
                    jsonGenerator.writeObjectFieldStart(key);
                    writeSimpleParameterValue(map.get(key), jsonGenerator);
                    jsonGenerator.writeEndObject();
                }
            } else {
                // Any Type other than SIMPLE or MAP is rejected with an unchecked exception, which
                // the IOException handler below does not catch.
                throw new RuntimeException("Value type '" + type + "' is not supported");
            }
            jsonGenerator.writeEndObject();
        } catch (IOException e) {
            throw new RuntimeException("Could not write value", e);
        }
    }

    protected void writeSimpleParameterValue(SimpleParameterValue parameterValue, JsonGenerator jsonGenerator) {
        try {
            ValueType valueType = parameterValue.getValueType();
            // A scalar is written as a single VALUE field. An array is written as an ARRAY_FLAT
            // field, preceded by ARRAY_DIM when it is 2D.
            if (valueType.isScalar()) {
                jsonGenerator.writeStringField(AcquiredParameterValueJsonToken.VALUE_TYPE.getToken(),
                        valueType.toString());
                jsonGenerator.writeFieldName(AcquiredParameterValueJsonToken.VALUE.getToken());
                jsonGenerator.writeObject(parameterValue.getObject());
            } else {
                jsonGenerator.writeStringField(AcquiredParameterValueJsonToken.VALUE_TYPE.getToken(),
                        valueType.toString());
                // A 2D array records [rows, columns] before its flat data. For example, a 2x3 int
                // array gives dim [2,3] followed by a flat list of 6 ints.
                if (valueType.isArray2d()) {
                    writeDim(parameterValue, jsonGenerator);
                }
                jsonGenerator.writeFieldName(AcquiredParameterValueJsonToken.ARRAY_FLAT.getToken());
                writeArray(parameterValue, jsonGenerator);
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not write SimpleParameterValue", e);
        }
    }

    private void writeDim(SimpleParameterValue parameterValue, JsonGenerator jsonGenerator) throws IOException {
        jsonGenerator.writeFieldName(AcquiredParameterValueJsonToken.ARRAY_DIM.getToken());
        // A new ObjectMapper writes the int pair as a JSON array onto the same generator.
        new ObjectMapper().writeValue(jsonGenerator,
                new int[] { parameterValue.getRowCount(), parameterValue.getColumnCount() });
    }

    /**
     * Each array type shares one getter with its 2D variant, because 2D data is sent flat. An
     * unknown type throws a RuntimeException, which passes through writeSimpleParameterValue's
     * IOException handler unwrapped.
     */
    private void writeArray(SimpleParameterValue parameterValue, JsonGenerator jsonGenerator) throws IOException {
        ValueType valueType = parameterValue.getValueType();
        ObjectMapper mapper = new ObjectMapper();
        if (valueType == ValueType.BOOLEAN_ARRAY || valueType == ValueType.BOOLEAN_ARRAY_2D) {
            mapper.writeValue(jsonGenerator, parameterValue.getBooleans());
        } else if (valueType == ValueType.BYTE_ARRAY || valueType == ValueType.BYTE_ARRAY_2D) {
            mapper.writeValue(jsonGenerator, parameterValue.getBytes());
        } else if (valueType == ValueType.SHORT_ARRAY || valueType == ValueType.SHORT_ARRAY_2D) {
            mapper.writeValue(jsonGenerator, parameterValue.getShorts());
        } else if (valueType == ValueType.INT_ARRAY || valueType == ValueType.INT_ARRAY_2D) {
            mapper.writeValue(jsonGenerator, parameterValue.getInts());
        } else if (valueType == ValueType.LONG_ARRAY || valueType == ValueType.LONG_ARRAY_2D) {
            mapper.writeValue(jsonGenerator, parameterValue.getLongs());
        } else if (valueType == ValueType.FLOAT_ARRAY || valueType == ValueType.FLOAT_ARRAY_2D) {
            mapper.writeValue(jsonGenerator, parameterValue.getFloats());
        } else if (valueType == ValueType.DOUBLE_ARRAY || valueType == ValueType.DOUBLE_ARRAY_2D) {
            mapper.writeValue(jsonGenerator, parameterValue.getDoubles());
        } else if (valueType == ValueType.STRING_ARRAY || valueType == ValueType.STRING_ARRAY_2D) {
            mapper.writeValue(jsonGenerator, parameterValue.getStrings());
        } else {
            throw new RuntimeException("Unsupported value type: " + valueType);
        }
    }

}
