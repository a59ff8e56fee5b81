/*
 * Declares a single predicate that decides whether a stand-alone context is accepted.
 */
package cern.lsa.app.selection.filter;

import cern.lsa.domain.settings.StandAloneContext;

public interface StandAloneContextFilter {
    boolean accept(StandAloneContext sac);
}
