/*
 * A cycle context, created by name or copied from another cycle, that reports the supercycle
 * context family.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Cycle;

public class CycleImpl extends SubContextImpl implements Cycle {
	private static final long serialVersionUID = 1L;

	public CycleImpl(String name) {
		super(0L, name);
	}

	public CycleImpl(CycleImpl src) {
		super(src);
	}

	@Override
	public ContextFamily getContextFamily() {
		return ContextFamily.SUPERCYCLE;
	}
}
