/*
 * Holds the interpreted result of analysing a throwable: problem domain, matcher name, display
 * message, two stack-trace texts, and hint and contact details. Instances come only from the
 * nested builder, because the constructor and all setters are private, so a descriptor cannot
 * change after build() returns. The builder starts from defaults or from a copy of an existing
 * descriptor and is filled through chained calls. build() checks the required fields before
 * copying them across.
 */
package cern.accsoft.commons.diag;

import cern.accsoft.commons.util.Assert;

import java.io.Serializable;

/**
 * The parsed/interpreted information from a {@link Throwable}.
 * <p>
 * This object is immutable and can be built using the {@link ThrowableDescriptorBuilder}.
 * </p>
 */
public class ThrowableDescriptor implements Serializable {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to "UNKNOWN" via the builder, but can still be null when a caller passes null, as
     * AbstractThrowableMatcher does when no domain was set on it.
     */
    private String problemDomain;
    private String matcherName;
    private String message;
    /**
     * AbstractThrowableMatcher stores here a summary of class names and messages along the whole
     * cause chain, not printed stack frames.
     */
    private String matchedThrowableStackTrace;
    /**
     * Never null after build(), because a null value is replaced by the matched trace text.
     */
    private String fullThrowableStackTrace;
    private String hintString;
    private String hintUrl;
    private String contactUrl;

    /**
     * Use the {@link ThrowableDescriptorBuilder} to instantiate this class.
     */
    private ThrowableDescriptor() {
    }

    public String getProblemDomain() {
        return problemDomain;
    }

    public String getMatcherName() {
        return matcherName;
    }

    public String getHintString() {
        return hintString;
    }

    public String getHintUrl() {
        return hintUrl;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getMatchedThrowableStackTrace() {
        return matchedThrowableStackTrace;
    }

    public String getFullThrowableStackTrace() {
        return fullThrowableStackTrace;
    }

    /**
     * Private setters keep the descriptor unchangeable once built; only the nested builder, which
     * can reach private members, calls them.
     */
    private void setProblemDomain(final String problemDomain) {
        this.problemDomain = problemDomain;
    }

    private void setMatcherName(final String matcherName) {
        this.matcherName = matcherName;
    }

    private void setMessage(final String message) {
        this.message = message;
    }

    private void setMatchedThrowableStackTrace(final String matchedThrowableStackTrace) {
        this.matchedThrowableStackTrace = matchedThrowableStackTrace;
    }

    private void setFullThrowableStackTrace(final String fullThrowableStackTrace) {
        this.fullThrowableStackTrace = fullThrowableStackTrace;
    }

    private void setHintString(final String hintString) {
        this.hintString = hintString;
    }

    private void setHintUrl(final String hintUrl) {
        this.hintUrl = hintUrl;
    }

    private void setContactUrl(final String contactUrl) {
        this.contactUrl = contactUrl;
    }

    /**
     * Null fields print as "null", and the matched trace appears under the label RootStackTrace.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("\n Problem domain=[");
        sb.append(getProblemDomain());
        sb.append("]\n Matcher Name=[");
        sb.append(getMatcherName());
        sb.append("]\n Hint String=[");
        sb.append(getHintString());
        sb.append("]\n Hint URL=[");
        sb.append(getHintUrl());
        sb.append("]\n Contact URL=[");
        sb.append(getContactUrl());
        sb.append("]\n message=[");
        sb.append(getMessage());
        sb.append("]\n RootStackTrace=[");
        sb.append(getMatchedThrowableStackTrace());
        sb.append("]\n FullStackTrace=[");
        sb.append(getFullThrowableStackTrace());
        sb.append("]");

        return sb.toString();
    }

    /**
     * Each setter returns this, so calls chain; build() copies the current values into a new
     * descriptor, so one builder can produce several descriptors.
     */
    public static class ThrowableDescriptorBuilder {

        /**
         * Defaults apply to fields never set: "UNKNOWN" for the domain and empty strings
         * elsewhere, so a bare build() succeeds.
         */
        private String problemDomain = "UNKNOWN";
        private String matcherName = "";
        private String message = "";
        private String matchedThrowableStackTrace = "";
        private String fullThrowableStackTrace = "";

        private String hintString = "";
        private String hintUrl = "";
        private String contactUrl = "";

        public ThrowableDescriptorBuilder() {
            super();
        }

        /**
         * Copies every field of an existing descriptor so a single value can be changed, e.g. new
         * ThrowableDescriptorBuilder(d).hintUrl(u).build(); the argument must not be null because
         * its getters are called directly.
         */
        public ThrowableDescriptorBuilder(ThrowableDescriptor descriptor) {
            this.problemDomain = descriptor.getProblemDomain();
            this.matcherName = descriptor.getMatcherName();
            this.message = descriptor.getMessage();
            this.matchedThrowableStackTrace = descriptor.getMatchedThrowableStackTrace();
            this.fullThrowableStackTrace = descriptor.getFullThrowableStackTrace();
            this.hintString = descriptor.getHintString();
            this.hintUrl = descriptor.getHintUrl();
            this.contactUrl = descriptor.getContactUrl();
        }

        /**
         * Setters accept null; a null only causes a failure for the three fields checked in
         * build().
         */
        public ThrowableDescriptorBuilder problemDomain(final String _problemDomain) {
            this.problemDomain = _problemDomain;
            return this;
        }

        public ThrowableDescriptorBuilder matcherName(final String _matcherName) {
            this.matcherName = _matcherName;
            return this;
        }

        public ThrowableDescriptorBuilder message(final String _message) {
            this.message = _message;
            return this;
        }

        public ThrowableDescriptorBuilder matchedThrowableStackTrace(final String _matchedThrowableStackTrace) {
            this.matchedThrowableStackTrace = _matchedThrowableStackTrace;
            return this;
        }

        public ThrowableDescriptorBuilder fullThrowableStackTrace(final String _fullThrowableStackTrace) {
            this.fullThrowableStackTrace = _fullThrowableStackTrace;
            return this;
        }

        public ThrowableDescriptorBuilder hintString(final String _hintString) {
            this.hintString = _hintString;
            return this;
        }

        public ThrowableDescriptorBuilder hintUrl(final String _hintUrl) {
            this.hintUrl = _hintUrl;
            return this;
        }

        public ThrowableDescriptorBuilder contactUrl(final String _contactUrl) {
            this.contactUrl = _contactUrl;
            return this;
        }

        /**
         * Only matcher name, message and matched trace must be non-null here; domain, hints and
         * contact URL may be null, and empty strings pass.
         */
        public ThrowableDescriptor build() {
            Assert.argNotNull(matcherName, "matcherName");
            Assert.argNotNull(message, "message");
            Assert.argNotNull(matchedThrowableStackTrace, "matchedThrowableStackTrace");

            ThrowableDescriptor descriptor = new ThrowableDescriptor();

            descriptor.setProblemDomain(problemDomain);
            descriptor.setMatcherName(matcherName);
            descriptor.setMessage(message);
            descriptor.setMatchedThrowableStackTrace(matchedThrowableStackTrace);
            // This fallback keeps both trace fields filled: with matched trace "IOException [x]"
            // and a null full trace, both getters return "IOException [x]".
            descriptor.setFullThrowableStackTrace((fullThrowableStackTrace != null) ? fullThrowableStackTrace
                    : matchedThrowableStackTrace);
            descriptor.setHintString(hintString);
            descriptor.setHintUrl(hintUrl);
            descriptor.setContactUrl(contactUrl);

            return descriptor;
        }
    }
}
