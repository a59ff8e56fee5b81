/*
 * Validates TI orbit datasets by first requiring a positive beam intensity in the TI header and
 * then requiring the data to be an OrbitDataImpl keyed by SingleBeamNumber. For such data it scans
 * the beam 1 horizontal and then vertical BPM lists. The dataset passes as soon as any BPM in
 * either plane has a status other than -2. Every failure is reported as a
 * ConsistencyCheckFailedException.
 */
package cern.accsoft.steering.logging.extractor.extraction.checker.orbitextraction;

import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.SingleBeamNumber;
import cern.accsoft.steering.logging.extractor.data.transferelement.Bpm;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitData;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;

import java.util.List;

/**
 * 
 * 
 * checks if the extracted data from logging DB have intensity other than zero and that at least one value (H or V) is
 * not bad for BPMs.
 * 
 * This applies generally to all TI machines independent of the fill.
 * 
 * 
 */
public class GeneralTiOrbitExtractionChecker extends OrbitExtractionChecker {

  @Override
  public void checkDataConsistency(OrbitData newData) throws ConsistencyCheckFailedException {

    // Runs before the type check, so data of the wrong type with zero intensity reports the
    // intensity message; an intensity of 0.0 or below fails.
    if (newData.getHeader().getTiHeader().getIntensity() <= 0.0) {
      throw new ConsistencyCheckFailedException("Beam intensity of extraction is zero.");
    }

    if (newData instanceof OrbitDataImpl) {
      if (((OrbitDataImpl) newData).getEnumClass() == SingleBeamNumber.class) {

        // The raw cast relies on the enum-class check just above.
        OrbitDataImpl<SingleBeamNumber> newDataImpl = (OrbitDataImpl) newData;
        List<Bpm> allData;

        // Shared by both plane scans; once set true it is never reset.
        boolean hasValidData = false;

        // a status of -2 marks a bad BPM reading
        allData = newDataImpl.getOneBeamData(SingleBeamNumber.B1).getOnePlaneData(Enums.Plane.HORIZONTAL).getAllData();
        // Stops at the first usable BPM, e.g. statuses -2, -2, 0 set the flag at the third entry.
        for (Bpm bpm : allData) {
          if (bpm.getStatus() != -2) {
            hasValidData = true;
            break;
          }
        }

        allData = newDataImpl.getOneBeamData(SingleBeamNumber.B1).getOnePlaneData(Enums.Plane.VERTICAL).getAllData();
        for (Bpm bpm : allData) {
          if (bpm.getStatus() != -2) {
            hasValidData = true;
            break;
          }
        }

        // Reached true only if every BPM in both planes has status -2 or both lists are empty.
        if (hasValidData == false) {
          throw new ConsistencyCheckFailedException("Extraction " + newData.getHeader().getAcquisitionTimestamp().toString()
              + ": The extracted dataset is skipped because it has no " + "valid data.");
        }

      } else {
        throw new ConsistencyCheckFailedException("The extracted data is not of the expected " + "type.");
      }
    } else {
      throw new ConsistencyCheckFailedException("The extracted data is not of the expected type.");
    }

  }
}
