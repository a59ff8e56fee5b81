/*
 * Lists the possible outcomes of checking whether a device node may be added to a tree; each
 * constant carries a readable message, which toString returns instead of the constant name.
 */
package cern.lsa.domain.cern.settings.lktim;

public enum NodeAdditionCheckResult {
	OK("OK"), DEVICE_ALREADY_IN_THE_TREE("The device already belongs to the tree"), CANNOT_ADD_TO_HISTORICAL_TREE(
			"Can't add devices to a tree loaded from Trim History"), UNSUPPORTED_DEVICE(
			"The device is not recognized as valid PTIM-V or LTIM device"), DEVICE_BELONGS_TO_ACTIVE_TREE(
			"The device belongs to another active tree");

	private String description;

	NodeAdditionCheckResult(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return this.description;
	}
}
