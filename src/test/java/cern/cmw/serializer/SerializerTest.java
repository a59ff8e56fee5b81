/*
 * Checks a round trip of tagged values through the Serializer's string form, and that parsing
 * refuses a string that holds the same tag twice.
 */
package cern.cmw.serializer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SerializerTest {

    @Test
    void roundTripKeepsTagsTypesAndValues() {
        Serializer out = new Serializer();
        out.append("energy", 3750);
        out.append("name", "LHC");
        out.appendArray("strengths", new double[] { 1.5, -2.25 });

        Serializer in = new Serializer(out.serialize());

        assertEquals(3750, in.getInt("energy"));
        assertEquals("LHC", in.getString("name"));
        assertArrayEquals(new double[] { 1.5, -2.25 }, in.getDoubleArray("strengths"));
        // The tag lists must also match, so reading keeps every tag the writer appended.
        assertEquals(out.getTags(), in.getTags());
    }

    @Test
    void duplicateTagInInputIsRejected() {
        Serializer out = new Serializer();
        out.append("x", 1);
        String one = out.serialize();
        // Swapping the first character for "2" and appending the body a second time, minus the
        // first copy's last character, gives a string with tag "x" twice, which parsing must
        // refuse.
        String twice = "2" + one.substring(1, one.length() - 1) + one.substring(1);
        assertThrows(SerializerException.class, () -> new Serializer(twice));
    }
}
