package cern.lsa.domain.optics;

import java.util.Date;

/**
 * Twiss parameters measured on the beam at a given energy and time, each with its error, beside the
 * model {@link Twiss}.
 */
public interface MeasuredTwiss {

    Twiss getTwiss();

    double getEnergy();

    Date getTimestamp();

    /**
     * Getters come in Meas and Error pairs, with x before y, for alf, bet, d and mu.
     */
    double getAlfxMeas();

    double getAlfxError();

    double getAlfyMeas();

    double getAlfyError();

    double getBetxMeas();

    double getBetxError();

    double getBetyMeas();

    double getBetyError();

    double getDxMeas();

    double getDxError();

    double getDyMeas();

    double getDyError();

    double getMuxMeas();

    double getMuxError();

    double getMuyMeas();

    double getMuyError();
}
