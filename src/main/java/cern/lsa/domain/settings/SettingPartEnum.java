/*
 * Names which part of a setting a value applies to, each with a fixed int code from -1 to 5 and a
 * type name equal to its constant name, convertible back by valueOf(int).
 */
package cern.lsa.domain.settings;

public enum SettingPartEnum {
	NONE("NONE", -1), CORRECTION("CORRECTION", 0), TARGET("TARGET", 1),
	VALUE("VALUE", 2), UPDATE_TARGET_NO_CORRECTION("UPDATE_TARGET_NO_CORRECTION", 3),
	TARGET_AND_CORRECTION("TARGET_AND_CORRECTION", 4), UPDATE_VALUE_ON_TARGET("UPDATE_VALUE_ON_TARGET", 5);

	private final String typeName;
	private final int value;

	SettingPartEnum(final String typeName, final int value) {
		this.typeName = typeName;
		this.value = value;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return super.name();
	}

	/**
	 * Linear search over the constants; an unknown code such as 7 returns NONE rather than
	 * throwing.
	 */
	public static SettingPartEnum valueOf(final int value) {
		for (final SettingPartEnum part : SettingPartEnum.values()) {
			if (part.getValue() == value) {
				return part;
			}
		}

		return NONE;
	}
}
