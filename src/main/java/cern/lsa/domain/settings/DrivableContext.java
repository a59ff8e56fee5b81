/*
 * A context that also reports a user as a string.
 */
package cern.lsa.domain.settings;

public interface DrivableContext extends Context {

    String getUser();

}
