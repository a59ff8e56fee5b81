/*
 * Writes one-line diagnostic records about server requests to the logger named cmw.diag. Each
 * public method first checks that its level is enabled, so the text is only built when it will be
 * logged. createRequestLog then joins the operation with key="value" pairs for device, property,
 * client, application id, framework and request context, using createClientId and createTraceEntry
 * for the parts.
 */
package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagLogger {

    private static final Logger DIAG_LOGGER = LoggerFactory.getLogger("cmw.diag");

    /**
     * Audit records are written at info level, exactly like logInfo.
     */
    public static void logAudit(String operation, ServerConnectionHandler connection, Request req) {
        if (DIAG_LOGGER.isInfoEnabled()) {
            DIAG_LOGGER.info(createRequestLog(operation, connection, req));
        }
    }

    public static void logInfo(String operation, ServerConnectionHandler connection, Request req) {
        if (DIAG_LOGGER.isInfoEnabled()) {
            DIAG_LOGGER.info(createRequestLog(operation, connection, req));
        }
    }

    public static void logDebug(String operation, ServerConnectionHandler connection, Request req) {
        if (DIAG_LOGGER.isDebugEnabled()) {
            DIAG_LOGGER.debug(createRequestLog(operation, connection, req));
        }
    }

    /**
     * The request's header and body and the connection's client info are dereferenced without
     * checks, so each must be non-null. Example output: get device="D1" property="P"
     * client="ops@host1/42" applicationId="app" framework="RDA3" context="...".
     */
    private static String createRequestLog(String operation, ServerConnectionHandler connection, Request req) {
        StringBuilder logString = new StringBuilder().append(operation).append(" ")
                .append(createTraceEntry("device", req.getHeader().getDeviceName())).append(" ")
                .append(createTraceEntry("property", req.getHeader().getPropertyName())).append(" ")
                .append(createTraceEntry("client", createClientId(connection.getClientInfo()))).append(" ")
                .append(createTraceEntry("applicationId", connection.getClientInfo().getApplicationId())).append(" ")
                .append(createTraceEntry("framework", "RDA3")).append(" ")
                .append(createTraceEntry("context", req.getBody().getRequestContext()));
        return logString.toString();
    }

    /**
     * Builds user@host/pid, for example ops@host1/42.
     */
    private static String createClientId(RemoteHostInfo clientInfo) {
        return String.format("%s@%s/%d", clientInfo.getUserName(), clientInfo.getAddress().getHost(),
                clientInfo.getProcessId());
    }

    /**
     * A null value is written as <null>. Double quotes inside the value become single quotes, so a
     * value cannot close its quoted field early: a"b yields key="a'b".
     */
    private static String createTraceEntry(String key, Object value) {
        String s = value != null ? value.toString() : "<null>";
        return key + "=\"" + s.replaceAll("\"", "\'") + "\"";
    }
}
