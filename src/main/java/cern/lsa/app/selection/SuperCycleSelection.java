/*
 * Pairs a super cycle with an accelerator name, both held in final fields set at construction and
 * returned unchanged by the getters.
 */
package cern.lsa.app.selection;

import cern.lsa.domain.settings.SuperCycle;

public class SuperCycleSelection {
	private final SuperCycle superCycle;
	private final String accelerator;

	public SuperCycleSelection(SuperCycle residentSuperCycle, String accelerator) {
		this.superCycle = residentSuperCycle;
		this.accelerator = accelerator;
	}

	public String getAccelerator() {
		return accelerator;
	}

	public final SuperCycle getSuperCycle() {
		return superCycle;
	}
}
