package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Filters;

import java.util.Collection;

/**
 * Filter class for stand-alone contexts. The filter can restrict the contexts to specific categories.
 * 
 */
public class StandAloneContextFilter implements Filters.Filter<StandAloneContext> {
    /**
     * Null means no category restriction, so a filter created without categories accepts every
     * context.
     */
    private Collection<ContextCategory> categories = null;

    /**
     * Filter definition by using 'categoryIn' keyword
     * 
     * @param categories
     *            categories filter on
     * @return current filter
     */
    public static StandAloneContextFilter categoryIn(Collection<ContextCategory> categories) {
        return new StandAloneContextFilter().setCategories(categories);
    }

    /**
     * Set the categories filter
     * 
     * @param categories
     *            The categories to set.
     * @return this filter
     */
    public StandAloneContextFilter setCategories(Collection<ContextCategory> categories) {
        this.categories = categories;
        return this;
    }

    @Override
    public boolean accepts(StandAloneContext t) {
        boolean accepted = true;
        // A context is rejected only when a category collection is set and does not contain its
        // category; an empty collection therefore rejects every context.
        if (categories != null && !categories.contains(t.getContextCategory())) {
            accepted = false;
        }
        return accepted;
    }
}
