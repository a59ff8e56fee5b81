package cern.japc;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.StringUtils;
import cern.japc.factory.SelectorFactory;

/**
 * Static class that provides implementation-independent selector utilities.
 * Unless, packages better fit utility classes used by the underlaying
 * implementations. The factory of selectors is also bound to this class. The
 * factory method {@link SelectorFactory#newSelector(String)} sees the
 * implementation-dependent context and provides the proper selector
 * implementation. Thanks to this approach one doesn't need to know which
 * context is used and which implementation class should be returned with
 * <code>newSelector()</code>. It is always safer to use a factory method
 * instead of a constructor method when this is possible.
 * 
 * @see SelectorFactory#newSelector(String)
 */

public class Selectors {

    /** Special non-PPM selector that does not represent a specific timing. */
    public static final Selector NON_PPM_SELECTOR = SelectorFactory.newSelector(null);

    /** Suffix used to qualify a USER ALL selection. */
    public static final String USER_ALL_SUFFIX = ".USER.ALL";

    /**
     * Utility method that checks if a selector is a user all selector, it is
     * one that ends with ".USER.ALL"
     * 
     * @param selector
     *            the selector to be checked
     * @return true if the selector is a user all selector, false otherwise
     */
    public static boolean isUserAllSelector(Selector selector) {
        // A null selector is treated as not a user-all selector rather than as an error.
        if (selector == null) {
            return false;
        }
        return isUserAllSelector(selector.getId());
    }

    /**
     * Utility method that checks if a selector id is a user all selector, it is
     * one that ends with ".USER.ALL"
     * 
     * @param selectorId
     *            the selector id to be checked
     * @return true if the selector is a user all selector, false otherwise
     */
    public static boolean isUserAllSelector(String selectorId) {
        if (selectorId == null) {
            return false;
        }

        // The length check rejects an id that is just ".USER.ALL" with no timing domain before it.
        return (selectorId.length() > USER_ALL_SUFFIX.length()) && selectorId.endsWith(USER_ALL_SUFFIX);
    }

    /**
     * Create a user all selector, being one that selects all users within a
     * given timing domain
     * 
     * @param timingDomain
     *            the timing domain to create the selector for
     * @return a new selector that selects all users within the given timing
     *         domain
     */
    public static Selector createUserAllSelector(String timingDomain) {
        // SelectorFactory creates the selector, so the implementation type depends on the
        // factory's context.
        return SelectorFactory.newSelector(createUserAllSelectorId(timingDomain));
    }

    /**
     * Create the user all selector id, being one that selects all users within
     * a given timing domain
     * 
     * @param timingDomain
     *            the timing domain to create the selector id for
     * @return the selector id for a new selector that selects all users within
     *         the given timing domain
     */
    public static String createUserAllSelectorId(String timingDomain) {
        // A null or blank domain fails this assertion. The domain is upper-cased, so "lhc" gives
        // "LHC.USER.ALL".
        Assert.isTrue(StringUtils.hasText(timingDomain), "Invalid timing domain: " + timingDomain);
        return timingDomain.toUpperCase() + USER_ALL_SUFFIX;
    }

    /**
     * Extracts the timing domain element from the selector ID of the given
     * selector. Will throw an IllegalArgumentException if the selector id
     * format is unexpected.
     * 
     * @param selector
     *            the selector to extract the timing domain from
     * @return the timing domain
     * @deprecated use {@link #extractTimingDomain(Selector)} instead.
     */
    @Deprecated
    public static String extractAcceleratorCode(Selector selector) {
        return extractTimingDomain(selector);
    }

    /**
     * Extracts the timing domain element from the selector ID of the given
     * selector. Will throw an IllegalArgumentException if the selector id
     * format is unexpected.
     * 
     * @param selector
     *            the selector to extract the timing domain from
     * @return the timing domain
     */
    public static String extractTimingDomain(Selector selector) {
        // The null check here rejects a null selector with a message naming the argument, before
        // getId is called.
        Assert.argNotNull(selector, "selector");
        return extractTimingDomain(selector.getId());
    }

    /**
     * Extracts the timing domain element from the selector. Will throw an
     * IllegalArgumentException if the selector id format is unexpected.
     * 
     * @param selectorId
     *            the selector id to extract the timing domain from
     * @return the timing domain
     * @deprecated use {@link #extractTimingDomain(String)} instead.
     */
    @Deprecated
    public static String extractAcceleratorCode(String selectorId) {
        return extractTimingDomain(selectorId);
    }

    /**
     * Extracts the timing domain element from the selector ID of the given
     * selector. Will throw an IllegalArgumentException if the selector id
     * format is unexpected.
     * 
     * @param selectorId
     *            the selector to extract the timing domain from
     * @return the timing domain
     */
    public static String extractTimingDomain(String selectorId) {
        Assert.argNotNull(selectorId, "selector ID");
        int dotIndex = selectorId.indexOf('.');
        // A missing dot (index -1) or a leading dot (index 0) means there is no timing domain, so
        // the id is rejected.
        if (dotIndex <= 0) {
            throw new IllegalArgumentException("Unexpected selector format: " + selectorId
                    + ". Should be <timing domain>.<timing group>.<value>, ex. LEI.USER.XYZ");
        }
        // Only the text before the first dot is returned; for example "LEI.USER.XYZ" gives "LEI".
        return selectorId.substring(0, dotIndex);
    }
}
