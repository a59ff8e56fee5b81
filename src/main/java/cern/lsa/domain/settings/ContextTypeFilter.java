/*
 * Accepts context types by the category each one reports.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Filters;
import cern.lsa.domain.settings.type.ContextType;

import java.util.Collection;

public class ContextTypeFilter implements Filters.Filter<ContextType> {

    private Collection<ContextCategory> categories = null;

    public static ContextTypeFilter categoryIn(Collection<ContextCategory> categories) {
        return new ContextTypeFilter().setCategories(categories);
    }

    public ContextTypeFilter setCategories(Collection<ContextCategory> categories) {
        this.categories = categories;
        return this;
    }

    @Override
    public boolean accepts(ContextType contextType) {
        // A null collection, the default, accepts every type. Otherwise a type passes only if the
        // collection contains its category, so an empty collection rejects all types.
        if (categories != null) {
            if (!categories.contains(contextType.getContextCategory())) {
                return false;
            }
        }
        return true;
    }

}
