package cern.japc.ext.cmwrda3;

import cern.accsoft.security.rba.RBAToken;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.factory.SelectorFactory;
import cern.rba.util.lookup.RbaTokenLookup;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

public class JapcRdaUtils {

    /**
     * Obsolete "ALL" selector handling stays off unless this system property is set to true.
     */
    private static final String SYSPROP_ALL_SELECTOR_SUPPORTED = "japc.cmwrda3.obsolete.all.selector.supported";
    private static final boolean ALL_SELECTOR_SUPPORTED = Boolean.getBoolean(SYSPROP_ALL_SELECTOR_SUPPORTED);

    private static final PrefixSuffixComparator PREFIX_SUFFIX_COMPARATOR = new PrefixSuffixComparator();

    public static SessionContext getSessionContext(ClientService clientService) {
        SessionContext context;
        RBAToken rbaToken = RbaTokenLookup.findMiddleTierRbaToken();
        if (rbaToken != null) {
            context = clientService.getSessionFactory().getSessionContext(rbaToken.getEncoded());
        } else {
            context = null;
        }

        return context;
    }

    /**
     * Null selector or null id both give the empty string, which the request treats as no
     * selector; with the obsolete flag set, "ALL" in any case also maps to empty.
     */
    public static String convertSelectorAsString(Selector selector) {
        if (selector == null) {
            return "";
        }
        if (selector.getId() == null) {
            return "";
        }

        if (ALL_SELECTOR_SUPPORTED) {
            String selectorString = selector.getId().toUpperCase();
            if ("ALL".equals(selectorString)) {
                return "";
            }
        }
        return selector.getId();
    }

    /**
     * Checks if the specified tag is a header tag.
     * 
     * @param tag
     *            data tag
     * @return <code>true</code> if the specified data tag is a header data,
     *         <code>false</code> otherwise
     */
    static boolean isHeaderTag(String tag) {
        // check all header tags
        if (JapcRdaConstants.TIMESTAMP_DOUBLE_TAG.equals(tag)) {
            return true;
        } else if (JapcRdaConstants.TIMESTAMP_ARRAY_TAG.equals(tag)) {
            return true;
        } else if (JapcRdaConstants.TIMENANO_TAG.equals(tag)) {
            return true;
        } else if (JapcRdaConstants.ACQ_STAMP_TAG.equals(tag)) {
            return true;
        } else if (JapcRdaConstants.CYCLE_STAMP_TAG.equals(tag)) {
            return true;
        } else if (JapcRdaConstants.CYCLEID_TAG.equals(tag)) {
            return true;
        } else if (JapcRdaConstants.CYCLE_NAME_TAG.equals(tag)) {
            return true;
        } else if (JapcRdaConstants.SC_NUMBER_TAG.equals(tag)) {
            return true;
        } else if (JapcRdaConstants.UPDATE_FLAGS_TAG.equals(tag)) {
            return true;
        }
        // it is not a header tag
        return false;
    }

    /**
     * Sort data tags for reading taking to account prefixes and suffixes. The
     * default property is always read as the first one while the meta properties
     * (having suffixes _max,_min,_units) after there default one.
     * 
     * @param dataTags
     *            list of data tags
     * @return sorted list
     */
    static String[] sortDataTagsForReading(String[] dataTags) {
        Arrays.sort(dataTags, PREFIX_SUFFIX_COMPARATOR);
        return dataTags;
    }

    /**
     * Orders only by weight 0 or 1; it does not compare names, so it relies on the stable sort to
     * keep the original order within each group.
     */
    static class PrefixSuffixComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            int weight1 = getWeight(str1);
            int weight2 = getWeight(str2);

            if (weight1 < weight2) {
                return -1;
            } else if (weight1 > weight2) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Return the weight for a property. The weight is computed based on
         * suffixes attached to a property. If a property has no suffix then the
         * weight is equal to 0. If a property has a suffix then the weight is
         * equal to 1.
         * 
         * @param str
         *            a property to compute its weight
         * @return weight of a property according to the specified rules
         */
        private int getWeight(String str) {
            if (str.endsWith(JapcRdaConstants.MAX_SUFFIX_LC) || str.endsWith(JapcRdaConstants.MAX_SUFFIX_UC)) {

                return 1;
            }
            if (str.endsWith(JapcRdaConstants.MIN_SUFFIX_LC) || str.endsWith(JapcRdaConstants.MIN_SUFFIX_UC)) {

                return 1;
            }
            if (str.endsWith(JapcRdaConstants.UNITS_SUFFIX_LC) || str.endsWith(JapcRdaConstants.UNITS_SUFFIX_UC)) {

                return 1;
            }
            if (str.endsWith(JapcRdaConstants.STATUS_SUFFIX_LC) || str.endsWith(JapcRdaConstants.STATUS_SUFFIX_UC)) {

                return 1;
            }
            if (str.endsWith(JapcRdaConstants.MIN_X_SUFFIX_LC) || str.endsWith(JapcRdaConstants.MIN_X_SUFFIX_UC)) {

                return 1;
            }
            if (str.endsWith(JapcRdaConstants.MAX_X_SUFFIX_LC) || str.endsWith(JapcRdaConstants.MAX_X_SUFFIX_UC)) {

                return 1;
            }
            if (str.endsWith(JapcRdaConstants.UNITS_X_SUFFIX_LC) || str.endsWith(JapcRdaConstants.UNITS_X_SUFFIX_UC)) {

                return 1;
            }

            return 0;
        }
    }

    /**
     * Builds the exception reflectively, so the given class needs public constructors of the
     * matching shapes; if one is missing, the trace is printed and null is returned, which a
     * caller that throws it would turn into a NullPointerException.
     */
    public static <T extends ParameterException> T createParameterException(Class<T> clazz, RdaException rex) {
        T pex = null;
        // Falls back to the exception class name so the message is never null.
        String msg = rex.getMessage() == null ? rex.getClass().getName() : rex.getMessage();
        if (rex instanceof ServerException) {
            ServerException srex = (ServerException) rex;
            AcquiredContext acontext = srex.getAcquiredContext();

            // Server errors that carry an acquired context keep its acquisition stamp, cycle stamp
            // and cycle name in the new exception.
            if (acontext != null) {
                try {
                    Constructor<T> c = clazz.getConstructor(new Class<?>[] { String.class, Throwable.class, long.class,
                            long.class, Selector.class });
                    pex = c.newInstance(new Object[] { msg, srex, acontext.getAcqStamp(), acontext.getCycleStamp(),
                            SelectorFactory.newSelector(acontext.getCycleName()) });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    Constructor<T> c = clazz.getConstructor(new Class<?>[] { String.class, Throwable.class });
                    pex = c.newInstance(new Object[] { msg, rex });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                Constructor<T> c = clazz.getConstructor(new Class<?>[] { String.class, Throwable.class });
                pex = c.newInstance(new Object[] { msg, rex });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return pex;
    }

}
