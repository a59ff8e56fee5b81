/*
 * Integer setting, built inside this package by registerInt from the parsed value or its default.
 */
package cern.cmw.util.config;

public class ConfigurationPropertyInt extends ConfigurationProperty<Integer> {

    ConfigurationPropertyInt(String key, int value) {
        super(key, value);
    }
}
