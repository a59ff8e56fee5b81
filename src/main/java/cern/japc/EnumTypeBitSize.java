package cern.japc;

/**
 * The representation an enumeration's codes take on the wire: an integer of the given width, or
 * the symbol as a string.
 */
public enum EnumTypeBitSize {
    /**
     * BYTE to LONG give the integer width; STRING sends symbols.
     */
    BYTE, SHORT, INT, LONG, STRING
}
