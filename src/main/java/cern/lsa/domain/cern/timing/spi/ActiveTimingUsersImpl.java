/*
 * Holds two read-only lists of timing user names, normal and spare, and answers whether a name
 * appears in either; the no-argument constructor delegates with two empty lists.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.ActiveTimingUsers;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ActiveTimingUsersImpl implements ActiveTimingUsers, Serializable {

    /** Serial version id  */
    private static final long serialVersionUID = 1L;

    final List<String> normalUsers;
    final List<String> spareUsers;

    public ActiveTimingUsersImpl() {
        this(Collections.<String> emptyList(), Collections.<String> emptyList());
    }

    /**
     * Collections.unmodifiableList wraps rather than copies, so later changes the caller makes to
     * the passed lists still show through; a null list throws NullPointerException.
     */
    public ActiveTimingUsersImpl(final List<String> normalUsers, final List<String> spareUsers) {
        this.normalUsers = Collections.unmodifiableList(normalUsers);
        this.spareUsers = Collections.unmodifiableList(spareUsers);
    }

    /*
     * (non-Javadoc)
     * @see cern.lsa.domain.cern.timing.ActiveTimingUsers#getNormalUsers()
     */
    @Override
    public List<String> getNormalUsers() {
        return this.normalUsers;
    }

    /*
     * (non-Javadoc)
     * @see cern.lsa.domain.cern.timing.ActiveTimingUsers#getSpareUsers()
     */
    @Override
    public List<String> getSpareUsers() {
        return this.spareUsers;
    }

    /**
     * @see cern.lsa.domain.cern.timing.ActiveTimingUsers#contains(java.lang.String)
     */
    @Override
    public boolean contains(final String user) {
        // The spare list is searched only when the name is not among the normal users.
        return normalUsers.contains(user) || spareUsers.contains(user);
    }

}
