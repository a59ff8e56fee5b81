/*
 * Defines the local plane, accelerator-mode and beam-mode enums, where each mode carries the index
 * used for it in logging data. BeamMode offers lookups from an index, a name or a CALS value, and
 * a lookup that finds no match logs a warning and falls back to UNKNOWN rather than failing.
 */
package cern.accsoft.steering.logging.extractor.commons;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Enums {
	
	private static final Logger logger = LoggerFactory.getLogger(Enums.class);

	
	public static enum Plane {
		HORIZONTAL, VERTICAL
	}

	
	/**
	 * See CALS documentation of filldata
	 */
	public static enum AcceleratorMode {
		UNKNOWN(0),
		NOMODE(1),		
		ACCESS(2),
		SHUTDOWN(3),
		COOLDOWN(4),
		CHECKOUT(5),
		MACHTEST(6),
		CALIB(7),
		BMSETUP(8),
		PROTPHYS(9),
		IONPHYS(10),
		SPOPTPHY(11),
		MD(12),
		WARMUP(13),
		RECOVERY(14),
		SECTDEP(15);

		private int loggingIndex;

		AcceleratorMode(int loggingIndex) {
			this.loggingIndex = loggingIndex;
		}

		public int getloggingIndex() {
			return loggingIndex;
		}
	}

	/**
	 * See CALS documentation of filldata
	 */
	public static enum BeamMode {
		UNKNOWN(0),
		NOMODE(1),		
		SETUP(2),	
		INJPROT(3),
		INJSTUP(4),
		INJPHYS(5),
		PRERAMP(6),
		RAMP(7),
		FLATTOP(8),
		SQUEEZE(9),
		ADJUST(10),
		STABLE(11),
		UNSTABLE(12),
		BEAMDUMP(13),
		RAMPDOWN(14),
		RECOVERY(15),
		INJDUMP(16),
		CIRCDUMP(17),
		ABORT(18),
		CYCLING(19),
		WBDUMP(20),
		NOBEAM(21);

		private int loggingIndex;

		BeamMode(int loggingIndex) {
			this.loggingIndex = loggingIndex;
		}

		public int getloggingIndex() {
			return loggingIndex;
		}
		
		/**
		 * Reads the value from the CALS fill-data object and resolves it through the name-based
		 * overload.
		 */
		public static BeamMode getBeamMode(cern.accsoft.cals.extr.domain.core.filldata.BeamMode beamMode){
			return getBeamMode(beamMode.getBeamModeValue());
		}
		
		/**
		 * Searches linearly by stored index, and both index 0 and an unmatched index yield
		 * UNKNOWN: for example, 11 gives STABLE, while 42 gives UNKNOWN with a warning.
		 */
		public static BeamMode getBeamMode(int modeIndex){
			for(BeamMode mode: BeamMode.values()){
				if(mode.getloggingIndex() == modeIndex){
					return mode;
				}
			}
			logger.warn("Beam mode unknown for mode index {}", modeIndex);
			return UNKNOWN;
		}
		
		/**
		 * Matches by name text, so a library value is found only if its toString equals one of
		 * these constant names exactly.
		 */
		public static BeamMode getBeamMode(BeamModeValue beamModeValue){
			for(BeamMode mode: BeamMode.values()){
				if(mode.toString().equals(beamModeValue.toString())){
					return mode;
				}
			}
			logger.warn("Beam mode unknown for mode index {}", beamModeValue.toString());
			return UNKNOWN;			
		}
		
		public static BeamMode getBeamMode(String beamModeName){
			for(BeamMode mode: BeamMode.values()){
				if(mode.toString().equals(beamModeName)){
					return mode;
				}
			}
			logger.warn("Beam mode unknown");
			return UNKNOWN;			
		}
		
	}

}
