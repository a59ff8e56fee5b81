package cern.accsoft.timing.tgm.spi;

import java.io.Serializable;

public interface EthServerSI extends Serializable {

    /**
     * Each constant is a separate bit of getServiceMask, so one server can offer several services
     * by OR-ing the bits, for example 0x01|0x08 gives 0x09.
     */
    public final static byte MASK_SERVER_EVENT_DIST = 0x01; // 2^0

    public final static byte MASK_SERVER_HISTORY = 0x02; // 2^1

    public final static byte MASK_SERVER_EVENT = 0x04; // 2^2

    public final static byte MASK_SERVER_HTTP = (byte) 0x08; // 2^3

    /**
     * @return name of ethernet server as DNS name
     */
    public String getName();

    /**
     * @return short name of ethernet server (concerns ericsson nodes only)
     */
    public String getShortName();

    /**
     * @return service mask of ethernet server
     */
    public byte getServiceMask();

    /**
     * @return service mask of ethernet server as string
     */
    public String getServiceMaskAsString();
}
