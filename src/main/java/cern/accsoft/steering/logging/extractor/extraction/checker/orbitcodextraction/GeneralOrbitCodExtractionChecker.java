package cern.accsoft.steering.logging.extractor.extraction.checker.orbitcodextraction;

import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitCodData;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitCodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;

/**
 * always checks if the extracted data from logging DB are consistent. The following variables are checked:
 * <ul>
 * <li>accelerator mode - the accelerator mode in the header of extracted OrbitCodData and CodData shall be the same.
 * <li>Acquisition time - the acquisition time in the header of extracted OrbitData and CodData shall be the same.
 * <li>BeamMode - the beam mode in the header of extracted OrbitData and CodData shall be the same.
 * <li>Fill number - the fill number in the header of extracted OrbitData and CodData shall be the same.
 * <li>OpticsID - the optics ID in the header of extracted OrbitData and CodData shall be the same.
 * <li>Momentum - the momentum in the header of extracted OrbitData and CodData shall be the same.
 * </ul>
 * 
 *
 */
public class GeneralOrbitCodExtractionChecker extends OrbitCodExtractionChecker {

  /**
   * Checks run in a fixed order and stop at the first mismatch, so only the first inconsistency is
   * reported.
   */
  @Override
  public void checkDataConsistency(OrbitCodData newData) throws ConsistencyCheckFailedException {

    // The combined header is used only for the accelerator mode; the remaining checks compare the
    // orbit header with the cod header.
    ExtractionDataHeader OrbitCodHeader = newData.getHeader();
    ExtractionDataHeader OrbitHeader = newData.getOrbitData().getHeader();
    ExtractionDataHeader CodHeader = newData.getCodData().getHeader();

    // check consistency of accelerator
    if (OrbitCodHeader.getLhcHeader().getAcceleratorMode() != CodHeader.getLhcHeader().getAcceleratorMode()) {
      throw new ConsistencyCheckFailedException("Accelerator mode of extracted orbit data and cod data is inconsistent.");
    }

    // check consistency of acquisition time
    if (OrbitHeader.getAcquisitionTimestamp().equals(CodHeader.getAcquisitionTimestamp()) == false) {
      throw new ConsistencyCheckFailedException("Acquisition time of extracted orbit data and cod data is inconsistent.");
    }

    // check consistency of BeamMode
    if (OrbitHeader.getLhcHeader().getBeamMode() != CodHeader.getLhcHeader().getBeamMode()) {
      throw new ConsistencyCheckFailedException("Beam mode of extracted orbit data and cod data is inconsistent.");
    }

    // check consistency of fill number
    if (OrbitHeader.getLhcHeader().getFillNumber() != CodHeader.getLhcHeader().getFillNumber()) {
      throw new ConsistencyCheckFailedException("Fill number of extracted orbit data and cod data is inconsistent.");
    }

    // check consistency of optics ID
    if (OrbitHeader.getLhcHeader().getOpticsID() != CodHeader.getLhcHeader().getOpticsID()) {
      throw new ConsistencyCheckFailedException("OpticsID of extracted orbit data and cod data is inconsistent.");
    }

    // check consistency of momentum
    if (OrbitHeader.getLhcHeader().getMomentum() != CodHeader.getLhcHeader().getMomentum()) {
      throw new ConsistencyCheckFailedException("Momentum of extracted orbit data and cod data is inconsistent.");
    }

  }

}
