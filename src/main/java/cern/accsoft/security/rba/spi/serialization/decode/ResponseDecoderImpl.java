/*
 * Turns a UTF-8 text response into an unmodifiable map from parameter type to value, visiting each
 * tag the Serializer reports and converting its value according to its type.
 */
package cern.accsoft.security.rba.spi.serialization.decode;

import cern.accsoft.security.rba.response.ResponseParameterType;
import cern.accsoft.security.rba.response.ResponseStatus;
import cern.accsoft.security.rba.serialization.decode.ResponseDecoder;
import cern.cmw.serializer.Serializer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResponseDecoderImpl implements ResponseDecoder {

    @Override
    public Map<ResponseParameterType, Object> decodeResponse(byte[] httpResponse) {
        Serializer serializer = new Serializer(new String(httpResponse, StandardCharsets.UTF_8));
        // LinkedHashMap keeps the tags' order; a second tag mapping to the same type replaces the
        // earlier value.
        Map<ResponseParameterType, Object> params = new LinkedHashMap<>();

        for (String tag : serializer.getTags()) {
            ResponseParameterType type = ResponseParameterType.fromString(tag);
            Object value = null;
            // Status becomes a ResponseStatus and process time an int; every other type stays a
            // string.
            switch (type) {
                case STATUS:
                    value = ResponseStatus.fromString(serializer.getString(tag));
                    break;
                case PROCESS_TIME:
                    value = serializer.getInt(tag);
                    break;
                default:
                    value = serializer.getString(tag);
            }

            params.put(type, value);
        }

        return Collections.unmodifiableMap(params);
    }

}
