/*
 * Lists the access-map commands, each pairing a command name with a script name, a timeout and a
 * bunch size. fromString turns a command name back into its constant, and toString returns the
 * same name, so the two round-trip.
 */
package cern.accsoft.security.rba.authorization;

public enum AccessMapCommand {
    MAPS_FOR_SERVER("makeMapsForServer", "rbac-maps-server", 60000, 2),
    MAPS_FOR_CLASS("makeMapsForClass", "rbac-maps-class", 60000, 1),
    MAPS_FOR_CLASS_TEST("makeTestMapsForClass", "rbac-test-maps-class", 60000, 1),
    MAPS_FOR_FRONT_END("makeMapsForFrontEnd", "rbac-maps-fec", 60000, 1);

    private final String name;
    private final String script;
    private final int timeout;
    private final int bunchSize;

    /**
     * Matching is exact and case-sensitive on getName, not on the enum constant name; null or
     * unknown input matches nothing and ends in IllegalArgumentException.
     */
    public static AccessMapCommand fromString(String name) {
        for (AccessMapCommand command : AccessMapCommand.values()) {
            if (command.getName().equals(name)) {
                return command;
            }
        }
        throw new IllegalArgumentException("Incorrect command: " + name);
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public String getName() {
        return name;
    }

    public String getScriptName() {
        return script;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getBunchSize() {
        return bunchSize;
    }

    AccessMapCommand(String name, String script, int timeout, int bunchSize) {
        this.name = name;
        this.script = script;
        this.timeout = timeout;
        this.bunchSize = bunchSize;
    }
}
