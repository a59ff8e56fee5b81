/*
 * Changes an existing Knob, starting from that knob's state, and getThis returns this builder for
 * chained calls.
 */
package cern.lsa.domain.settings.factory;

import cern.lsa.domain.settings.Knob;

public class KnobModificationBuilder extends AbstractKnobBuilder<KnobModificationBuilder> {

	public KnobModificationBuilder(Knob knob) {
		super(knob);
	}

	@Override
	protected KnobModificationBuilder getThis() {
		return this;
	}

}
