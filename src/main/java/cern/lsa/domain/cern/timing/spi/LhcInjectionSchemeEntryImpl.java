/*
 * Ties one LHC injection to a delay and an order value within an injection scheme. The injection
 * is fixed at construction, while the delay and the order can be changed afterwards through the
 * setters.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.LhcInjection;
import cern.lsa.domain.cern.timing.LhcInjectionSchemeEntry_Obs;

import java.io.Serializable;

public class LhcInjectionSchemeEntryImpl implements LhcInjectionSchemeEntry_Obs, Serializable {

    private static final long serialVersionUID = 1L;
    private int delay;

    /**
     * Set once in the constructor and never replaced.
     */
    private final LhcInjection injection;

    // priority of an injection in an InjectionScheme
    private int order;

    public LhcInjectionSchemeEntryImpl(LhcInjection injection, int delay, int order) {
	this.order = order;
	this.injection = injection;
	this.delay = delay;
    }

    @Override
    public int getDelay() {
	return this.delay;
    }

    @Override
    public LhcInjection getInjection() {
	return this.injection;
    }

    @Override
    public int getInjectionOrder() {
	return this.order;
    }

    @Override
	public void setDelay(int delay) {
	this.delay = delay;
    }

    @Override
	public void setInjectionOrder(int order) {
	this.order = order;
    }

    @Override
    public int compareTo(LhcInjectionSchemeEntry_Obs o) {
	// Returns 0 for every argument, so any two entries compare as equal whatever their order or
	// delay.
	return 0;
    }

}
