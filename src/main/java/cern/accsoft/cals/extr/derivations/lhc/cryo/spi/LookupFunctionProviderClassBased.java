/*
 * Implements LookupFunctionProvider by forwarding each (t, p) query unchanged to the static value
 * method of a table class. getH1 goes to H1 and getH3 to H3, both interpolated from fixed grids,
 * while getRho goes to Rho and getNu to Nu.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo.spi;

import cern.accsoft.cals.extr.derivations.lhc.cryo.LookupFunctionProvider;

public class LookupFunctionProviderClassBased implements LookupFunctionProvider {

    @Override
    public double getH1(double t, double p) {
        return H1.value(t, p);
    }

    @Override
    public double getH3(double t, double p) {
        return H3.value(t, p);
    }

    @Override
    public double getRho(double t, double p) {
        return Rho.value(t, p);
    }

    @Override
    public double getNu(double t, double p) {
        return Nu.value(t, p);
    }

}
