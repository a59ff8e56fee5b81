/*
 * Cacheable selector of user names that lets listeners register for selection changes.
 */
package cern.lsa.app.selection;

import cern.accsoft.gui.list.CacheableEntity;

public interface UserSelector extends CacheableEntity {
    void addUserSelectionListener(UserSelectionListener l);
    void removeUserSelectionListener(UserSelectionListener l);
    String[] getSelectedUsers();
}
