/*
 * Builds a URL query string from a request's parameters, writing each as name=value, joining pairs
 * with "&" and URL-encoding the values as UTF-8 according to their runtime type. The process's
 * application id is added to every request before encoding.
 */
package cern.accsoft.security.rba.spi.serialization.encode;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.request.AbstractRequest;
import cern.accsoft.security.rba.request.RequestParameterType;
import cern.accsoft.security.rba.serialization.encode.RequestEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class RequestEncoderImpl implements RequestEncoder {

	private static final String APP_ID = ProcUtils.getOfficialApplicationId();
	
	 /**
     * {@inheritDoc}
     */
    @Override
    public String encodeRequest(AbstractRequest request) {

        StringBuilder builder = new StringBuilder();

        // Copying keeps the request's own map unchanged, and the put overrides any APPLICATION_ID
        // the caller set; HashMap iteration means pair order is not fixed.
        Map<RequestParameterType, Object> params = new HashMap<RequestParameterType, Object>(request.getParameters());
        params.put(RequestParameterType.APPLICATION_ID, APP_ID);

        Iterator<Map.Entry<RequestParameterType, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            try {
                Map.Entry<RequestParameterType, Object> entry = it.next();
                Object value = entry.getValue();
                
                builder.append(entry.getKey().getName()).append("=");
                // Each array element becomes its own pair under the same name, so {"a","b"} for
                // key k gives k=a&k=b; an empty array leaves just "k=".
                if (value instanceof String[]) {
                    String[] values = (String[]) value;
                    for (int i=0; i<values.length; i++) {
                        builder.append(URLEncoder.encode(values[i], "UTF-8"));
                        if (i <values.length-1) {
                            builder.append("&").append(entry.getKey().getName()).append("=");
                        }
                    }
                } else if (value instanceof byte[]) {
                    // The bytes are first read as UTF-8 text, then URL-encoded.
                    builder.append(URLEncoder.encode(new String((byte[]) value, "UTF-8"), "UTF-8"));
                } else if (value instanceof String) {
                    builder.append(URLEncoder.encode((String) value, "UTF-8"));
                } else if (value instanceof TokenType) {
                    // Written as the enum ordinal, so reordering TokenType constants changes the
                    // value sent.
                    builder.append(((TokenType) value).ordinal());
                } else if (value instanceof RBAToken) {
                	byte[] bytes = Base64.encodeBase64(((RBAToken) value).getEncoded());
                	// URL-encoding is still needed because Base64 output can contain '+', '/' and
                	// '='.
                	builder.append(URLEncoder.encode(new String(bytes, "UTF-8"), "UTF-8"));
                } else {
                    // Any other type is written unescaped through its string form.
                    builder.append(value);
                }

                // Adds a separator only between pairs, never after the last.
                if (it.hasNext()) {
                    builder.append("&");
                }
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException(uee);
            }
        }

        return builder.toString();
    }

}
