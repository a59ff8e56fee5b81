/*
 * Enumerates the context families, each with a short name and a display name, and turns text into
 * a family. The lookup upper-cases the input, then tests each constant in declaration order
 * against its constant name, short name and display name, ignoring case. It returns the first
 * match or throws.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;

import java.util.Arrays;

/**
 * <p>
 * Enumerates the context families.
 * </p>
 */
public enum ContextFamily {
    
    SUPERCYCLE("SC", "Super Cycle"),
    
    CYCLE("C", "Cycle"),
    
    BEAMPROCESS("BP", "Beam Process"),
    
    BEAM_PRODUCTION_CHAIN("BPC", "Beam Production Chain"),
    
    PATTERN("P", "Pattern");
    
    private String displayName;
    
    private String shortName;
    
    private ContextFamily(String shortName, String displayName) {
        this.shortName = shortName;
        this.displayName = displayName;
    }
    
    public String getShortName() {
        return shortName;
    }
    
    /**
     * Null fails the assertion. For example "bp" and "beam process" both resolve to BEAMPROCESS,
     * while an unknown name throws IllegalArgumentException listing every constant.
     */
    public static ContextFamily getContextFamily(String contextFamilyName) {
        Assert.argNotNull(contextFamilyName, "context family name");
        String name = contextFamilyName.toUpperCase();
        for (ContextFamily contextFamily : values()) {
            if (doesContextFamilyStringMatchEnumValue(contextFamily, name)) {
                return contextFamily;
            }
        }
        // The comparisons already ignore case, so upper-casing only changes the name shown in this
        // message.
        throw new IllegalArgumentException("Could not resolve Context Family name '" + name
                + "'.\nThe allowed names are (ignoring case): " + Arrays.toString(ContextFamily.values()));
    }
    
    private static boolean doesContextFamilyStringMatchEnumValue(ContextFamily contextFamily, String contextFamilyName) {
        if (!contextFamily.name().equalsIgnoreCase(contextFamilyName)
                && !contextFamily.getShortName().equalsIgnoreCase(contextFamilyName)
                && !contextFamily.getDisplayName().equalsIgnoreCase(contextFamilyName)) {
            return false;
        }
        return true;
    }

    public String getDisplayName() {
        return displayName;
    }
    
}
