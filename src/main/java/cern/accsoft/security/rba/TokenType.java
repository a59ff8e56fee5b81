package cern.accsoft.security.rba;

/**
 * Specifies a type of the {@link RBAToken}.
 * 
 */
public enum TokenType {
    /** Token is application. */
    APPLICATION,
    /** Token is a master one. */
    MASTER,
    /** Token is a local master one. */
    LOCAL_MASTER;

    /**
     * @return <code>true</code> if this is a (local) master token
     */
    public boolean isMaster() {
        return MASTER == this || LOCAL_MASTER == this;
    }

    /**
     * @return <code>true</code> if this is an application token {@link #APPLICATION} or <code>false</code> if it is a
     *         master token {@link #MASTER} or local master {@link #LOCAL_MASTER}
     */
    public boolean isApplication() {
        return APPLICATION == this;
    }

    /**
     * Retrieves a {@link TokenType} based on the position index.
     * 
     * @param index index of the token
     * @return token type based on index
     */
    public static TokenType fromIndex(int index) {
        // The index is the declaration position: 0 APPLICATION, 1 MASTER, 2 LOCAL_MASTER.
        // Reordering constants changes this mapping. Out-of-range indexes throw
        // ArrayIndexOutOfBoundsException.
        TokenType[] tokenTypes = TokenType.class.getEnumConstants();
        return tokenTypes[index];
    }

};
