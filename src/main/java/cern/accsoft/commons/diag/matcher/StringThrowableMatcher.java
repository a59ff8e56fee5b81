package cern.accsoft.commons.diag.matcher;

import cern.accsoft.commons.util.StringUtils;

/**
 * <p>
 * Matcher implementation which takes into account 2 parameters: the beginning of the {@link Throwable}'s class name and
 * the potential pattern of the {@link Throwable}'s text (by default its message). Note that the stack trace is not part
 * of the tested text (in order to allow for a more meaningful matching).
 * </p>
 */
public class StringThrowableMatcher extends AbstractThrowableMatcher {

    /**
     * Prefix of the canonical class name. Null or empty means the class is not checked.
     */
    private String throwableClassNamePattern = null;
    /** always low-case for case-insensitive comparison */
    private String throwableTextPatternLowerCase = null;

    /**
     * @param name
     */
    protected StringThrowableMatcher(final String name) {
        super(name);
    }

    /**
     * @param name
     * @param hintString
     * @param hintUrl
     * @param contactUrl
     * @param throwableClassNamePattern the beginning of the full Class name: set null if not wanted
     * @param throwableMessagePattern
     */
    public StringThrowableMatcher(final String name,
            final String hintString,
            final String hintUrl,
            final String contactUrl,
            final String throwableClassNamePattern,
            final String throwableMessagePattern) {
        super(name);

        setHintString(hintString);
        setHintUrl(hintUrl);
        setContactUrl(contactUrl);

        // logic of match
        setThrowableClassNamePattern(throwableClassNamePattern);
        setThrowableTextPattern(throwableMessagePattern);
    }

    /**
     * Every configured pattern must hold, and an unset one counts as satisfied. On success it
     * returns the throwable itself.
     */
    @Override
    protected Throwable checkMatching(final Throwable throwable) {
        if (isCriteriaSpecified() && isThrowableClassNamePatternSatisfied(throwable)
                && isThrowableTextPatternSatisfied(throwable)) {
            return throwable;
        } else {
            return null;
        }
    }

    /**
     * When neither pattern is set, a warning is logged on every call, not once.
     */
    private boolean isCriteriaSpecified() {
        boolean criteriaSpecified = StringUtils.hasLength(throwableTextPatternLowerCase)
                || StringUtils.hasLength(throwableClassNamePattern);
        if (!criteriaSpecified) {
            this.logger.warn("no matching criteria specified: matcher ignored");
        }
        return criteriaSpecified;
    }

    private boolean isThrowableClassNamePatternSatisfied(final Throwable throwable) {
        // first of all the Throwable name
        if (!StringUtils.hasLength(throwableClassNamePattern)) {
            return true;
        } else if (throwable == null) {
            return false;
        } else {
            // Plain case-sensitive prefix test. "java.io" matches java.io.IOException and also any
            // class in a package such as "java.iox".
            // Anonymous and local classes have no canonical name, so their binary name is used.
            String className = throwable.getClass().getCanonicalName();
            if (className == null) {
                className = throwable.getClass().getName();
            }
            return className.startsWith(throwableClassNamePattern);
        }
    }

    private boolean isThrowableTextPatternSatisfied(final Throwable throwable) {
        // then the pattern to be contained in the Throwable's text
        if (!StringUtils.hasLength(throwableTextPatternLowerCase)) {
            return true;
        } else {
            if (throwable == null) {
                return false;
            } else {
                // Only the text test is case-insensitive. Overrides of convertThrowableToText must
                // not return null, since the result is lower-cased directly.
                return convertThrowableToText(throwable).toLowerCase().contains(throwableTextPatternLowerCase);
            }
        }
    }

    /**
     * <p>
     * Method to be redefined by subclasses.
     * </p>
     *
     * @param throwable
     * @return the {@link String} on which the pattern compliance will be compared
     */
    protected String convertThrowableToText(final Throwable throwable) {
        // by default, only the message is checked
        if (throwable.getMessage() == null) {
            // A null message becomes empty text, so a text pattern never matches a throwable
            // without a message.
            return "";
        } else {
            return throwable.getMessage();
        }
    }

    /**
     * @param throwableClassNamePattern the beginning of the full class name of the matching {@link Throwable}
     */
    protected void setThrowableClassNamePattern(final String throwableClassNamePattern) {
        // Stored as given, not lower-cased, because the class prefix test is case-sensitive.
        this.throwableClassNamePattern = throwableClassNamePattern;
    }

    /**
     * @param throwableTextPattern the {@link String} chain to be present in the text of the {@link Throwable} (see
     *                             {@link #convertThrowableToText(Throwable)}): it is not case-sensitive
     */
    protected void setThrowableTextPattern(final String throwableTextPattern) {
        // avoid case-sensitivity
        this.throwableTextPatternLowerCase = (throwableTextPattern == null) ? throwableTextPattern
                : throwableTextPattern.toLowerCase();
    }

}
