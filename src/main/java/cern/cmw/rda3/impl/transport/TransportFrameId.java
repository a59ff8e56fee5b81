package cern.cmw.rda3.impl.transport;

/**
 * A common place to declare the frame IDs for all the calls in the transport.
 */
public interface TransportFrameId {

    /**
     * The high nibble groups frames: 0x0 server, 0x1 server transport, 0x2 client, 0x3 client
     * transport.
     */
    byte SERVER_CONNECT_ACK = 0x01;
    byte SERVER_REP = 0x02;
    byte SERVER_HB = 0x03;

    byte SERVER_TRANSPORT_CLOSE_ALL = 0x11;
    byte SERVER_TRANSPORT_REP = 0x12;
    byte SERVER_TRANSPORT_MULTI_REP = 0x13;

    byte CLIENT_CONNECT = 0x20;
    byte CLIENT_REQ = 0x21;
    byte CLIENT_HB = 0x22;

    byte CLIENT_TRANSPORT_CONNECT = 0x30;
    byte CLIENT_TRANSPORT_CLOSE = 0x31;
    byte CLIENT_TRANSPORT_CLOSE_ALL = 0x32;
    byte CLIENT_TRANSPORT_REQ = 0x33;
}
