package cern.accsoft.commons.diag.matcher;

import cern.accsoft.commons.util.StringUtils;

/**
 * <p>
 * Matcher implementation which takes into account 2 parameters: the root {@link Throwable} and the potential pattern
 * of the exception's message
 * </p>
 */
public class ExceptionClassThrowableMatcher extends AbstractThrowableMatcher {

    /**
     * Either criterion may be null, but at least one must be set or the matcher never matches.
     */
    private Class<? extends Throwable> rootThrowable = null;
    /** always low-case for case-insensitive comparison */
    private String throwableMessagePatternLowerCase = null;

    /**
     * @param name
     */
    protected ExceptionClassThrowableMatcher(final String name) {
        super(name);
    }

    /**
     * @param name
     * @param hintString
     * @param hintUrl
     * @param contactUrl
     * @param rootThrowable            the {@link Throwable} type to match: set null if not wanted
     * @param throwableMessagePattern  set null if not wanted
     */
    public ExceptionClassThrowableMatcher(final String name,
            final String hintString,
            final String hintUrl,
            final String contactUrl,
            final Class<? extends Throwable> rootThrowable,
            final String throwableMessagePattern) {
        super(name);

        setHintString(hintString);
        setHintUrl(hintUrl);
        setContactUrl(contactUrl);

        // logic of match
        setRootThrowable(rootThrowable);
        setThrowableMessagePattern(throwableMessagePattern);
    }

    /**
     * Every criterion that is set must hold, and an unset one counts as satisfied. On success it
     * returns the throwable itself, never a narrower part.
     */
    @Override
    protected Throwable checkMatching(final Throwable throwable) {
        if (isCriteriaSpecified() && isRootThrowableSatisfied(throwable)
                && isThrowableMessagePatternSatisfied(throwable)) {
            return throwable;
        } else {
            return null;
        }
    }

    /**
     * When unconfigured, this warns on every check rather than once.
     */
    private boolean isCriteriaSpecified() {
        boolean criteriaSpecified = StringUtils.hasLength(throwableMessagePatternLowerCase) || (rootThrowable != null);
        if (!criteriaSpecified) {
            this.logger.warn("no matching criteria specified: matcher ignored");
        }
        return criteriaSpecified;
    }

    private boolean isRootThrowableSatisfied(final Throwable throwable) {
        // first of all the Throwable type
        if (rootThrowable == null) {
            return true;
        } else if (throwable == null) {
            return false;
        } else {
            // isInstance also accepts subclasses, so a type of IOException matches a
            // FileNotFoundException.
            return rootThrowable.isInstance(throwable);
        }
    }

    private boolean isThrowableMessagePatternSatisfied(final Throwable throwable) {
        // then the message to be contained in the original Throwable's Message
        if (!StringUtils.hasLength(throwableMessagePatternLowerCase)) {
            return true;
        } else {
            if ((throwable == null) || (throwable.getMessage() == null)) {
                return false;
            } else {
                // Case-insensitive substring test on the message only. Pattern "Timeout" matches
                // "Read TIMEOUT occurred", and a null message never matches.
                return throwable.getMessage().toLowerCase().contains(throwableMessagePatternLowerCase);
            }
        }
    }

    protected void setRootThrowable(final Class<? extends Throwable> rootThrowable) {
        this.rootThrowable = rootThrowable;
    }

    /**
     * The pattern is lowered once here, so each check only lowers the message. An empty pattern
     * counts as unset.
     */
    protected void setThrowableMessagePattern(final String throwableTextPattern) {
        // avoid case-sensitivity
        this.throwableMessagePatternLowerCase = (throwableTextPattern == null) ? throwableTextPattern
                : throwableTextPattern.toLowerCase();
    }

}
