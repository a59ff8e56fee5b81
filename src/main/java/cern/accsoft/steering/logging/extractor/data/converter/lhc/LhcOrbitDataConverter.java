/*
 * Builds orbit data per beam and per plane from the horizontal and vertical position vectors. Each
 * position is joined with its BPM name from the metadata, a status value, a mask flag and a
 * reference position. Settings switches decide whether the mask is read from logging or filled
 * with DEFAULT_BPM_MASK, and whether a reference orbit is read and subtracted. A plane whose
 * position variable is absent from dataMap is skipped, and any length mismatch between positions,
 * names, status, mask or reference fails the conversion. Optional extractions run last on the same
 * OrbitDataImpl.
 */
package cern.accsoft.steering.logging.extractor.data.converter.lhc;

import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.converter.DataConverterTools;
import cern.accsoft.steering.logging.extractor.data.transferelement.Bpm;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The data converter for the orbits. 
 * 
 *
 */
public class LhcOrbitDataConverter extends LhcVectorNumericDataConverter<OrbitDataImpl<LhcBeamNumber>, Bpm>{
	private static final Logger logger = LoggerFactory.getLogger(LhcOrbitDataConverter.class);
	@Override
	public OrbitDataImpl<LhcBeamNumber> convertTimeseriesData(Map<LoggingVariable, TimeseriesData> dataMap, 
			List<LoggingVariable> mainVariables,
			Map<LoggingVariable, VectornumericElements> metaDataMap,
			List<LhcVectorNumericOptionalDataConverter<OrbitDataImpl<LhcBeamNumber>, Bpm>> optionalExtractions) throws DataConversionFailedException {

		List<LoggingVariable> dataVariables = new ArrayList<LoggingVariable>();
		dataVariables.add(LhcVariables.ORBIT_H);
		dataVariables.add(LhcVariables.ORBIT_V);

		TimeseriesData posH = dataMap.get(LhcVariables.ORBIT_H);
		TimeseriesData posV = dataMap.get(LhcVariables.ORBIT_V);
		
		VectornumericElements horizontalBpmNames = metaDataMap.get(LhcVariables.ORBIT_H);
		VectornumericElements verticalBpmNames = metaDataMap.get(LhcVariables.ORBIT_V);

		/** Initialize the dataSet **/
		OrbitDataImpl<LhcBeamNumber> orbitData = new OrbitDataImpl<LhcBeamNumber>(
		                                         this.buildHeader(dataMap, dataVariables), LhcBeamNumber.class);

		double[] horizontalPositions = null;
		double[] verticalPositions = null;
		double[] horizontalRefPositions = null;
		double[] verticalRefPositions = null;
		
		/** extract the numerical data and assign to the proper plane **/
		try {
			// A missing position variable leaves that plane's array null, so the plane is skipped
			// below instead of failing.
			if (posH != null) {
				horizontalPositions = posH.getDoubleValues();
			} 
			if (posV != null) {
				verticalPositions = posV.getDoubleValues();
			}
		} catch (NoSuchMethodException e) {
			// When a present vector cannot be read as doubles, the header-only result is returned
			// with no BPMs and without the optional extractions.
			logger.trace(e.getMessage());
			return orbitData;
		}

		for (Enums.Plane plane : Enums.Plane.values()) {

			double[] pos = null;
			double[] refpos = null;
			VectornumericElements bpmNames = null;
			LhcVariables maskVariable = null;
			
			switch (plane) {
			case HORIZONTAL:
				pos = horizontalPositions;
				refpos = horizontalRefPositions;
				bpmNames = horizontalBpmNames;
				maskVariable = LhcVariables.BPM_MASK_H;
				break;
			case VERTICAL:
				pos = verticalPositions;
				refpos = verticalRefPositions;
				bpmNames = verticalBpmNames;
				maskVariable = LhcVariables.BPM_MASK_V;
				break;
			default:
				break;
			}

			if (pos != null) {
				/**
				 * if the position data is not null the bpm names shouldn't be
				 * null as well
				 **/
				if (bpmNames == null) {
					throw new DataConversionFailedException(plane.name() + " data has no associated BPM names");
				}

				// Names are indexed one-based below, so positions and names must match in count;
				// for example, 500 positions against 498 names fails here.
				if (pos.length != bpmNames.size()) {
					throw new DataConversionFailedException(plane.name() + " orbit data length (" + pos.length
							+ ") is not equal to number of BPMs " + "(" + bpmNames.size() + ")");
				}

				int[] status = LhcVectorNumericDataConverterTools.getStatus(dataMap, LhcVariables.BPM_STATUS_H,
				                                                            LhcVariables.BPM_STATUS_V, plane);

				if (pos.length != status.length) {
					throw new DataConversionFailedException("Length of " + plane.name()
							+ " status bit information is not consistent with number of BPMs.");
				}

				boolean[] mask;

				/** extract the mask of the orbits **/

				if (Settings.ExtractMask.getValue()) {
					// With mask extraction on, the logged mask must hold only 0 or 1; with it off,
					// every BPM in the plane gets DEFAULT_BPM_MASK.
					mask = DataConverterTools.getBooleanVectorNumericData(dataMap, maskVariable);
				} else {
					mask = new boolean[pos.length];
					for (int i = 0; i < mask.length; i++) {
						mask[i] = DataConverterTools.DEFAULT_BPM_MASK;
					}
				}

				// This check matters for the extracted mask, since the default mask is always
				// created with pos.length entries.
				if (pos.length != mask.length) {
					throw new DataConversionFailedException("Length of " + plane.name()
							+ " status mask information is not consistent with number of BPMs.");
				}

				/**
				 * extract the reference orbit and store it in the refpos vector
				 **/
				if (Settings.SubtractReference.getValue() || Settings.ExtractReference.getValue()) {
					// The reference orbit is needed both when it is subtracted and when it is only
					// stored, so either setting makes a missing or unreadable reference a failure.
					TimeseriesData refposVec = null;
					if (plane == Enums.Plane.HORIZONTAL) {
						refposVec = dataMap.get(LhcVariables.ORBIT_REF_H);
					} else {
						refposVec = dataMap.get(LhcVariables.ORBIT_REF_V);
					}

					if (refposVec == null) {
						throw new DataConversionFailedException("Reference orbit for " + plane.name()
								+ " does not exist.");
					}
					try {
						// A missing reference variable gives a conversion exception above.
						refpos = refposVec.getDoubleValues();
					} catch (NoSuchMethodException e) {
						throw new DataConversionFailedException("Reference orbit for " + plane.name()
								+ " does not exist.");
					}

					// A reference of a different length from the positions would misalign the
					// per-BPM subtraction.
					if (refpos != null && pos.length != refpos.length) {
						throw new DataConversionFailedException("Length of " + plane.name()
								+ " reference position information is not consistent with number of BPMs.");
					}

				}

				/**
				 * Extract the BPM names and distinguish between B1 and B2.
				 **/

				for (int i = 0; i < pos.length; i++) {
					LhcBeamNumber beam = null;
					String bpmName = bpmNames.getElementName(i + 1);
					// Unlike the COD converter, names without a .B1 or .B2 suffix are logged and
					// dropped rather than added to both beams.
					if (bpmName.endsWith(".B1")) {
						beam = LhcBeamNumber.B1;
					} else if (bpmName.endsWith(".B2")) {
						beam = LhcBeamNumber.B2;
					} else {
						logger.warn("BPM name " + bpmName
								+ " cannot be assigned to beam1 or beam2. The bpm is skipped.");
						continue;
					}
					double position = pos[i];
					// refposition stays 0.0 only when no reference was read, which happens only
					// when neither reference setting is on.
					double refposition = 0.0;
					if(refpos != null){
						refposition = refpos[i];
					}
					
					if (Settings.SubtractReference.getValue()) {
						// Example: a reading of 1.2 with reference 0.5 is stored as 0.7, while the
						// Bpm still keeps 0.5 as its reference.
						position = position - refposition;
					}

					// Each Bpm goes to the beam given by its name suffix and to the plane of this
					// loop pass.
					orbitData.getOneBeamData(beam).getOnePlaneData(plane)
							.addData(new Bpm(bpmName, position, refposition, status[i], mask[i]));
				}
			}

		}

		// ***** Convert the optional extraction data *****//
		this.convertOptionalExtractionData(orbitData, dataMap, metaDataMap, optionalExtractions);

		return orbitData;

	}


}
