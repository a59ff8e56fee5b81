package cern.lsa.domain.cern.commons;

/**
 * Some CERN specific constants.
 */
public class LsaCernConstants {

    /**
     * One message shared by both private constructors below.
     */
    private static final String THIS_CLASS_MUST_NOT_BE_INSTANTIATED = "This class must not be instantiated.";

    /**
     * Throws rather than returning, so even reflective instantiation fails.
     */
    private LsaCernConstants() {
        throw new IllegalStateException(THIS_CLASS_MUST_NOT_BE_INSTANTIATED);
    }


    /**
     * Attribute names that are used by the DRIVE tool for controlling the device-properties.
     */
    public static final class DriveConstants {

        /**
         * Special attribute to communicate a transaction id to the LSA-algorithms while time-domain is switched on. By
         * default this parameter is not needed, but some special algorithms may need a transactionId on time-domain
         * requests, this attribute can be used for this
         */
        public static final String ATTR_TRANSACTION_ID = "DriveConstants.transactionId";

        /**
         * When this parameter is set to true and the {@link DriveConstants#ATTR_TIME_TO_REACH_NEW_VALUES} is set to a
         * value greater zero, then the system builds functions going from the current values to the requested new
         * values instead of using constant functions. The parameter has no effect if the
         * {@link DriveConstants#ATTR_TIME_TO_REACH_NEW_VALUES} is zero.
         */
        public static final String ATTR_FUNCTIONS_TO_REACH_NEW_VALUES = "DriveConstants.functionsToReachNewValues";

        /**
         * In time-domain, the system by default constructs functions starting exactly at the requested date by
         * concatenating a function going to the requested values. In some operational situations it may take some time
         * until the new values are applied. for example if a PC is power-cycled and it is needed to reset the digital
         * circuit breaker before we continue to change the current. To cope with such situations this parameter can be
         * used, it specifies how long before we continue.
         * <p>
         * The parameter has no effect if {@link DriveConstants#ATTR_FUNCTIONS_TO_REACH_NEW_VALUES} is not set to true.
         */
        public static final String ATTR_TIME_TO_REACH_NEW_VALUES = "DriveConstants.timeToReachNewValue";

        /**
         * The nested holder is guarded the same way, since it holds only string keys.
         */
        private DriveConstants() {
            throw new IllegalStateException(THIS_CLASS_MUST_NOT_BE_INSTANTIATED);
        }
    }

}
