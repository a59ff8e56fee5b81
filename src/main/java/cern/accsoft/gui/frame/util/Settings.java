package cern.accsoft.gui.frame.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Holds some settings in a key / value style Eases setting and getting of boolean, int, etc.
 * 
 * 
 */
public class Settings {

    /** The map holding key-value pairs. */
    private Map<Object, Object> settings = new HashMap<Object, Object>();

    /**
     * Sets a setting
     * 
     * @param key
     *            The key of the setting.
     * @param value
     *            The value to store under that key.
     */
    public void setSetting(final Object key, final Object value) {
	this.settings.put(key, value);
    }

    /**
     * Gets a generic setting
     * 
     * @param key
     *            The key of the setting.
     * @return The value stored under that key, or null.
     */
    public Object getSetting(final Object key) {
	return this.settings.get(key);
    }

    /**
     * Sets a boolean value.
     * 
     * @param key
     *            The key to get the setting.
     * @param b
     *            The boolean value to store under that key.
     */
    public void setBoolean(final Object key, final boolean b) {
	// Autoboxed to Boolean, which getBoolean casts back.
	setSetting(key, b);
    }

    /**
     * Gets a boolean value. Returns "true" if key was not found.
     * 
     * @param key
     *            The key to get the setting.
     * @return The boolean value stored under that key.
     */
    public boolean getBoolean(final Object key) {
	// Missing keys read as true, not false.
	return getBoolean(key, true);
    }

    /**
     * Gets a boolean value.
     * 
     * @param key
     *            The key to get the setting.
     * @param defaultValue
     *            default Value of key to use if no value is stored in the map.
     * @return The boolean value stored under that key.
     */
    public boolean getBoolean(final Object key, final boolean defaultValue) {
	// A value stored under this key as a non-Boolean throws ClassCastException here.
	Boolean result = (Boolean) this.settings.get(key);
	if (result != null) {
	    return result.booleanValue();
	}

	return defaultValue;
    }

    /**
     * Stores an int value.
     * 
     * @param key
     *            The key to get the setting.
     * @param i
     *            The int value to store under that key.
     */
    public void setInt(final Object key, final int i) {
	setSetting(key, Integer.valueOf(i));
    }

    /**
     * Gets an int value. Returns 0 if key was not found.
     * 
     * @param key
     *            The key to get the setting.
     * @return The int value stored under that key.
     */
    public int getInt(final Object key) {
	return getInt(key, 0);
    }

    /**
     * Gets an int value, with given default value.
     * 
     * @param key
     *            The key to get the setting.
     * @param defaultValue
     *            The value to use, if no value is stored in the Map
     * @return The int value stored under that key.
     */
    public int getInt(final Object key, final int defaultValue) {
	// Throws ClassCastException if the key holds anything other than an Integer.
	Integer i = (Integer) this.settings.get(key);
	if (i != null) {
	    return i.intValue();
	}
	return defaultValue;
    }

    /**
     * Package-private and returns the live map, so changes through it alter this object.
     */
    Map<Object, Object> getSettingsMap() {
	return this.settings;
    }

    @Override
    public String toString() {
	StringBuffer sb = new StringBuffer("Settings [");
	// HashMap order, so the output order of entries is not stable; a trailing ", " is left before
	// "]".
	Iterator<Object> iter = this.settings.keySet().iterator();
	while (iter.hasNext()) {
	    Object s = iter.next();
	    sb.append(s);
	    sb.append("=");
	    sb.append(this.settings.get(s));
	    sb.append(", ");
	}
	sb.append("]");
	return sb.toString();
    }

}
