package cern.cmw.adm;

/**
 * Status color of a server as its admin interface reports it; the values are those of
 * <code>corba.admin.ServerAdminPackage.Status</code>.
 */
public enum Status {

    /**
     * fromInt matches on these numbers, so each must stay distinct.
     */
    GREEN(0),
    YELLOW(1),
    RED(2),
    BLUE(3);

    private final int value;

    Status(int value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException when no status has the given value
     */
    public static Status fromInt(int value) {
        for (Status status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        // For example, fromInt(4) or fromInt(-1) ends here.
        throw new IllegalArgumentException("Unknown status value " + value);
    }
}
