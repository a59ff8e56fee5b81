package cern.accsoft.steering.logging.extractor.extraction.checker.orbitextraction;

import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitData;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;

/**
 * checks if the extracted data from logging DB have the expected beamMode and fill number.
 * 
 * 
 */
public class BeamModeOrbitExtractionChecker extends OrbitExtractionChecker {

  /**
   * The beammode which is allowed for orbit data. All data of these classes must have this beam mode.
   */
  private Enums.BeamMode targetBeamMode;

  /**
   * The fill number which is allowed for orbit data. All data of these classes must have exactly this fill number.
   */
  private int targetFillNumber;

  /**
   * Constructor for a {@link BeamModeOrbitExtractionChecker} that checks a given fill number and beam mode
   * 
   * @param targetFillNumber
   *          fill number which must be set in all extracted orbit datasets
   * @param targetBeamMode
   *          beam mode which must be set in all extracted orbit datasets
   */
  public BeamModeOrbitExtractionChecker(int targetFillNumber, Enums.BeamMode targetBeamMode) {
    super();

    this.targetBeamMode = targetBeamMode;
    this.targetFillNumber = targetFillNumber;

  }

  @Override
  public void checkDataConsistency(OrbitData newData) throws ConsistencyCheckFailedException {

    // Only LHC, TI2 and TI8 headers provide a fill number and beam mode; for other machines the
    // defaults of -1 and UNKNOWN stay.
    Machine machine = newData.getHeader().getMachine();
    int fillNumber = -1;
    // With the default UNKNOWN, data from another machine passes this check only if the target
    // beam mode is UNKNOWN, and passes the fill check only if the target is -1.
    Enums.BeamMode beamMode = Enums.BeamMode.UNKNOWN;
    if (machine == Machine.LHC) {
      fillNumber = newData.getHeader().getLhcHeader().getFillNumber();
      beamMode = newData.getHeader().getLhcHeader().getBeamMode();
    } else if (machine == Machine.TI2 || machine == Machine.TI8) {
      fillNumber = newData.getHeader().getTiHeader().getLhcFillNumber();
      beamMode = newData.getHeader().getTiHeader().getLhcBeamMode();
    }

    // The beam mode is checked before the fill number, so when both differ only the beam mode
    // error is reported.
    if (beamMode != this.targetBeamMode) {
      throw new ConsistencyCheckFailedException("Beam mode of extracted data is inconsistent with " + "selection.");
    }

    // check fill number
    if (fillNumber != this.targetFillNumber) {
      throw new ConsistencyCheckFailedException("Fill number of extracted data is inconsistent with " + "selection.");
    }

  }
}
