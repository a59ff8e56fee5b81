/*
 * Defines backward and forward incorporation bounds as two enums whose toString gives a legacy
 * name and whose fromString parses either that name or the constant name.
 */
package cern.lsa.domain.settings.type;

/**
 * A namespace containing all possible values for incorporation bounds. 
 * Also provides a mapping to legacy names.
 *
 */
public final class IncorporationBounds {
	public enum Backward {
		BP_START    ("START_OF_BEAMPROCESS"),
		RANGE_START ("START_OF_RANGE"),
		PREV_OPTIC  ("PREVIOUS_OPTIC"),
		CUSTOM      ("CUSTOM");
		
		/**
		 * Legacy name that toString returns instead of the constant name.
		 */
		String oldName;
		
		Backward(String oldName) { this.oldName = oldName; }
		
		@Override
		public String toString() { return oldName; }
		
		/**
		 * Accepts the legacy or constant name, so "START_OF_RANGE" and "RANGE_START" both give
		 * RANGE_START; any other string, including "CUSTOM", falls through to CUSTOM, and null
		 * throws NullPointerException.
		 */
		public static Backward fromString(String s){
			if( s.equals(BP_START.toString()) || s.equals(BP_START.name()) )
				return BP_START;
			if( s.equals(RANGE_START.toString()) || s.equals(RANGE_START.name()) )
				return RANGE_START;
			if( s.equals(PREV_OPTIC.toString()) || s.equals(PREV_OPTIC.name()) )
				return PREV_OPTIC;
			
			return CUSTOM;
		}
	}
	
	public enum Forward {
		BP_END    ("END_OF_BEAMPROCESS"),
		RANGE_END ("END_OF_RANGE"),
		NEXT_OPTIC("NEXT_OPTIC"),
		CUSTOM    ("CUSTOM");
		
		String oldName;
		
		Forward(String oldName) { this.oldName = oldName; }
		
		@Override
		public String toString() { return oldName; }
		
		/**
		 * Same matching as Backward.fromString: "END_OF_BEAMPROCESS" or "BP_END" gives BP_END, and
		 * unmatched strings give CUSTOM.
		 */
		public static Forward fromString(String s){
			if( s.equals(BP_END.toString()) || s.equals(BP_END.name()) )
				return BP_END;
			if( s.equals(RANGE_END.toString()) || s.equals(RANGE_END.name()) )
				return RANGE_END;
			if( s.equals(NEXT_OPTIC.toString()) || s.equals(NEXT_OPTIC.name()) )
				return NEXT_OPTIC;
			
			return CUSTOM;
		}
	}
}
