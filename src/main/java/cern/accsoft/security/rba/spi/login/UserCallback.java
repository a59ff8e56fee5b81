/*
 * Carries a user name and password from a login prompt to the login code, together with flags for
 * a cancelled explicit login and for a location login. The password is held as a private copy:
 * setPassword and getPassword clone the array, and reset zeroes and drops it while keeping the
 * name and both flags.
 */
package cern.accsoft.security.rba.spi.login;

import java.util.Arrays;

import javax.security.auth.callback.Callback;

public class UserCallback implements Callback {

   private String name = null;
   private char[] passwd = null;
   private boolean explicitLoginCancelled = false;
   private boolean locationLogin = false;
    
   UserCallback() {
        super();
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPassword(final char[] passwd) {
        this.passwd = passwd == null ? null : passwd.clone();
    }
    
    public char[] getPassword() {
        return passwd == null ? null : passwd.clone();
    }
    
    /**
     * True only when both a name and a password are set; reset makes it false by clearing the
     * password.
     */
    boolean isSet() {
        return (name != null) && (passwd != null);
    }
    
    public boolean isExplicitLoginCancelled() {
        return explicitLoginCancelled;
    }

    public void setExplicitLoginCancelled(final boolean cancelled) {
        explicitLoginCancelled = cancelled;
    }
    
    public boolean isLocationLogin() {
        return locationLogin;
    }
    
    public void setLocationLogin(final boolean location) {
        locationLogin = location;
    }
    
    void reset() {
        if (passwd != null) {
            Arrays.fill(passwd, (char) 0);
            passwd = null;
        }
    }
}
