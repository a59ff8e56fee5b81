/*
 * Holds a String array in a Serializable wrapper and renders its items as one comma-separated
 * string.
 */
package cern.lsa.app.selection.spi;

import java.io.Serializable;

/**
 * Does nothing but making a String array serializable.
 * 
 */
public class StringArray implements Serializable {
    private static final long serialVersionUID = 1L;
    private String[] strings;

    /**
     * Starts with an empty array, so toString yields an empty string until strings are set.
     */
    public StringArray() {
        setStrings(new String[0]);
    }

    public StringArray(String[] strings) {
        setStrings(strings);
    }

    /**
     * @return the strings
     */
    public String[] getStrings() {
        return strings;
    }

    /**
     * @param strings
     *            the strings to set
     */
    public void setStrings(String[] strings) {
        this.strings = strings;
    }

    @Override
    public String toString() {
        String output = "";
        int index = 0;
        for (String s : strings) {
            output = output + s;
            index++;
            // The comma is added only before a further item, so {"a","b"} gives "a,b", with no
            // trailing comma.
            if (index < strings.length) {
                output = output + ",";
            }
        }
        return output;
    }

}
