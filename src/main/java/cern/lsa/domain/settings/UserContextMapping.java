package cern.lsa.domain.settings;

/**
 * Mapping between a user and a stand-alone context. The kind of action behind a mapping is given by
 * {@link #getOperationType()}.
 * 
 */
public interface UserContextMapping {
    /**
     * Returns the name of the user
     * 
     * @return the user
     */
    String getUser();

    /**
     * Returns the name of the context the user is mapped to
     * 
     * @return the name of the mapped context
     */
    String getContextName();

    /**
     * Returns the timestamp when this mapping was created
     * 
     * @return the timestamp
     */
    long getMappingTimestamp();

    /**
     * Returns whether the mapping relates to a context marked as resident or not.
     * 
     * @return if the mapping relates to a resident context.
     */
    Boolean isResident();

    /**
     * Returns the operation being performed on this mapping (INSERT - DELETE - UPDATE)
     * 
     * @return the operation being performed on this mapping
     */
    OperationType getOperationType();

    /**
     * Returns the name of the parent context
     * 
     * @return parent name or null
     */
    String getContextParent();

    enum OperationType {
        /**
         * Each constant is tied to a one-letter code, which is used when parsing text into an
         * operation type.
         */
        INSERT("I"),  DELETE("D"), UPDATE("U");
        private final String opTypeName;

        OperationType(String opTypeName) {
            this.opTypeName = opTypeName;
        }

        /**
         * Parses the one-letter code case-insensitively, so "i" and "I" both give INSERT.
         */
        public static OperationType fromString(String text) {
            if (text != null) {
                for (OperationType opType : OperationType.values()) {
                    if (text.equalsIgnoreCase(opType.opTypeName)) {
                        return opType;
                    }
                }
            }
            // Null or unknown text, including a full constant name such as "INSERT", ends here
            // with an exception.
            throw new IllegalArgumentException("No enum constant for text " + text);
        }
    }

    /**
     * Compares mappings by name rather than by full equality.
     */
    boolean equalByName(UserContextMapping ucm);
}
