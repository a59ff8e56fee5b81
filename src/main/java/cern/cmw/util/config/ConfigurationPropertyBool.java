/*
 * Boolean setting, built inside this package by registerBool from the value read or its default.
 */
package cern.cmw.util.config;

public class ConfigurationPropertyBool extends ConfigurationProperty<Boolean> {

    ConfigurationPropertyBool(String key, boolean value) {
        super(key, value);
    }
}
