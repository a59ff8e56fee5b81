/*
 * Tests TrimHelper, which turns acquired values into a trim request. Parameters whose acquisition
 * failed are skipped, or the failure is rethrown when stopOnError is set. The request targets the
 * cycle, with settings tied to its stand-alone context. It updates the target with no correction,
 * does not drive, and ignores errors, forces processing and commits. When nothing is usable, null
 * comes back.
 */
package cern.lsa.domain.settings.spi.util;

import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.CYCLE_PS;
import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.PARAMETER_TYPE_DOUBLE;
import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.SCALAR_1;
import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.parameterPsRing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.ParameterException;
import cern.lsa.domain.exploitation.FailSafeImmutableValue;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.TrimRequest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Acquired values become a trim of the target values, not driven, of the cycle's stand-alone context. */
class TrimHelperTest {

    /**
     * Its value is acquired successfully.
     */
    private static final Parameter ACQUIRED = parameterPsRing("PR.DEV1/Current", PARAMETER_TYPE_DOUBLE);
    /**
     * Its value holds an acquisition failure.
     */
    private static final Parameter FAILED = parameterPsRing("PR.DEV2/Current", PARAMETER_TYPE_DOUBLE);

    @Test
    void acquiredValuesAreTrimmedAndFailedOnesSkippedUnlessStoppingOnError() throws ParameterException {
        ParameterException failure = new ParameterException("no reply");
        // LinkedHashMap keeps the successful entry first.
        Map<Parameter, FailSafeImmutableValue> values = new LinkedHashMap<>();
        values.put(ACQUIRED, new FailSafeImmutableValue(SCALAR_1));
        values.put(FAILED, new FailSafeImmutableValue(failure));

        // The last argument is false, so failures are skipped instead of thrown.
        TrimRequest request = TrimHelper.createAcquisitionTrimRequest(values, CYCLE_PS, "acquired", false);

        // Only the successful parameter ends up in the settings and the request.
        assertEquals(Collections.singleton(ACQUIRED), request.getContextSettings().getParameters());
        assertEquals(Collections.singleton(ACQUIRED), request.getParameters());
        assertEquals(CYCLE_PS, request.getContext());
        // The settings' beam processes belong to the request's context, the clone the builder made.
        assertSame(request.getContext(), Contexts.getStandAloneContext(
                request.getContextSettings().getCurrentSettings().iterator().next().getBeamProcess()));
        assertEquals("acquired", request.getDescription());
        assertEquals(SettingPartEnum.UPDATE_TARGET_NO_CORRECTION, request.getSettingPart());
        assertFalse(request.isDrive());
        // All three flags are expected to be true at once.
        assertTrue(request.isIgnoreErrors() && request.isForceProcessing() && request.isCommit());

        // With true, the very ParameterException stored in the failed value is rethrown.
        assertSame(failure, assertThrows(ParameterException.class,
                () -> TrimHelper.createAcquisitionTrimRequest(values, CYCLE_PS, "acquired", true)));
        // When every value has failed, there is nothing to trim and null comes back.
        assertNull(TrimHelper.createAcquisitionTrimRequest(Collections.singletonMap(FAILED, values.get(FAILED)),
                CYCLE_PS, "acquired", false));
    }
}
