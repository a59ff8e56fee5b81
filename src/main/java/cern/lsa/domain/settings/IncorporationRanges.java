package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.ObjectUtils;
import cern.accsoft.commons.util.StringUtils;
import cern.lsa.domain.settings.type.BeamProcessType;
import cern.lsa.domain.settings.type.IncorporationRange;

import java.util.Collection;
import java.util.List;

/**
 * Utility class for incorporation range check purposes.
 * Checks whether a set of {@link IncorporationRange}s, e.g. associated to the same beam process type for
 * example, is consistent.
 *
 */
public class IncorporationRanges {

    /**
     * This method checks whether a set of {@link IncorporationRange}s is consistent, i.e is not intersecting and
     * has all the necessary informations.
     *
     * @param incorporationRanges
     *            sets of ranges to be checked; contains also the ranges to be added / updated
     * @throws IllegalArgumentException
     *             if two ranges are intersecting or if one range has not all the necessary informations
     */
    public static void ensureConsistentRanges(Collection<IncorporationRange> incorporationRanges) {
        // Every range is validated on its own and then compared with all the others, so the cost
        // grows with the square of the collection size.
        Assert.notNull(incorporationRanges, "IncorporationRanges array cannot be null");

        for (IncorporationRange checkedRange : incorporationRanges) {
            int checkedStartTime = checkedRange.getStartTime();
            int checkedEndTime = checkedRange.getEndTime();

            // A zero-length range, where start equals end, passes. Only a negative start or a
            // start after the end is rejected.
            if ((checkedStartTime < 0) || (checkedStartTime > checkedEndTime)) {
                throw new IllegalArgumentException("Incorrect start time of range:\n " + checkedRange);
            }

            String checkedParameterTypeName = checkedRange.getParameterTypeName();
            String checkedSystemName = checkedRange.getParameterGroupName();

            String checkedRuleIn = checkedRange.getBackwardIncorporationRule();
            String checkedRuleOut = checkedRange.getForwardIncorporationRule();

            // The parameter group name may be null or empty. Only the type name and both
            // incorporation rules are mandatory.
            if (!StringUtils.hasText(checkedParameterTypeName)) {
                throw new IllegalArgumentException(
                        "Parameter type name not defined for range:\n " + checkedRange + " ");
            }

            if (!StringUtils.hasText(checkedRuleIn) || !StringUtils.hasText(checkedRuleOut)) {
                throw new IllegalArgumentException(
                        "Both in and out incorporation rules must be defined for range:\n " + checkedRange + " ");
            }

            //check intersect with incorporation ranges of same type
            for (IncorporationRange incorporationRange : incorporationRanges) {
                String parameterTypeName = incorporationRange.getParameterTypeName();
                String systemName = incorporationRange.getParameterGroupName();
                int startTime = incorporationRange.getStartTime();
                int endTime = incorporationRange.getEndTime();

                // This rejects a range lacking a type name as soon as any other range is being
                // checked, before that range's own turn comes.
                if (!StringUtils.hasText(parameterTypeName)) {
                    throw new IllegalArgumentException(
                            "Parameter type name not defined for range:\n " + incorporationRange);
                }

                // Ranges equal to the checked one are never tested against it. This includes the
                // checked range itself and any duplicate of it.
                boolean isDifferentRange = !incorporationRange.equals(checkedRange);
                boolean isSameParameterType = parameterTypeName.equals(checkedParameterTypeName);
                // Two null group names count as the same group.
                boolean isSameSystemName = ObjectUtils.nullSafeEquals(systemName, checkedSystemName);

                if (isDifferentRange && isSameParameterType && isSameSystemName) {
                    // Touching ranges are allowed: [0,100] and [100,200] pass both tests. A range
                    // lying wholly inside another, e.g. [10,20] in [0,100], passes when the outer
                    // one is the checked range. It is caught here when the inner one's turn comes,
                    // since the outer loop visits every range.
                    if ((startTime <= checkedStartTime && endTime > checkedStartTime)) { //checkedStartTime falls inside an existing range
                        throw new IllegalArgumentException("The range:\n" + checkedRange + "\nis intersecting" + " "
                                + "with range:\n" + incorporationRange);
                    }
                    if (startTime < checkedEndTime && endTime >= checkedEndTime) { //checkedEndTime falls inside an existing range
                        throw new IllegalArgumentException("The range:\n" + checkedRange + "\nis intersecting" + " "
                                + "with range:\n" + incorporationRange);
                    }
                }
            }
        }
    }

    /**
     * Checks both the time consistency with respect to the beam process type and the validity of the ranges, i.e.
     * that ranges are not intersecting and have all the necessary informations.
     *
     * @param incorporationRanges
     *            the incorporation ranges
     * @param type
     *            the beam process type
     * @throws IllegalArgumentException
     *             if the ranges are completely or partially outside the beam process type time interval or
     *             if two ranges are intersecting or if one range has not all the necessary informations
     */
    public static void assertRangesConsistentWithBeamProcessType(List<IncorporationRange> incorporationRanges,
            BeamProcessType type) {
        Assert.notNull(incorporationRanges, "IncorporationRanges list cannot be null");
        Assert.notNull(type, "BeamProcessType cannot be null");

        for (IncorporationRange checkedRange : incorporationRanges) {
            int endTime = checkedRange.getEndTime();

            // The end may equal the type length. An over-long range is reported before any of the
            // checks done by ensureConsistentRanges.
            if (endTime > type.getLength()) {
                throw new IllegalArgumentException("Incroporation range: \n" + checkedRange
                        + "\nhas an end time greater than " + type.getLength() + ".");
            }
        }

        ensureConsistentRanges(incorporationRanges);
    }
}
