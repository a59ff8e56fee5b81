package cern.cmw.rda3.impl.transport.client;

import java.util.Arrays;

/**
 * Frame types used by ClientTransport and ClientDispatcher to exchange data on
 * the inproc "control socket".
 *
 */
enum ClientTransportFrameType {

    /**
     * Directive to ask to the client to connect to a new server.
     */
    CONNECT((byte) 0x30), 
    
    /**
     * Directive to ask to the client to close connection to a server.
     */
    CLOSE((byte) 0x31), 
    
    /**
     * Directive to ask the client to close all connection and stop execution.
     */
    CLOSE_ALL((byte) 0x32),
    
    /**
     * Directive to ask the client to send a request to server.
     */
    REQ((byte) 0x33);
    
    private final byte[] byteRepresentation;

    private ClientTransportFrameType(byte id) {
        // Each value is one byte, distinct from ClientFrameType codes, so frames from the two
        // protocols cannot be confused.
        this.byteRepresentation = new byte[]{ id};
    }

    byte[] getBytes() {
        return this.byteRepresentation;
    }

    /**
     * Converts a byte array into the corresponding client transport frame type.
     * 
     * @param bytes the bytes to be converted
     * @return the corresponding client transport frame type
     */
    static ClientTransportFrameType fromBytes(byte[] bytes) {
        // Any frame that is not exactly one known byte throws, and handleClientCall logs and skips
        // it.
        for (ClientTransportFrameType frameType : values()) {
            if (Arrays.equals(frameType.byteRepresentation, bytes)) {
                return frameType;
            }
        }
        throw new IllegalArgumentException("illegal client transport frame type");
    }
}
