/*
 * Builds the header block of a STOMP SEND frame for one log source and caches it as text. The
 * Builder collects host, system, subsystem and source name. The constructor adds process id,
 * process name, uid and version from ProcUtils and joins everything into newline-separated
 * "KEY:value" lines. validate is separate from build and reports the first empty mandatory field
 * on stderr, so a header can still be built with empty fields. The cached text is what
 * StompPackage writes at the top of each packet.
 */
package cern.cmw.log.logger.sources;

import cern.cmw.log.logger.util.ProcUtils;

public class Header {
    private static final char NEWLINE_CHAR = '\n';
    private final String cachedHeader;


    private Header(Builder headerBuilder) {
        final int pid = ProcUtils.INSTANCE.getPid();
        final String processName = ProcUtils.INSTANCE.getProcessName();
        final String uid = ProcUtils.INSTANCE.getUid();
        final String version = ProcUtils.INSTANCE.getVersion();
        final String applicationId = "uid=" + uid + ";" + "version=" + version;

        StringBuilder stringBuilder = new StringBuilder();
        // The destination topic ends with system, subsystem and source joined by dots; for
        // example, system "cmw", subsystem "cmw_log_core" and the default source give
        // /topic/CERN.CMW.LOG.LOGS.CMW.CMW_LOG_CORE.DEFAULT. The last line has no trailing
        // newline; StompPackage adds it.
        stringBuilder.append("SEND").append(NEWLINE_CHAR)
                .append("destination:").append("/topic/CERN.CMW.LOG.LOGS").append('.').append(headerBuilder.system)
                .append('.').append(headerBuilder.subSystem).append('.')
                .append(headerBuilder.sourceName).append(NEWLINE_CHAR)
                .append("HOST:").append(headerBuilder.hostName).append(NEWLINE_CHAR)
                .append("PROCESSNAME:").append(processName).append(NEWLINE_CHAR)
                .append("PID:").append(pid).append(NEWLINE_CHAR)
                .append("DOMAIN:").append(headerBuilder.system).append(NEWLINE_CHAR)
                .append("SUBDOMAIN:").append(headerBuilder.subSystem).append(NEWLINE_CHAR)
                .append("SOURCE:").append(headerBuilder.sourceName).append(NEWLINE_CHAR)
                .append("COPROCID:").append(applicationId);

        cachedHeader = stringBuilder.toString();
    }

    @Override
    public String toString() {
        return cachedHeader;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private static final String SOURCE_NAME_KEY = "sourceName";
        private static final String SUB_SYSTEM_KEY = "subDomain";
        private static final String SYSTEM_KEY = "domain";

        /**
         * Defaults: host name from ProcUtils, source name "DEFAULT", and system and subsystem
         * empty, so those two must be set for validate to pass.
         */
        private Field hostName = Field.of(ProcUtils.INSTANCE.getHostname());
        private Field.Uppercase system = Field.empty();
        private Field.Uppercase sourceName = Field.ofUppercase("DEFAULT");
        private Field.Uppercase subSystem = Field.empty();


        private Builder() {
        }

        public Header build() {
            return new Header(this);
        }

        public final Header.Builder setSystem(String newSystemName) {
            this.system = Field.ofUppercase(newSystemName);
            return this;
        }

        public final Header.Builder setHostName(String hostName) {
            this.hostName = Field.of(hostName);
            return this;
        }

        public final Header.Builder setSourceName(String newSourceName) {
            this.sourceName = Field.ofUppercase(newSourceName);
            return this;
        }

        public final Header.Builder setSubSystem(String newSubSystemName) {
            this.subSystem = Field.ofUppercase(newSubSystemName);
            return this;
        }

        /**
         * Short-circuit evaluation means only the first empty field is reported, checked in the
         * order system, subsystem, source.
         */
        public boolean validate(String loggerName) {
            return validateField(system, SYSTEM_KEY, loggerName)
                    && validateField(subSystem, SUB_SYSTEM_KEY, loggerName)
                    && validateField(sourceName, SOURCE_NAME_KEY, loggerName);
        }

        private boolean validateField(Field field, String fieldName, String loggerName) {
            if (field.isEmpty()) {
                System.err.println("No " + fieldName + " specified for cmw log appender. Please check log4j config. Disabling " + loggerName);
                return false;
            }
            return true;
        }
    }
}
