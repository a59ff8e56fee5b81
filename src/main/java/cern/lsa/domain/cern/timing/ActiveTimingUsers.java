package cern.lsa.domain.cern.timing;

import java.util.List;

/**
 * List of all the timing users active in a cycle. A active user is a user which is used in the cycle either as a normal
 * user or a spare.
 * 
 * 
 */
public interface ActiveTimingUsers {
    /**
     * @return the active timing users that are normal users.
     */
    List<String> getNormalUsers();

    /**
     * @return the active timing users that are spare users.
     */
    List<String> getSpareUsers();

    /**
     * @param user
     *            to check
     * @return true if the user is an active timing in this context.
     */
    boolean contains(String user);
}
