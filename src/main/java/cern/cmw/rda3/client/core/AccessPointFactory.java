package cern.cmw.rda3.client.core;

/**
 * A factory for the creation of all access point building blocks: connections, devices and access points. It is
 * recommended to implement this factory to be stateless, however it is not a requirement.
 * <p>
 * Since builder doesn't manage lifetime of the creates objects sometimes it requires to explicitly close it.
 */
public interface AccessPointFactory extends AutoCloseable {
    /**
     * Create {@link ClientConnection} from passed information.
     *
     * @param name connection name
     * @return instance of the new {@link ClientConnection}
     */
    ClientConnection createConnection(String name);

    /**
     * Create {@link DeviceHandle} from passed information.
     *
     * @param name device name
     * @param conn connection
     * @return instance of the new {@link DeviceHandle}
     */
    DeviceHandle createDevice(String name, ClientConnection conn);

    /**
     * Create {@link AccessPoint} from passed information.
     *
     * @param name access point name
     * @param dev device proxy
     * @return instance of the new {@link AccessPoint}
     */
    AccessPoint createAccessPoint(String name, DeviceHandle dev);

    /**
     * Close access point factory.
     */
    @Override
    void close();
}
