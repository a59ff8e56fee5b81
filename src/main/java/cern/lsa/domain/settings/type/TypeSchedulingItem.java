package cern.lsa.domain.settings.type;

import java.util.Comparator;

/**
 * Represents an scheduled entity
 * 
 */
public interface TypeSchedulingItem {

	/**
	 * Orders scheduling items by ascending start time.
	 */
	Comparator<TypeSchedulingItem> SCHEDULING_START_TIME_COMPARATOR = new Comparator<TypeSchedulingItem>() {
		// Compares by explicit less-than and greater-than rather than subtraction, so widely apart
		// int start times cannot overflow. Items with equal start times compare as 0.
		@Override
		public final int compare(TypeSchedulingItem scheduling1,
				TypeSchedulingItem scheduling2) {
			if (scheduling1.getStartTime() < scheduling2.getStartTime()) {
				return -1;
			} else if (scheduling1.getStartTime() > scheduling2.getStartTime()) {
				return 1;
			}
			return 0;
		}
	};

	/**
	 * Returns the start time in millis
	 * 
	 * @return the start time
	 */
	int getStartTime();

	/**
	 * Returns the type
	 * 
	 * @return the type
	 */
	ContextType getScheduledType();
}
