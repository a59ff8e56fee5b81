package cern.accsoft.cals.extr.domain.core.constants;

/*
 * Enum defining the different units which can be used to define durations.
 */
public enum DynamicTimeDuration {

	/**
	 * Unlike LoggingTimeInterval, no millisecond length is attached to any unit here.
	 */
	SECONDS,
    MINUTES,
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS,
    FILLS,
    BEAM_MODES;
    
}
