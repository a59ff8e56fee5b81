package cern.japc.json.jackson;

import static cern.japc.json.AcquiredParameterValueJsonToken.*;

import cern.accsoft.commons.json.JsonDeserializer;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueHeader;
import cern.japc.ValueType;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.json.AcquiredParameterValueJsonToken;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.SelectorImpl;
import cern.japc.spi.ValueHeaderImpl;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This deserializer reads the AcquiredParameterValue from the Jackson's {@link com.fasterxml.jackson.core.JsonParser}. <p>
 <p/>
 Value can be either JSON representation of {@link cern.japc.AcquiredParameterValue} or it can be a JSON array
 with list of AcquiredParameterValue objects.
 <ul>
 <li><code>Full AcquiredParameterValue</code> - example layout :
 <pre>
 {@code
 {
      "value": {
          "name": String,
          "type": Type,
          "value": {
                      "type": ValueType,
                      "value": Value,
                      "dim" : int[],
                      "flat": Object[]
                   },
          "exception" : {
                          "exceptionClass":  ? extends ParameterException,
                          "message" : String,
                          "code" : int,
                          "cycleStamp": long
                        },
          "acqStamp": long,
          "cycleStamp": long,
          "selector" : String,
          "firstUpdate": boolean,
          "immediateUpdate": boolean
      }
 }
 * }
 </pre>
 </li>
 <li><code>JSON array of AcquiredParameterValue</code> - example layout:
 <pre>
 {@code
 [
  {
      "value": { ... }
  },
  {
      "value": { ... }
  }
 ]
 * }
 </pre>
 </li>
 * </ul>
 *
 */
public class JacksonAcquiredParameterValueDeserializer
        implements JsonDeserializer<JsonParser, AcquiredParameterValue> {

    /**
     * Set as the parser's codec only when the caller's parser has none, so that readValueAsTree
     * can build nodes.
     */
    private final ObjectMapper mapper;

    /**
     * {@link ValueType} name and corresponding Java Class
     */
    private final Map<String, Class<?>> valueTypeToJavaClass = new HashMap<>();

    {
        // The "[][]" names map to the 1D class because 2D values travel as a flat array plus a
        // separate "dim" array.
        valueTypeToJavaClass.put("boolean", boolean.class);
        valueTypeToJavaClass.put("boolean[]", boolean[].class);
        valueTypeToJavaClass.put("boolean[][]", boolean[].class);
        valueTypeToJavaClass.put("byte", byte.class);
        valueTypeToJavaClass.put("byte[]", byte[].class);
        valueTypeToJavaClass.put("byte[][]", byte[].class);
        valueTypeToJavaClass.put("double", double.class);
        valueTypeToJavaClass.put("double[]", double[].class);
        valueTypeToJavaClass.put("double[][]", double[].class);
        valueTypeToJavaClass.put("float", float.class);
        valueTypeToJavaClass.put("float[]", float[].class);
        valueTypeToJavaClass.put("float[][]", float[].class);
        valueTypeToJavaClass.put("int", int.class);
        valueTypeToJavaClass.put("int[]", int[].class);
        valueTypeToJavaClass.put("int[][]", int[].class);
        valueTypeToJavaClass.put("long", long.class);
        valueTypeToJavaClass.put("long[]", long[].class);
        valueTypeToJavaClass.put("long[][]", long[].class);
        valueTypeToJavaClass.put("short", short.class);
        valueTypeToJavaClass.put("short[]", short[].class);
        valueTypeToJavaClass.put("short[][]", short[].class);
        valueTypeToJavaClass.put("String", String.class);
        valueTypeToJavaClass.put("String[]", String[].class);
        valueTypeToJavaClass.put("String[][]", String[].class);
    }

    public JacksonAcquiredParameterValueDeserializer() {
        this.mapper = new ObjectMapper();
    }

    @Override
    public AcquiredParameterValue deserializeFromSource(JsonParser jsonParser) {
        // Records whether the codec was installed here, so that the finally block clears only that
        // one.
        boolean internalCodec = false;
        try {
            if (jsonParser.getCodec() == null) {
                jsonParser.setCodec(mapper);
                internalCodec = true;
            }

            // Inside an array, END_ARRAY means no elements remain, and the result is null. Each
            // call advances the parser one token before reading.
            if (jsonParser.nextToken() == JsonToken.END_ARRAY) {
                //no next element
                return null;
            }

            // On the first call with a top-level array, the parser sits on '[' and must step once
            // more to reach the first object.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                //next token will move us to the first object in the array
                jsonParser.nextToken();
            }

            JsonNode node = getAsJsonNode(jsonParser);
            beforeReadAcquiredParameterValue(node);
            return readAcquiredParameterValue(node);
        } catch (IOException e) {
            // IOException is wrapped, so callers see only unchecked exceptions.
            throw new RuntimeException(e);
        } finally {
            // only remove the codec that was set here, keep the caller's one
            if (internalCodec) {
                // Leaving the internal mapper attached would make a caller's parser keep a codec
                // it never set.
                jsonParser.setCodec(null);
            }
        }
    }

    /**
     * Override that method if you want to access the ROOT node used for deserialization. It will be called in the
     * {@link #deserializeFromSource(com.fasterxml.jackson.core.JsonParser)} before the root node is deserialized
     *
     * @param rootObjectNode Json node currently being deserialized
     */
    protected void beforeReadAcquiredParameterValue(JsonNode rootObjectNode) {
        // do nothing
    }

    /**
     * Reads the AcquiredParameterValue from JSON representation.
     *
     * @param rootObjectNode JSON tree of the structure containing information about the AcquiredParameterValue
     * @return Tree converted to the object instance
     */
    protected AcquiredParameterValue readAcquiredParameterValue(JsonNode rootObjectNode) {
        // The root object must hold a "value" object, and that object must hold "name".
        final JsonNode valueNode = getNode(PARAM_VALUE, rootObjectNode);
        assertToken(PARAM_NAME, valueNode);

        final FailSafeParameterValueImpl apv = new FailSafeParameterValueImpl();
        apv.setParameterName(getNode(PARAM_NAME, valueNode).asText());
        apv.setHeader(readHeader(valueNode));

        // "value" takes precedence; when neither "value" nor "exception" is present, the result
        // carries only the name and header.
        if (hasToken(VALUE, valueNode)) {
            apv.setValue(readParameterValue(valueNode));
        } else if (hasToken(EXCEPTION, valueNode)) {
            apv.setException(readException(valueNode));
        }
        return apv;
    }

    /**
     * Constructs the information about a newly aquired parameter value (stamps, selector, update types)
     *
     * @param apvNode JSON tree of the parameter values' root object node
     * @return ValueHeader created from the read values
     */
    protected ValueHeader readHeader(JsonNode apvNode) {
        // A missing stamp stays 0 and a missing selector stays null.
        long acqStamp = 0L;
        long cycleStamp = 0L;
        SelectorImpl selector = null;

        if (hasToken(ACQ_STAMP, apvNode)) {
            acqStamp = getNode(ACQ_STAMP, apvNode).longValue();
        }

        if (hasToken(CYCLE_STAMP, apvNode)) {
            cycleStamp = getNode(CYCLE_STAMP, apvNode).longValue();
        }

        if (hasToken(SELECTOR, apvNode)) {
            selector = new SelectorImpl(getNode(SELECTOR, apvNode).textValue());
        }

        final ValueHeaderImpl header = new ValueHeaderImpl(acqStamp, cycleStamp, selector);

        if (hasToken(FIRST_UPDATE, apvNode)) {
            header.setFirstUpdate(getNode(FIRST_UPDATE, apvNode).booleanValue());
        }
        if (hasToken(IMMEDIATE_UPDATE, apvNode)) {
            header.setImmediateUpdate(getNode(IMMEDIATE_UPDATE, apvNode).booleanValue());
        }

        return header;
    }

    /**
     * Reads the exception value from the JSON representation
     *
     * @param rootNode JSON tree containing exception information
     * @return Constructed exception, based on the information found in the JSON representation
     */
    @SuppressWarnings({"unchecked"})
    protected ParameterException readException(JsonNode rootNode) {
        //we know that rootNode contains 'exception' node, so no need to check again
        final JsonNode exceptionNode = rootNode.get(EXCEPTION.getToken());
        // The "exception" node must name a class; message, code and cycle stamp are optional and
        // default to null, 0 and 0.
        assertToken(EXCEPTION_CLASS, exceptionNode, "Could not parse exception");
        String exceptionClass = getNode(EXCEPTION_CLASS, exceptionNode).textValue();

        String message = null;
        if (hasToken(MESSAGE, exceptionNode)) {
            message = exceptionNode.get(MESSAGE.getToken()).textValue();
        }

        int code = 0;
        if (hasToken(CODE, exceptionNode)) {
            code = exceptionNode.get(CODE.getToken()).intValue();
        }

        long cycleStamp = 0L;
        if (hasToken(CYCLE_STAMP, exceptionNode)) {
            cycleStamp = exceptionNode.get(CYCLE_STAMP.getToken()).longValue();
        }
        SelectorImpl selector = null;
        // The selector comes from the enclosing value node, not from the exception node.
        if (hasToken(SELECTOR, rootNode)) {
            selector = new SelectorImpl(rootNode.get(SELECTOR.getToken()).textValue());
        }
        try {
            // Loaded without initialization, so no static initializer runs before the type check
            // below.
            Class<?> loadedClass = Class.forName(exceptionClass, false,
                    JacksonAcquiredParameterValueDeserializer.class.getClassLoader());
            // Rejects any class that is not a ParameterException before its constructor is looked
            // up.
            if (!ParameterException.class.isAssignableFrom(loadedClass)) {
                throw new IllegalArgumentException("Class '" + exceptionClass + "' is not a "
                        + ParameterException.class.getName());
            }
            Class<? extends ParameterException> clazz = loadedClass.asSubclass(ParameterException.class);
            // The class must declare a public (String, Throwable, long, Selector, int)
            // constructor, or the catch below rethrows the failure.
            Constructor<? extends ParameterException> constructor = clazz
                    .getConstructor(String.class, Throwable.class, long.class, Selector.class, int.class);
            return constructor
                    .newInstance(message, null, cycleStamp, selector, code);
        } catch (Exception e) {
            // Every failure here (missing class, wrong type, missing constructor, or an exception
            // thrown by the constructor) becomes a RuntimeException.
            throw new RuntimeException("Could not instantiate exception", e);
        }
    }

    /**
     * Reads the AcquiredParameters parameter value form the JSON representation
     *
     * @param rootNode JSON tree containing parameter value information
     * @return The value of the AcquiredParameterValue constructed from the JSON tree
     */
    protected ParameterValue readParameterValue(JsonNode rootNode) {
        assertToken(VALUE_TYPE, rootNode, "Could not parse value");
        // Type.valueOf throws on an unknown name; only SIMPLE and MAP are handled below.
        Type type = Type.valueOf(getNode(VALUE_TYPE, rootNode).textValue());

        JsonNode valueNode = getNode(VALUE, rootNode);

        if (type == Type.SIMPLE) {
            return readSimpleValue(valueNode);
        } else if (type == Type.MAP) {
            return readMapValue(valueNode);
        } else {
            throw new RuntimeException("Value of type '" + type + "' is not supported");
        }
    }

    /**
     * Reads the simple value type - expects that next token is the SIMPLE value.
     *
     * @param valueNode Root node containing information about simple value
     * @return Simple value, constructed from it's textual representation in Json
     */
    private SimpleParameterValue readSimpleValue(JsonNode valueNode) {
        assertToken(VALUE_TYPE, valueNode, "Could not parse value");
        ValueType valueType = ValueType.valueOf(getNode(VALUE_TYPE, valueNode).textValue());
        JsonNode v = getNode(VALUE, valueNode);
        SimpleParameterValue ret;
        // Scalars read the "value" field. Arrays read "flat" and "dim" from the same node instead.
        if (valueType.isScalar()) {
            ret = readSimpleType(valueType, v);
        } else {
            ret = resolveArrayValue(valueType, valueNode);
        }

        return ret;
    }

    /**
     * This section resolves the SHORT,INT, etc...
     *
     * @param valueType Type of the simple value
     * @param valueNode Node containing the simple value
     * @return Constructed simple parameter value
     */
    private SimpleParameterValue readSimpleType(ValueType valueType, JsonNode valueNode) {
        if (valueType == ValueType.BOOLEAN) {
            return ParameterValueFactory.newParameterValue(valueNode.booleanValue());
        } else if (valueType == ValueType.BYTE) {
            try {
                // Goes through the mapper so the number is range-checked as a byte rather than
                // silently truncated.
                Byte byteValue = mapper.readValue(valueNode.traverse(), Byte.class);
                return ParameterValueFactory.newParameterValue(byteValue);
            } catch (IOException e) {
                throw new RuntimeException("Could not read binary data", e);
            }
        } else if (valueType == ValueType.DOUBLE) {
            return ParameterValueFactory.newParameterValue(valueNode.doubleValue());
        } else if (valueType == ValueType.FLOAT) {
            return ParameterValueFactory.newParameterValue(valueNode.floatValue());
        } else if (valueType == ValueType.INT) {
            // intValue, longValue and shortValue on a non-numeric node give 0 instead of failing.
            return ParameterValueFactory.newParameterValue(valueNode.intValue());
        } else if (valueType == ValueType.LONG) {
            return ParameterValueFactory.newParameterValue(valueNode.longValue());
        } else if (valueType == ValueType.SHORT) {
            return ParameterValueFactory.newParameterValue(valueNode.shortValue());
        } else if (valueType == ValueType.STRING) {
            return ParameterValueFactory.newParameterValue(valueNode.textValue());
        } else {
            throw new RuntimeException("Unsuported value type of '" + valueType + "'");
        }
    }

    /**
     * ARRAY & ARRAY_2d
     *
     * @param valueType Type of the array
     * @param valueNode Node containing array dimensions and array's content
     * @return ParameterValue containing the array as simple value
     */
    private SimpleParameterValue resolveArrayValue(ValueType valueType, JsonNode valueNode) {
        // "flat" must be present and must be a JSON array, otherwise IllegalArgumentException.
        assertToken(ARRAY_FLAT, valueNode, "Could not parse array value");
        JsonNode flatArrayNode = getNode(ARRAY_FLAT, valueNode);
        Preconditions.checkArgument(flatArrayNode.isArray(), "Flatten array field '%s' should be an array, but got %s",
                                    ARRAY_FLAT.getToken(), flatArrayNode);
        Object v;
        try {
            // Takes the target class from the table by ValueType.toString(). A name missing from
            // the table yields a null class.
            v = mapper.readValue(flatArrayNode.traverse(), valueTypeToJavaClass.get(valueType.toString()));
        } catch (IOException e) {
            throw new RuntimeException("Could not read value", e);
        }
        SimpleParameterValue ret;
        // For a 2D value, "dim" gives the shape of the flat data, for example dim [2,3] with six
        // flat elements.
        if (valueType.isArray2d()) {
            assertToken(ARRAY_DIM, valueNode, "Could not parse 2D array value");
            JsonNode dimNode = getNode(ARRAY_DIM, valueNode);
            Preconditions.checkArgument(dimNode.isArray(), "Array dimensions field should be an array, but got %s",
                                        dimNode.toString());
            try {
                int[] dim = mapper.readValue(dimNode.traverse(), int[].class);
                return ParameterValueFactory.newParameterValue(v, dim);
            } catch (IOException e) {
                throw new RuntimeException("Could not read array 2D dimensions", e);
            }
        } else {
            ret = ParameterValueFactory.newParameterValue(v);
        }
        return ret;
    }

    private ParameterValue readMapValue(JsonNode valueNode) {
        // Each field of the map node is an independent simple value with its own "type" and
        // "value".
        Iterator<String> it = valueNode.fieldNames();
        Map<String, SimpleParameterValue> map = new HashMap<>();

        while (it.hasNext()) {
            String key = it.next();
            SimpleParameterValue v = readSimpleValue(valueNode.get(key));
            map.put(key, v);
        }
        return ParameterValueFactory.newParameterValue(map);
    }

    /**
     * Reads next token from parser and returns it as a {@link com.fasterxml.jackson.databind.JsonNode}
     *
     * @param jsonParser JSON parser from which a value will be read
     * @return Node constructed from the parsed value
     * @throws IOException If an I/O error occurs during parsing
     */
    private JsonNode getAsJsonNode(JsonParser jsonParser) throws IOException {
        return jsonParser.readValueAsTree();
    }

    private JsonNode getNode(AcquiredParameterValueJsonToken token, JsonNode node) {
        return node.get(token.getToken());
    }

    private boolean hasToken(AcquiredParameterValueJsonToken token, JsonNode node) {
        return node.has(token.getToken());
    }

    private void assertToken(AcquiredParameterValueJsonToken token, JsonNode valueNode, String... msg) {
        // The message arguments are varargs, so the caller's text is formatted as an array.
        Preconditions.checkArgument(valueNode != null, "Could not token '%s'. Source node was null.", token);
        Preconditions.checkArgument(valueNode.has(token.getToken()), "%s. Could not find required token '%s'", msg,
                                    token.getToken());
    }
}
