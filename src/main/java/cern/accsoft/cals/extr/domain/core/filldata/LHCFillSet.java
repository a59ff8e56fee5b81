package cern.accsoft.cals.extr.domain.core.filldata;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The LHC fills a fill query returns, in the order found.
 */
public class LHCFillSet extends ArrayList<LHCFill> implements Serializable {
    /**
     * As an ArrayList it keeps insertion order and allows duplicate and null fills.
     */
    private static final long serialVersionUID = 1L;
}
