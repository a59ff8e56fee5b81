/*
 * Tests ordering and equality of device type versions. Versions sort by device type name, then
 * FESA2 before FESA3, then by version number. Other implementations leave the order to the version
 * number alone. Equality needs the id, type, implementation and number to match.
 */
package cern.lsa.domain.devices.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.lsa.domain.devices.DeviceType;
import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DeviceTypeVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeviceTypeVersionImplTest {

    private static final DeviceType POWER_CONVERTER = new DeviceTypeImpl(1, "PowerConverter");

    /**
     * Wraps major and minor in a version number object for each test row.
     */
    private static DeviceTypeVersion version(long id, DeviceType type, DeviceTypeImplementation impl, int major,
            int minor) {
        return new DeviceTypeVersionImpl(id, type, impl, new DeviceTypeVersionNumberImpl(major, minor));
    }

    @Test
    void versionsSortByTypeNameThenFesaImplementationThenVersionNumber() {
        // Listed out of order so that the sort has work to do.
        DeviceTypeVersion fesa3v1 = version(1, POWER_CONVERTER, DeviceTypeImplementation.FESA3, 1, 0);
        DeviceTypeVersion fesa2v3 = version(2, POWER_CONVERTER, DeviceTypeImplementation.FESA2, 3, 0);
        DeviceTypeVersion fesa2v2dot10 = version(3, POWER_CONVERTER, DeviceTypeImplementation.FESA2, 2, 10);
        // 2.9 must sort before 2.10, so minor numbers compare as numbers, not as text.
        DeviceTypeVersion fesa2v2dot9 = version(4, POWER_CONVERTER, DeviceTypeImplementation.FESA2, 2, 9);
        // A Bpm type, placed last here, with a high version number.
        DeviceTypeVersion other = version(5, new DeviceTypeImpl(2, "Bpm"), DeviceTypeImplementation.FESA3, 9, 0);

        List<DeviceTypeVersion> versions = new ArrayList<>(
                Arrays.asList(fesa3v1, fesa2v3, fesa2v2dot10, fesa2v2dot9, other));
        Collections.sort(versions);

        // Bpm sorts before PowerConverter by name. Within PowerConverter, FESA2 comes first, in
        // the order 2.9, 2.10, 3.0, and FESA3 1.0 comes last.
        assertEquals(Arrays.asList(other, fesa2v2dot9, fesa2v2dot10, fesa2v3, fesa3v1), versions);
        // Outside FESA2/FESA3 the implementation does not order: only the version number does.
        assertTrue(version(6, POWER_CONVERTER, DeviceTypeImplementation.VIRTUAL, 1, 0)
                .compareTo(version(7, POWER_CONVERTER, DeviceTypeImplementation.GM, 2, 0)) < 0);
    }

    /**
     * Each assertNotEquals changes one field: first the id, then the minor number.
     */
    @Test
    void equalVersionsNeedTheSameIdTypeImplementationAndNumber() {
        assertEquals(version(1, POWER_CONVERTER, DeviceTypeImplementation.FESA3, 1, 2),
                version(1, POWER_CONVERTER, DeviceTypeImplementation.FESA3, 1, 2));
        assertNotEquals(version(1, POWER_CONVERTER, DeviceTypeImplementation.FESA3, 1, 2),
                version(2, POWER_CONVERTER, DeviceTypeImplementation.FESA3, 1, 2));
        assertNotEquals(version(1, POWER_CONVERTER, DeviceTypeImplementation.FESA3, 1, 2),
                version(1, POWER_CONVERTER, DeviceTypeImplementation.FESA3, 1, 3));
    }
}
