/*
 * Maps each device meta type to a one-character code and back.
 */
package cern.lsa.domain.devices;

public enum DeviceMetaTypeEnum {

    ACTUAL('A'), LOGICAL('L'), BEAM('B'), ALL('%'), NONE(' ');

    private final char metaType;

    DeviceMetaTypeEnum(final char metaType) {
        this.metaType = metaType;
    }

    public char getMetaType() {
        return this.metaType;
    }

    @Override
    public String toString() {
        // Renders the constant name followed by its code in quotes and parentheses, for example
        // ACTUAL('A').
        return super.name().concat("('").concat(String.valueOf(metaType)).concat("')");
    }

    public static DeviceMetaTypeEnum valueOf(final char metaType) {
        for (DeviceMetaTypeEnum deviceMetaTypeEnum : DeviceMetaTypeEnum.values()) {
            if (deviceMetaTypeEnum.getMetaType() == metaType) {
                return deviceMetaTypeEnum;
            }
        }
        // An unknown code falls back to NONE instead of failing.
        return NONE;
    }

}
