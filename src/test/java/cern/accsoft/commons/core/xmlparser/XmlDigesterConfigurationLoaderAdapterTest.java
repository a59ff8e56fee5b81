/*
 * Checks that a loader built with a SAX parser still applies the rules read from its rules file.
 * The rules create an ArrayList at the root list element and call add with each item's body text.
 * Loading the two-item document therefore yields a list of both strings in order.
 */
package cern.accsoft.commons.core.xmlparser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlDigesterConfigurationLoaderAdapterTest {

    @Test
    void loaderBuiltWithAParserLoadsByItsRulesFile(@TempDir Path dir) throws Exception {
        Path rules = Files.writeString(dir.resolve("rules.xml"), "<digester-rules>"
                + "<object-create-rule pattern=\"list\" classname=\"java.util.ArrayList\"/>"
                + "<call-method-rule pattern=\"list/item\" methodname=\"add\" paramcount=\"0\""
                + " paramtypes=\"java.lang.Object\"/></digester-rules>");
        XmlDigesterConfigurationLoaderAdapter<List<Object>> loader = new XmlDigesterConfigurationLoaderAdapter<List<Object>>(
                SAXParserFactory.newInstance().newSAXParser()) {
        };
        // The rules file is given as a URI string.
        loader.setRulesFile(rules.toUri().toString());
        loader.setReader(new StringReader("<list><item>BPM.1</item><item>BPM.2</item></list>"));

        assertEquals(new ArrayList<>(List.of("BPM.1", "BPM.2")), loader.load());
    }
}
