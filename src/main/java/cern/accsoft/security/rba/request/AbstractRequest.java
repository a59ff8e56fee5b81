/*
 * Holds a request's parameters in one map keyed by RequestParameterType, which the abstract
 * subclasses read through typed getters. Only code in this package can write the map or the
 * servlet suffix, and RequestBuilder does so through the package-private setters. clone gives each
 * built request its own copy of the map, so later builder changes to the map do not reach it.
 * toString masks the password and the SAML response before the map is printed.
 */
package cern.accsoft.security.rba.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRequest implements Cloneable {

    protected Map<RequestParameterType, Object> params = new HashMap<>();
    private String servletSuffix;

    public Map<RequestParameterType, Object> getParameters() {
        // The view is read-only, but it still shows any later change to this map.
        return Collections.unmodifiableMap(this.params);
    }

    @Override
    public String toString() {
        // password for the log should be replaced with stars
        Map<RequestParameterType, Object> paramsToLog = new HashMap<>(this.params);

        // Works on a copy so the real password is never altered; each character becomes a star, so
        // "secret" prints as "******".
        if (paramsToLog.containsKey(RequestParameterType.PASSWORD)) {
            String pwd = (String) paramsToLog.get(RequestParameterType.PASSWORD);
            paramsToLog.put(RequestParameterType.PASSWORD, pwd.replaceAll(".", "*"));
        }
        if (paramsToLog.containsKey(RequestParameterType.SAML_RESPONSE)) {
            paramsToLog.put(RequestParameterType.SAML_RESPONSE, "CONFIDENTIAL");
        }

        return paramsToLog.toString();
    }

    public String getServletSuffix() {
        return this.servletSuffix;
    }

    @Override
    public Object clone() {
        try {
            AbstractRequest request = (AbstractRequest) super.clone();
            // super.clone would share the same map, so a fresh HashMap is needed; the values
            // themselves are still shared.
            request.params = new HashMap<>(this.params);
            return request;
        } catch (CloneNotSupportedException ce) {
            throw new IllegalStateException("Clone is not supported:" + ce.getMessage(), ce);
        }
    }

    public boolean isVerbose() {
        // Unboxes the stored Boolean, so VERBOSE must have been set or this throws
        // NullPointerException.
        return (Boolean) this.params.get(RequestParameterType.VERBOSE);
    }

    public String getVersion() {
        return (String) this.params.get(RequestParameterType.VERSION);
    }

    // Setters

    /* Package scope */void addParameters(Map<RequestParameterType, Object> parameters) {
        // Entries with keys already present are overwritten.
        this.params.putAll(parameters);
    }

    /* Package scope */void setServletSuffix(String servletSuffix) {
        this.servletSuffix = servletSuffix;
    }

    /* Package scope */void setVerbose(boolean verbose) {
        this.params.put(RequestParameterType.VERBOSE, verbose);
    }

    /* Package scope */void setVersion(String version) {
        this.params.put(RequestParameterType.VERSION, version);
    }
}
