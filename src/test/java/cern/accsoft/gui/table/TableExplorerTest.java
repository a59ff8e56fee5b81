/*
 * Checks TableExplorer's CSV round trip. exportCsv writes a header and the rows with CRLF line
 * ends, quoting any field that holds a comma or a quote. importCsv rebuilds the columns and string
 * cells from that text. Import needs a DefaultTableModel.
 */
package cern.accsoft.gui.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TableExplorerTest {

    @Test
    void exportedRowsImportBackWithQuotedCommasAndQuotes() throws Exception {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "Smith, Joe", "say \"hi\"", "" },
                { "Alice", "plain", "3" } }, new Object[] { "Name", "Note", "Age" });
        TableExplorer table = new TableExplorer(model);
        StringWriter out = new StringWriter();
        table.exportCsv(out);
        // "Smith, Joe" is quoted for its comma, and say "hi" is quoted with its inner quotes
        // doubled. The empty cell is written as nothing before the line end.
        assertEquals("Name,Note,Age\r\n\"Smith, Joe\",\"say \"\"hi\"\"\",\r\nAlice,plain,3\r\n", out.toString());

        TableExplorer other = new TableExplorer(new DefaultTableModel());
        other.importCsv(new StringReader(out.toString()));
        assertEquals(3, other.getColumnCount());
        assertEquals("Note", other.getColumnName(1));
        // Import turns the quoting back into the original values, and the empty field stays an
        // empty string.
        assertArrayEquals(new Object[] { "Smith, Joe", "say \"hi\"", "" },
                new Object[] { other.getValueAt(0, 0), other.getValueAt(0, 1), other.getValueAt(0, 2) });
        // Imported cells are strings, so the exported 3 comes back as "3".
        assertEquals("3", other.getValueAt(1, 2));
    }

    @Test
    void onlyADefaultTableModelTakesImports() {
        TableExplorer table = new TableExplorer(new JavaBeanTableAdapter(Object.class, new String[0], new String[0]));
        // With a JavaBeanTableAdapter as the model, import throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> table.importCsv(new StringReader("a\n1\n")));
    }
}
