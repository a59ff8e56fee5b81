package cern.cmw.rda3.server.service;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.impl.server.service.ServerBuilderImpl;
import cern.cmw.rda3.server.admin.AdminCallback;
import cern.cmw.rda3.server.connection.ConnectionCallback;
import cern.cmw.rda3.server.core.DeviceInfoCallback;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;
import cern.cmw.util.config.Configuration;

/**
 * <p>
 * Abstract ServerBuilder class.
 * </p>
 * 
 */
public abstract class ServerBuilder {

    /**
     * Constructor for building {@link ServerBuilderImpl}.
     */
    protected ServerBuilder() {
    }

    /**
     * <p>
     * newInstance.
     * </p>
     * 
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public static ServerBuilder newInstance() {
        // The only concrete builder. Callers get it through this factory instead of the protected
        // constructor.
        return new ServerBuilderImpl();
    }

    /**
     * <p>
     * build.
     * </p>
     * 
     * @return a {@link cern.cmw.rda3.server.core.Server} object.
     * @throws cern.cmw.rda3.common.exception.RdaException
     *             if any.
     */
    public abstract Server build() throws RdaException;

    /**
     * <p>
     * setServerName.
     * </p>
     * 
     * @param serverName
     *            a {@link java.lang.String} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setServerName(String serverName);

    /**
     * <p>
     * setConfig.
     * </p>
     * 
     * @param config
     *            a {@link cern.cmw.util.config.Configuration} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setConfig(Configuration config);

    /**
     * <p>
     * setSerializer.
     * </p>
     * 
     * @param serializer
     *            a {@link cern.cmw.rda3.common.request.RequestSerializer} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setSerializer(RequestSerializer serializer);

    /**
     * <p>
     * setNameServiceBinder.
     * </p>
     * 
     * @param binder
     *            a {@link cern.cmw.rda3.server.service.NameServiceBinder} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setNameServiceBinder(NameServiceBinder binder);

    /**
     * <p>
     * setRequestReplyCallback.
     * </p>
     * 
     * @param callback
     *            a {@link cern.cmw.rda3.server.core.RequestReplyCallback} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setRequestReplyCallback(RequestReplyCallback callback);

    /**
     * <p>
     * setSubscriptionCallback.
     * </p>
     * 
     * @param callback
     *            a {@link cern.cmw.rda3.server.subscription.SubscriptionCallback} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setSubscriptionCallback(SubscriptionCallback callback);

    /**
     * <p>
     * setConnectionCallback.
     * </p>
     * 
     * @param callback
     *            a {@link cern.cmw.rda3.server.connection.ConnectionCallback} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setConnectionCallback(ConnectionCallback callback);

    /**
     * <p>
     * setValidationCallback.
     * </p>
     * 
     * @param callback
     *            a {@link cern.cmw.rda3.server.core.ValidationCallback} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setValidationCallback(ValidationCallback callback);

    /**
     * <p>
     * setDeviceInfoCallback.
     * </p>
     * 
     * @param callback
     *            {@link cern.cmw.rda3.server.core.DeviceInfoCallback}
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder setDeviceInfoCallback(DeviceInfoCallback callback);

    /**
     * <p>
     * addAdminCallback.
     * </p>
     * 
     * @param callback
     *            a {@link cern.cmw.rda3.server.admin.AdminCallback} object.
     * @return a {@link cern.cmw.rda3.server.service.ServerBuilder} object.
     */
    public abstract ServerBuilder addAdminCallback(AdminCallback callback);

}
