/*
 * Derives normalized emittance for four named variables from a measured sigma and the beam energy.
 * init registers an energy request and a sigma request, whose variable name is built by rewriting
 * this variable's name. derive pairs each sigma sample with an energy sample and computes one
 * value per sigma stamp. getDrivingVariable repeats the same rewrite, so the two must be kept in
 * step.
 */
package cern.accsoft.cals.extr.derivations.bsrts.normalizedemittance;

import cern.accsoft.cals.extr.derivations.AbstractDerivedData;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;

import java.sql.Timestamp;
import java.util.Map;

public class V1 extends AbstractDerivedData {

    private static final long serialVersionUID = 2859158787660827314L;

    @Override
    public void init(
        Variable variable,
        Timestamp startTime,
        Timestamp endTime,
        Map<String, String> derivationVarNames,
        Map<String, Double> derivationConstant) {

        dataRequestor.addDataRequest("ENERGY", s -> s
                .getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval("HX:ENG", startTime, endTime));

        // variableName is set by initialize before it calls init, so init must be reached through
        // initialize. For example, LHC.BSRTS.5R4.B1:BEAM_NORM_EMIT_H becomes
        // LHC.BSRCTL.B1:CORR_SIGMA_H.
        var variableRequestedAux = variableName.replace("BEAM_NORM_EMIT", "CORR_SIGMA");
        var variableRequestedAux1 = variableRequestedAux.replace("BSRTS.5R4.B1", "BSRCTL.B1");
        var variableRequested = variableRequestedAux1.replace("BSRTS.5L4.B2", "BSRCTL.B2");

        dataRequestor.addDataRequest("SIGMA", s -> s.getRawDataInTimeWindow(variableRequested, startTime, endTime));

    }

    public TimeseriesDataSet derive() {

        TimeseriesDataSet emmitanceDS = TimeseriesDataSetFactory.newTimeseriesDataSet(this.variableName);

        TimeseriesDataSet energyDS = this.dataRequestor.getDataFor("ENERGY");
        TimeseriesDataSet sigmaDS = this.dataRequestor.getDataFor("SIGMA");

        double beta;

        // Beta is chosen by exact name match, so any other name falls through to -1.0.
        if (this.variableName.equals("LHC.BSRTS.5L4.B2:BEAM_NORM_EMIT_H")) {
            beta = 126.0;
        } else if (this.variableName.equals("LHC.BSRTS.5L4.B2:BEAM_NORM_EMIT_V")) {
            beta = 340.0;
        } else if (this.variableName.equals("LHC.BSRTS.5R4.B1:BEAM_NORM_EMIT_H")) {
            beta = 177.0;
        } else if (this.variableName.equals("LHC.BSRTS.5R4.B1:BEAM_NORM_EMIT_V")) {
            beta = 200.0;
        } else {
            beta = -1.0;
        }
        // Compute normalized emittance from sigma and gamma
        double emit = 0;
        // A null or empty sigma set yields an empty result.
        if (sigmaDS != null && sigmaDS.size() > 0) {
            for (TimeseriesData sigma : sigmaDS) {
                TimeseriesData energyData = energyDS.getTimeseriesDataOrLast(sigma.getStamp());
                try {
                    // Evaluated left to right: with sigma 2, beta 200 and energy 450, 4 / 200 *
                    // 450 * 0.120 / 0.938 is about 1.151.
                    emit = (sigma.getDoubleValue() * sigma.getDoubleValue())
                            / beta * energyData.getDoubleValue() * 0.120 / 0.938;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                TimeseriesData emmitanceData = new NumericDoubleData(sigma.getStamp(), emit);
                emmitanceDS.add(emmitanceData);
            }
        }

        return emmitanceDS;
    }

    @Override
    public String getDrivingVariable(Variable variable) {
        // Must produce the same name as the SIGMA request built in init.
        var variableRequestedAux = variable.getVariableName().replace("BEAM_NORM_EMIT", "CORR_SIGMA");
        var variableRequestedAux1 = variableRequestedAux.replace("BSRTS.5R4.B1", "BSRCTL.B1");
        return variableRequestedAux1.replace("BSRTS.5L4.B2", "BSRCTL.B2");

    }
}
