/*
 * Registry of admin callbacks keyed by their property name, used to look up the handler for an
 * admin property. Callbacks are added one per name and then fetched either as their own type or as
 * a get/set or subscription callback. Every lookup and insertion goes through the same mutex, so
 * registration and lookup can run from different threads.
 */
package cern.cmw.rda3.impl.server.core;

import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.server.admin.AdminCallback;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;

import java.util.HashMap;
import java.util.Map;

public class AdminPropertyFactory {

    private final Object mutex = new Object();
    private final Map<String, AdminCallback> adminCallbacks = new HashMap<>();

    /**
     * Holds both this object's monitor and mutex; the lookup fails with InvalidRequestException
     * for any name never registered, including null.
     */
    public synchronized AdminCallback getAdminPropertyCallback(String name) throws InvalidRequestException {
        synchronized (mutex) {
            if (!this.adminCallbacks.containsKey(name)) {
                throw new InvalidRequestException("admin property '" + name + "' doesn't exists");
            }
            return this.adminCallbacks.get(name);

        }
    }

    /**
     * An AdminCallback is returned directly here, so each registered callback serves both get/set
     * and subscription requests.
     */
    public RequestReplyCallback getAdminPropertyCallbackGetSet(String name) throws InvalidRequestException {
        return getAdminPropertyCallback(name);
    }

    public SubscriptionCallback getAdminPropertyCallbackSubscription(String name) throws InvalidRequestException {
        return getAdminPropertyCallback(name);
    }

    /**
     * Names are unique: a second callback with an already registered property name is rejected and
     * the first one stays in place.
     */
    public void addAdminCallback(AdminCallback callback) throws InvalidArgumentException {
        String propertyName = callback.getPropertyName();
        synchronized (mutex) {
            if (adminCallbacks.containsKey(propertyName)) {
                throw new InvalidArgumentException("admin property '" + propertyName + "' already exists");
            }
            adminCallbacks.put(propertyName, callback);
        }
    }
}
