package cern.cmw.rda3.impl.transport.client;

import java.util.Arrays;

/**
 * Defines all connection frame types.
 *
 */
public enum ClientFrameType {

    /**
     * Sent by the client when opening a new connection (establishing the session).
     */
    CONNECT((byte) 0x20),
    
    /**
     * Sent from client request
     */
    REQ((byte) 0x21),

    /**
     * Sent by client to indicate it is (still) connected (watchdog control for server).
     */
    HB((byte) 0x22);

    private final byte[] byteRepresentation;

    private ClientFrameType(byte id) {
        // Each frame type is a single byte, sent as a one-frame message part.
        this.byteRepresentation = new byte[]{ id};
    }

    byte[] getBytes() {
        return this.byteRepresentation;
    }

    /**
     * Converts a byte array into the corresponding connection frame type.
     *
     * @param bytes the bytes to be converted
     * @return the connection frame type corresponding to the bytes
     */
    public static ClientFrameType fromBytes(byte[] bytes) {
        // Matches only a one-byte array equal to a known type; anything else, including an empty
        // frame, throws.
        for (ClientFrameType frameType : values()) {
            if (Arrays.equals(frameType.byteRepresentation, bytes)) {
                return frameType;
            }
        }
        throw new IllegalArgumentException("illegal client frame type");
    }
}
