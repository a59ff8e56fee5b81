package cern.lsa.domain.settings.type;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Utility methods related to BaseTypes.
 * 
 */
public class BaseTypes {

    /**
     * Orders context types by name only, so two different types with equal names compare as 0; a
     * sorted set built with this comparator keeps just one of them.
     */
    private static class BaseTypeNameComparator implements Comparator<ContextType>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(ContextType contextType1, ContextType contextType2) {
            return contextType1.getName().compareTo(contextType2.getName());
        }
    }

    public static final Comparator<ContextType> BASE_TYPE_NAME_COMPARATOR = new BaseTypeNameComparator();

    /**
     * Checks if the specified beam process type is a pre cycling one.
     * 
     * @param beamProcessType the beam process type to check
     * @return true, if the specified beam process type is a pre cycling one. False, otherwise.
     */
    public static boolean isPreCycling(BeamProcessType beamProcessType) {
        BeamProcessTypeSegments segments = beamProcessType.getSegments();
        // The count check comes first so that a type with no segments yields false instead of
        // asking for segment 0.
        return segments.getSegmentCount() > 0 && "LHC_PRECYCLING".equals(segments.getSegmentName(0));
    }

    private BaseTypes() {

    }
}
