package cern.accsoft.steering.logging.extractor.data.converter.lhc;

import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.GenericVectorNumericData;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;

import java.util.Map;

/**
 * Converts additional vector numeric data. These data will be added to the already converted data.
 *
 * @param <T> related converted data {@link BpmData}, {@link BetaBeatingBpmData}.
 * @param <TE> either {@link Bpm}, {@link Tune} containing the extracted data.
 */
public class LhcVectorNumericOptionalDataConverter<T extends GenericVectorNumericData<LhcBeamNumber, TE>, TE extends TransferElement> {

    private LhcVectorNumericDataWriter<TE> dataWriter;
    private Enums.Plane plane;
    private LoggingVariable loggingVariable;

    /**
     * Default constructor.
     *
     * @param dataWriter provides the method for inserting the right data.
     * @param loggingVariable extracted.
     * @param plane of the related data one wants to write.
     */
    public LhcVectorNumericOptionalDataConverter(final LhcVectorNumericDataWriter<TE> dataWriter,
	    final LoggingVariable loggingVariable, final Enums.Plane plane) {
	this.dataWriter = dataWriter;
	this.plane = plane;
	this.loggingVariable = loggingVariable;
    }

    /**
     * Extracts the data from the dataMap corresponding to the loggingVariable and writes them into the right beam into
     * the {@link GenericVectorNumericData} by using the given dataWriter.
     *
     * NOTE: If the number of data do not match the number of meta-data, no data will be extracted.
     *
     * @param allData to write the data to.
     * @param dataMap containing the data.
     * @param metaDataMap containing the meta-data.
     */
    public void convertOptionalExtractionData(final T allData, final Map<LoggingVariable, TimeseriesData> dataMap,
	    final Map<LoggingVariable, VectornumericElements> metaDataMap) throws NoSuchMethodException,
	    DataConversionFailedException {
	double[] values = dataMap.get(this.loggingVariable).getDoubleValues();
	VectornumericElements names = metaDataMap.get(this.loggingVariable);

	// Values and element names must correspond one to one; on mismatch nothing is written and the
	// caller logs the error.
	if (values.length != names.size()) {
	    throw new DataConversionFailedException("Length of " + this.loggingVariable.getLoggingName()
		    + " is not consistent with corresponding meta data.");
	}

	for (int index = 0; index < values.length; index++) {
	    // Element names in the metadata are indexed from 1, while the values array is indexed from
	    // 0.
	    String name = names.getElementName(index + 1);
	    LhcBeamNumber beam;
	    // The beam is taken from the element name suffix, e.g. "BPM.X.B1" goes to beam 1 only.
	    if (name.endsWith(".B1")) {
		beam = LhcBeamNumber.B1;
		// getData(name) must return an existing element for this plane; the writer receives
		// whatever is returned for the name.
		this.dataWriter.setData(allData.getOneBeamData(beam).getOnePlaneData(this.plane).getData(name), values[index]);
	    } else if (name.endsWith(".B2")) {
		beam = LhcBeamNumber.B2;
		this.dataWriter.setData(allData.getOneBeamData(beam).getOnePlaneData(this.plane).getData(name), values[index]);
	    } else {
		// element without beam suffix belongs to both beams
		this.dataWriter.setData(allData.getOneBeamData(LhcBeamNumber.B1).getOnePlaneData(this.plane).getData(name), values[index]);
		// An element without a beam suffix receives the same value in both beams.
		this.dataWriter.setData(allData.getOneBeamData(LhcBeamNumber.B2).getOnePlaneData(this.plane).getData(name), values[index]);
	    }
	}
    }

    /** @return the logging variable */
    public LoggingVariable getLoggingVariable() {
	return this.loggingVariable;
    }
}
