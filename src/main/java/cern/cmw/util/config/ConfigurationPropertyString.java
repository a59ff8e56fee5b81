/*
 * String setting, built inside this package by registerString from the raw value or its default.
 */
package cern.cmw.util.config;

public class ConfigurationPropertyString extends ConfigurationProperty<String> {

    ConfigurationPropertyString(String key, String value) {
        super(key, value);
    }
}
