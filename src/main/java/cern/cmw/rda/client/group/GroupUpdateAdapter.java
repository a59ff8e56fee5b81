/*
 * No-op GroupUpdateHandler in which every callback does nothing, so a subclass overrides only the
 * events it needs, for example handleValue alone.
 */
package cern.cmw.rda.client.group;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.IOError;

public class GroupUpdateAdapter implements GroupUpdateHandler {

    @Override
    public void handleValue(String deviceName, Data value) {}

    @Override
    public void handleError(String deviceName, IOError err) {}

    @Override
    public void rejected(String deviceName, CmwException why) {}

    @Override
    public void confirmed(String deviceName) {}

    @Override
    public void disconnected(String deviceName) {}

    @Override
    public void reconnected(String deviceName) {}

}
