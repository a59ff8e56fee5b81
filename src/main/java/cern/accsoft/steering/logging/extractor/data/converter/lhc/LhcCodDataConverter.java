/*
 * Builds COD data per beam and per plane from the horizontal and vertical deflection vectors. Each
 * element is paired with its name from the metadata and its status from
 * LhcVectorNumericDataConverterTools. The beam is taken from the name suffix, and names ending in
 * neither .B1 nor .B2 are added to both beams. After the main vectors,
 * convertOptionalExtractionData applies the optional extractions to the same CodDataImpl.
 */
package cern.accsoft.steering.logging.extractor.data.converter.lhc;

import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.transferelement.Cod;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.CodDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data converter for the CODs. 
 * 
 *
 */
public class LhcCodDataConverter extends LhcVectorNumericDataConverter<CodDataImpl<LhcBeamNumber>, Cod>{

	@Override
	public CodDataImpl<LhcBeamNumber> convertTimeseriesData(Map<LoggingVariable, TimeseriesData> dataMap, 
			List<LoggingVariable> mainVariables,
			Map<LoggingVariable, VectornumericElements> metaDataMap,
			List<LhcVectorNumericOptionalDataConverter<CodDataImpl<LhcBeamNumber>, Cod>> optionalExtractions) throws DataConversionFailedException {


		// Only the two deflection variables feed the header built below, not the status variables.
		List<LoggingVariable> dataVariables = new ArrayList<LoggingVariable>();
		dataVariables.add(LhcVariables.COD_H);
		dataVariables.add(LhcVariables.COD_V);
		
		TimeseriesData deflectionH = dataMap.get(LhcVariables.COD_H);
		TimeseriesData deflectionV = dataMap.get(LhcVariables.COD_V);

		VectornumericElements horizontalCodNames = metaDataMap.get(LhcVariables.COD_H);
		VectornumericElements verticalCodNames = metaDataMap.get(LhcVariables.COD_V);

		CodDataImpl<LhcBeamNumber> codData = new CodDataImpl<LhcBeamNumber>(this.buildHeader(dataMap, dataVariables), LhcBeamNumber.class);

		double[] horizontalDeflections;
		double[] verticalDeflections;
		// If either deflection vector cannot be read as doubles, the header-only CodDataImpl is
		// returned with no CODs and without running the optional extractions.
		try {
			horizontalDeflections = deflectionH.getDoubleValues();
			verticalDeflections = deflectionV.getDoubleValues();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return codData;
		}

		// Each Enums.Plane value is handled in turn; a plane other than HORIZONTAL or VERTICAL
		// leaves deflection null and is skipped.
		for (Enums.Plane plane : Enums.Plane.values()) {

			double[] deflection = null;
			VectornumericElements codNames = null;

			switch (plane) {
			case HORIZONTAL:
				deflection = horizontalDeflections;
				codNames = horizontalCodNames;
				break;
			case VERTICAL:
				deflection = verticalDeflections;
				codNames = verticalCodNames;
				break;
			default:
				break;
			}

				// A null deflection skips the plane; otherwise deflections, names and status must
				// all have the same length, or the conversion fails.
				if (deflection != null) {
					if (deflection.length != codNames.size()) {
						throw new DataConversionFailedException(plane.name() + " COD Data length ("
								+ deflection.length + ") is not equal to number of cods " + "(" + codNames.size()
								+ ")");
					}

				
				int[] status = LhcVectorNumericDataConverterTools.getStatus(dataMap, LhcVariables.COD_STATUS_H,
						LhcVariables.COD_STATUS_V, plane);

				if (deflection.length != status.length) {
					throw new DataConversionFailedException("Length of " + plane.name()
							+ " status bit information is not consistent with number of CODs.");
				}

				for (int i = 0; i < deflection.length; i++) {
					LhcBeamNumber beam = null;
					// Metadata element names are looked up with a one-based index, so deflection
					// index 0 pairs with element 1.
					String codName = codNames.getElementName(i + 1);
					 if (codName.endsWith(".B1")) {
						 beam = LhcBeamNumber.B1;
					 } else if (codName.endsWith(".B2")) {
						 beam = LhcBeamNumber.B2;
					 }else{
						// CODs of neither beam are added to both beams
						double def = deflection[i];
						// The same deflection and status are stored as two separate Cod objects,
						// one in each beam's data for this plane.
						codData.getOneBeamData(LhcBeamNumber.B1).getOnePlaneData(plane)
						.addData(new Cod(codName, def, status[i]));
						codData.getOneBeamData(LhcBeamNumber.B2).getOnePlaneData(plane)
						.addData(new Cod(codName, def, status[i]));
						continue;
					 }
						double def = deflection[i];
						codData.getOneBeamData(beam).getOnePlaneData(plane)
								.addData(new Cod(codName, def, status[i]));
					 
				}

				}

		}

		// ***** Convert the optional extraction data *****//
		this.convertOptionalExtractionData(codData, dataMap, metaDataMap, optionalExtractions);

		return codData;

	}


}
