/*
 * Tests editing of knob layouts. Each edit returns a new layout and leaves the old one as it was.
 * Writing to a page beyond the end adds pages. A page grows to fit the cell. Removing the last
 * cell in the filled rows shrinks the row count to 0.
 */
package cern.lsa.domain.cern.workset.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.lsa.domain.cern.workset.KnobLayout;
import cern.lsa.domain.cern.workset.KnobPageLayout;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class KnobLayoutTest {

    @Test
    void editsMakeNewLayoutsWithPagesAddedAndEmptyRowsDropped() {
        KnobLayout empty = new KnobLayoutImpl(Collections.emptyList());

        // Page 1, row 2, column 3, all zero-based, on a layout with no pages.
        KnobLayout layout = empty.putCell(1, 2, 3, new ParameterTypeCellImpl("QH"));

        assertTrue(empty.getPages().isEmpty());
        assertEquals(2, layout.getPages().size());
        KnobPageLayout page = layout.getPages().get(1);
        // Zero-based row 2 and column 3 need 3 rows and 4 columns.
        assertEquals(3, page.getRowCount());
        assertEquals(4, page.getColumnCount());
        assertEquals("QH", page.getCell(2, 3).getParameterTypeName());
        assertTrue(page.getCell(0, 0).isEmpty());
        // Row 3 is past the 3 rows, so it is refused.
        assertThrows(IllegalArgumentException.class, () -> page.getCell(3, 0));

        KnobPageLayout cleared = layout.removeCell(1, 2, 3).getPages().get(1);
        // Removing the only filled cell leaves no rows.
        assertEquals(0, cleared.getRowCount());
        // The page taken before the removal still holds its cell.
        assertEquals("QH", page.getCell(2, 3).getParameterTypeName());
    }
}
