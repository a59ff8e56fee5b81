/*
 * Derives normalized emittance from a wire scanner sigma and the beam energy. init requests the
 * energy and a sigma variable, named by replacing NORM_EMIT with SIGMA in this variable's name.
 * derive computes one value per sigma sample, using the energy sample picked for its stamp and a
 * beta chosen from the name.
 */
package cern.accsoft.cals.extr.derivations.bws.normalizedemittance;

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

        // Relies on initialize having set variableName first. getDrivingVariable applies the same
        // replacement and must stay in step with it.
        var variableRequested = variableName.replace("NORM_EMIT", "SIGMA");
        dataRequestor.addDataRequest("SIGMA", s -> s.getRawDataInTimeWindow(variableRequested, startTime, endTime));

    }

    public TimeseriesDataSet derive() {

        TimeseriesDataSet emmitanceDS = TimeseriesDataSetFactory.newTimeseriesDataSet(this.variableName);

        TimeseriesDataSet energyDS = this.dataRequestor.getDataFor("ENERGY");
        TimeseriesDataSet sigmaDS = this.dataRequestor.getDataFor("SIGMA");

        double beta = -1.0;

        // Matching uses contains, and the first matching branch wins; a name matching none keeps
        // beta at -1.0.
        if (this.variableName.contains("LHC.BWS.5R4.B1H")) {
            beta = 166.0;
        } else if (this.variableName.contains("LHC.BWS.5R4.B1V")) {
            beta = 288.0;
        } else if (this.variableName.contains("LHC.BWS.5L4.B2H")) {
            beta = 123.0;
        } else if (this.variableName.contains("LHC.BWS.5L4.B2V")) {
            beta = 404.0;
        }

        double emit = 0.0;
        for (TimeseriesData sigma : sigmaDS) {
            TimeseriesData energyData = energyDS.getTimeseriesDataOrLast(sigma.getStamp());
            try {
                // Evaluated left to right: sigma 2, beta 166 and energy 450 give 4 / 166 * 450 *
                // 0.120 / 0.938, about 1.387.
                emit = (sigma.getDoubleValue() * sigma.getDoubleValue())
                        / beta * energyData.getDoubleValue() * 0.120 / 0.938;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            TimeseriesData emmitanceData = new NumericDoubleData(sigma.getStamp(), emit);
            emmitanceDS.add(emmitanceData);
        }

        return emmitanceDS;
    }

    @Override
    public String getDrivingVariable(Variable variable) {
        return variable.getVariableName().replace("NORM_EMIT", "SIGMA");
    }
}
