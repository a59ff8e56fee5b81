/*
 * Callback told which timing name's set of active users has changed.
 */
package cern.lsa.app.selection;

import java.util.EventListener;

public interface TimingInfoListener extends EventListener {
    void activeUsersChanged(String tgmName);
}
