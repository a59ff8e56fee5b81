package cern.lsa.domain.settings.type;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.BeamProcess;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

/**
 * Utility methods for working with beam process purposes.
 * 
 */
public final class BeamProcessPurposes {

    private static final String BEAM_PROCESSES_ARGUMENT_NAME = "beamProcesses";
    private static final String PURPOSE_ARGUMENT_NAME = "purpose";
    private static final String PURPOSES_ARGUMENT_NAME = "purposes";

    /**
     * Message pattern, not plain text: doubled single quotes print as one quote and {0} takes the
     * purpose name.
     */
    private static final String EXPECTED_EXACTLY_ONE_BEAM_PROCESS_WITH_SPECIFIED_PURPOSE = "Expected the list of beam processes in argument '"
            + BEAM_PROCESSES_ARGUMENT_NAME + "' to contain exactly one beam process with with the specified purpose ''{0}''";

    private static final String ERROR_NO_BEAM_PROCESS_WITH_SPECIFIED_PURPOSE = EXPECTED_EXACTLY_ONE_BEAM_PROCESS_WITH_SPECIFIED_PURPOSE
            + " , but actually contained none.";

    private static final String ERROR_MORE_THAN_ONE_BEAM_PROCESS_WITH_SPECIFIED_PURPOSE = EXPECTED_EXACTLY_ONE_BEAM_PROCESS_WITH_SPECIFIED_PURPOSE
            + " , but actually contained more than one.";

    private static final String ERROR_ARGUMENT_MUST_NOT_CONTAIN_NULL_VALUES = "The argument ''{0}'' must not contain null values.";

    private static final String ERROR_ARGUMENT_MUST_NOT_BE_EMPTY = "The argument ''{0}'' must not be empty.";

    /**
     * Filters only the beam processes that have one the specified purposes.
     * 
     * @param beamProcesses The beam processes to filter.
     * @param purposes The purposes to filter by
     * @param <T> the type of the beamProcesses
     * @return All beam processes having one of the specified purposes.
     */
    public static <T extends BeamProcess> Collection<T> filterBeamProcessesByPurposes(Collection<T> beamProcesses,
            Collection<BeamProcessPurpose> purposes) {
        Assert.argNotNull(beamProcesses, BEAM_PROCESSES_ARGUMENT_NAME);
        Assert.argNotNull(purposes, PURPOSES_ARGUMENT_NAME);
        // Null elements are rejected up front, because the filter below calls getPurpose on every
        // beam process.
        Assert.notNullElements(beamProcesses, MessageFormat.format(ERROR_ARGUMENT_MUST_NOT_CONTAIN_NULL_VALUES,
                BEAM_PROCESSES_ARGUMENT_NAME));
        Assert.notNullElements(purposes, MessageFormat.format(ERROR_ARGUMENT_MUST_NOT_CONTAIN_NULL_VALUES,
                PURPOSES_ARGUMENT_NAME));
        // Matching uses the purposes collection's contains, so it relies on the purpose's equals;
        // the input order of beam processes is kept.
        return beamProcesses.stream().filter(bp -> purposes.contains(bp.getPurpose())).collect(Collectors.toList());
    }

    /**
     * Gets the single beamprocess with the given purpose
     * 
     * @param beamprocesses the beamprocesses to filter
     * @param purpose the purpose of the beamprocess
     * @return the beamprocess with the given purpose
     * @throws IllegalArgumentException if none or more than one hit.
     */
    public static <T extends BeamProcess> T getBeamProcessByPurpose(Collection<T> beamprocesses,
            BeamProcessPurpose purpose) {
        Assert.argNotNull(beamprocesses, BEAM_PROCESSES_ARGUMENT_NAME);
        // An empty input is rejected here with its own message, before the filter would report
        // that no beam process matched.
        Assert.notEmpty(beamprocesses, MessageFormat.format(ERROR_ARGUMENT_MUST_NOT_BE_EMPTY, BEAM_PROCESSES_ARGUMENT_NAME));
        Assert.argNotNull(purpose, PURPOSE_ARGUMENT_NAME);
        Collection<T> beamProcesses = filterBeamProcessesByPurposes(beamprocesses, Collections.singleton(purpose));
        // Must run before iterator().next(), which would throw on an empty result and would
        // silently pick one match if several were found.
        assertSingleBeamProcessFound(purpose, beamProcesses);
        return beamProcesses.iterator().next();
    }

    /**
     * Enforces exactly one match; zero and more than one each raise IllegalArgumentException
     * naming the purpose.
     */
    private static <T extends BeamProcess> void assertSingleBeamProcessFound(BeamProcessPurpose purpose,
            Collection<T> beamProcessesWithSpecifiedPurpose) {
        if (beamProcessesWithSpecifiedPurpose.isEmpty()) {
            throw new IllegalArgumentException(MessageFormat.format(ERROR_NO_BEAM_PROCESS_WITH_SPECIFIED_PURPOSE,
                    purpose.getName()));
        }
        if (beamProcessesWithSpecifiedPurpose.size() > 1) {
            throw new IllegalArgumentException(MessageFormat.format(
                    ERROR_MORE_THAN_ONE_BEAM_PROCESS_WITH_SPECIFIED_PURPOSE, purpose.getName()));
        }
    }

    /**
     * hidden constructor
     */
    private BeamProcessPurposes() {
    }

}
