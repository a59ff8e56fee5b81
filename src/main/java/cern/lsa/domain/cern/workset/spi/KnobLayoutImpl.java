/*
 * Immutable knob layout: each edit returns a new layout and leaves this one untouched. putCell and
 * removeCell both go through modifyPage, which pads the page list with empty pages up to the
 * target index, copies it, swaps in the result of that page's own putCell or removeCell, and wraps
 * the list in a fresh KnobLayoutImpl.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.KnobLayout;
import cern.lsa.domain.cern.workset.KnobPageLayout;
import cern.lsa.domain.cern.workset.ParameterTypeCell;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class KnobLayoutImpl extends AbstractIdentifiedNamedEntity<KnobLayout> implements KnobLayout {

    private static final long serialVersionUID = 7244233082942031454L;

    private List<KnobPageLayout> pages;

    public KnobLayoutImpl(List<KnobPageLayout> pages) {
        Assert.notNull(pages);
        // A read-only view over the caller's list, not a copy, so changes to that list still show
        // through.
        this.pages = Collections.unmodifiableList(pages);
    }

    @Override
    public List<KnobPageLayout> getPages() {
        return pages;
    }

    @Override
    public KnobLayout putCell(int pageIndex, int rowIndex, int columnIndex, ParameterTypeCell newCell) {
        return modifyPage(pageIndex, page -> page.putCell(rowIndex, columnIndex, newCell));
    }

    @Override
    public KnobLayout removeCell(int pageIndex, int rowIndex, int columnIndex) {
        return modifyPage(pageIndex, page -> page.removeCell(rowIndex, columnIndex));
    }

    /**
     * A negative page index makes tmpPages.get throw IndexOutOfBoundsException.
     */
    private KnobLayout modifyPage(int modifiedCellPageIndex, Function<KnobPageLayout, KnobPageLayout> pageModificationFunction) {
        List<KnobPageLayout> tmpPages = addNewPageIfNeeded(modifiedCellPageIndex);

        List<KnobPageLayout> newPages = new ArrayList<>(tmpPages);

        KnobPageLayout modifiedPage = pageModificationFunction.apply(tmpPages.get(modifiedCellPageIndex));
        newPages.set(modifiedCellPageIndex, modifiedPage);

        return new KnobLayoutImpl(newPages);
    }

    private List<KnobPageLayout> addNewPageIfNeeded(int newCellPageIndex) {
        List<KnobPageLayout> tmpPages = new ArrayList<>(pages);
        // Example: with 2 pages and index 4, pages 2, 3 and 4 are added empty, then page 4 is
        // modified.
        for (int i = tmpPages.size(); i <= newCellPageIndex; i++) {
            tmpPages.add(new KnobPageLayoutImpl(Collections.emptyMap()));
        }
        return tmpPages;
    }

    @Override
    public String toString() {
        return "KnobLayoutImpl [pages=" + pages + "]";
    }



}
