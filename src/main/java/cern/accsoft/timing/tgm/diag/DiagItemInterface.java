package cern.accsoft.timing.tgm.diag;

/**
 * Common interface for TGM diagnostics
 */
public interface DiagItemInterface {
    /**
     * Possible type of diagnostics
     */
    public enum DiagType {
        /**
         * Each constant is matched by one subclass: DiagStringItem, DiagUtcItem and DiagValueItem.
         */
        DiagString, DiagUtc, DiagValue
    };

    /**
     * @return Diag name
     */
    public String getName();

    /**
     * @return Diag type
     */
    public DiagType getDiagType();

    /**
     * @return Diag value as a string
     */
    public String getValueAsString();        

    /**
     * @return Diag value
     */
    public long getValue();

    /**
     * Clear value
     */
    public void clear();
}
