/*
 * Callbacks for group subscriptions; every method takes the name of the device the event belongs
 * to.
 */
package cern.cmw.rda.client.group;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.IOError;

public interface GroupUpdateHandler {

    void handleValue(String deviceName, Data value);

    void handleError(String deviceName, IOError err);

    void rejected(String deviceName, CmwException why);

    void confirmed(String deviceName);

    void disconnected(String deviceName);

    void reconnected(String deviceName);
}
