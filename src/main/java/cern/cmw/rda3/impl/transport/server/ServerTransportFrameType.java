/*
 * Maps each server transport frame kind to a one-byte wire marker and back.
 */
package cern.cmw.rda3.impl.transport.server;

import java.util.Arrays;

enum ServerTransportFrameType {

    CLOSE_ALL(0x11), REP(0x12), MULTI_REP(0x13);

    private final byte[] byteRepresentation;

    private ServerTransportFrameType(int id) {
        this.byteRepresentation = new byte[] { (byte) id };
    }

    /**
     * Returns the internal array itself, so writing to it changes what fromBytes matches.
     */
    byte[] getBytes() {
        return this.byteRepresentation;
    }

    /**
     * The input must be exactly one byte: {0x12} gives REP, while an empty or longer array throws
     * IllegalArgumentException.
     */
    static ServerTransportFrameType fromBytes(byte[] bytes) {
        for (ServerTransportFrameType frameType : values()) {
            if (Arrays.equals(frameType.byteRepresentation, bytes)) {
                return frameType;
            }
        }
        throw new IllegalArgumentException("illegal server transport frame type");
    }
}
