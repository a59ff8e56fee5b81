package cern.lsa.client.reference.impl;

import cern.japc.MapParameterDescriptor;
import cern.japc.Selector;
import cern.japc.Type;
import cern.japc.factory.SelectorFactory;
import cern.lsa.client.reference.ReferenceConstants;

import java.util.regex.Pattern;

import org.springframework.util.Assert;

/**
 * Helper class for Reference module.
 */
public class ReferenceUtils {
    
    /**
     * A timing user id looks like "<MACHINE>.USER.<NAME>", for example "SPS.USER.MD1", with
     * upper-case letters, digits and, in the name, underscores.
     */
    private static final Pattern MUX_SELECTOR_ID_PATTERN = Pattern.compile("^[A-Z0-9]+\\.USER\\.[A-Z0-9_]+$");

    /**
     * @param parameterDescriptor the descriptor to check
     * @return true if the timing user is mandatory for this parameter
     */
    public static boolean isMuxParameter(MapParameterDescriptor parameterDescriptor) {
        return parameterDescriptor.isCycleDependent();
    }

    /**
     * @param selector the selector to check
     * @return true if the selector is null or has no id
     */
    public static boolean isNonMuxSelector(Selector selector) {
        return selector == null || selector.getId() == null; 
    }

    /**
     * @param selector the selector to check
     * @return true if the selector is a timing user selector
     */
    public static boolean isMuxSelector(Selector selector) {
        if (!isNonMuxSelector(selector) && MUX_SELECTOR_ID_PATTERN.matcher(selector.getId()).matches()) {
            return true;
        }
        return false;
    }

    /**
     * @param selector the selector to check
     * @return true if the selector is ALL timing users selector
     */
    public static boolean isAllTimingUsersSelector(Selector selector) {
        // Checked by suffix only, so an id ending in ".USER.ALL" counts even if it does not match
        // the mux pattern.
        if (!isNonMuxSelector(selector) && selector.getId().endsWith(".USER.ALL")) {
            return true;
        }
        return false;
    }

    /**
     * @param selector the selector to check
     * @return an always-non-null selector
     */
    public static Selector checkAndStandardize(Selector selector) {
        // Null or id-less selectors all map to one shared constant, so they can be used as the
        // same key in the maps.
        if (isNonMuxSelector(selector)) {
            return ReferenceConstants.NON_MUX_SELECTOR;
        }
        
        if (isAllTimingUsersSelector(selector)) {
            return selector;
        }
        if (isMuxSelector(selector)) {
            return selector;
        }

        // Any other id, such as a lower-case one, is rejected.
        throw new IllegalArgumentException("Wrong timing user format in the selector: " + selector.getId());
    }
    
    /**
     * @param selector the selector to check
     * @throws IllegalArgumentException iff the selector is ALL timing users selector
     */
    public static void checkNotAllTimingUserSelector(Selector selector) {
        if (isAllTimingUsersSelector(selector)) {
            throw new IllegalArgumentException("Impossible to use ALL timing users. Selector used: " + selector);
        }
    }

    public static Selector convertLsaUserToStandardSelector(String lsaUser) {
        // An LSA user for all timing users maps to the non-mux selector, not to an ALL selector.
        return lsaUser.endsWith(".USER.ALL")  
                ? ReferenceConstants.NON_MUX_SELECTOR 
                : SelectorFactory.newSelector(lsaUser);
    }
    
    public static Selector toAllSelector(Selector selector) {
        Assert.isTrue(isMuxSelector(selector), "Impossible to find ALL-selector for non-mux selector");
        if (isAllTimingUsersSelector(selector)) {
            return selector;
        }
        String timingUser = selector.getId();
        // The last segment is replaced, for example "SPS.USER.MD1" becomes "SPS.USER.ALL".
        int lastDotIndex = timingUser.lastIndexOf('.');
        return SelectorFactory.newSelector(timingUser.substring(0, lastDotIndex + 1) + "ALL");
    }
    
    public static void checkParameterIsSimple(String parameterName, MapParameterDescriptor mapParameterDescriptor) {
        Assert.isTrue(Type.SIMPLE.equals(mapParameterDescriptor.getType()), 
                "Only simple parameters are supported. " + parameterName + " is not simple");
    }
}
