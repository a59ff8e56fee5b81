/*
 * Maps context types to the categories they report.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Mappers;
import cern.lsa.domain.settings.type.ContextType;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class ContextTypes {

    public static final Mappers.Mapper<ContextType, ContextCategory> CATEGORIES = new Mappers.Mapper<ContextType, ContextCategory>() {
        @Override
        public ContextCategory map(ContextType contextType) {
            return contextType.getContextCategory();
        }
    };

    /**
     * Each type is mapped through CATEGORIES into a new TreeSet, so duplicate categories collapse
     * and the result follows the categories' natural ordering.
     */
    public static <T extends ContextType> Set<ContextCategory> getCategories(Collection<T> contextTypes) {
        return Mappers.map(contextTypes).to(new TreeSet<ContextCategory>()).of(CATEGORIES);
    }

}
