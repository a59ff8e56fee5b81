package cern.cmw.rda3.impl.transport.server;

import java.util.Arrays;

/**
 * <p>ServerFrameType class.</p>
 *
 */
public enum ServerFrameType {

    // single-frame command
    /** Constant <code>CONNECT_ACK</code> */
    CONNECT_ACK((byte) 0x01),
    /** Constant <code>REP</code> */
    REP((byte) 0x02),
    /** Constant <code>HB</code> */
    HB((byte) 0x03);

    private final byte[] byteRepresentation;

    private ServerFrameType(final byte id) {
        // Each type is a single byte, matched against one whole received frame.
        this.byteRepresentation = new byte[] { id };
    }

    byte[] getBytes() {
        return byteRepresentation;
    }

    /**
     * <p>fromBytes.</p>
     *
     * @param bytes an array of {@link byte} objects.
     * @return a {@link cern.cmw.rda3.impl.transport.server.ServerFrameType} object.
     */
    public static ServerFrameType fromBytes(final byte[] bytes) {
        for (final ServerFrameType frameType : values()) {
            if (Arrays.equals(frameType.byteRepresentation, bytes)) {
                return frameType;
            }
        }
        // Any frame that is not exactly one known byte is rejected, including empty or longer
        // frames.
        throw new IllegalArgumentException("invalid server frame '" + new String(bytes) + "'");
    }
}
