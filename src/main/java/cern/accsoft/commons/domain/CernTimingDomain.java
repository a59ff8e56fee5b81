/*
 * Fixed CERN timing domains; getName returns each constant's three-letter name.
 */
package cern.accsoft.commons.domain;

public enum CernTimingDomain implements TimingDomain {
    LHC, SPS, CPS, PSB, LEI, ISO, ADE, LN4, SCT, LNA;

    @Override
    public String getName() {
        return name();
    }

}
