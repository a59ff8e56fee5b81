/*
 * Builds the multi-selection combo box of context categories shown under the stand-alone list: all
 * categories come from the ContextService, and the ones named in the system property
 * "contextCategories" are preselected, with OPERATIONAL as default. The value "ALL", in any letter
 * case, selects every category.
 */
package cern.lsa.app.selection.spi.context;

import cern.accsoft.commons.util.Nameds;
import cern.lsa.app.util.MultiSelectionComboBox;
import cern.lsa.client.ContextService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.ContextCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuiContextCategories {
    private static final Logger LOG = LoggerFactory.getLogger(ContextSelectorPanel.class);

    public static MultiSelectionComboBox<ContextCategory> getContextCategoriesComboBox() {
        ContextService contextService = ServiceLocator.getService(ContextService.class);
        Set<ContextCategory> categories = contextService.findContextCategories();

        MultiSelectionComboBox<ContextCategory> comboBox = new MultiSelectionComboBox<ContextCategory>(
                categories.toArray(new ContextCategory[categories.size()]));
        String categoryNamesToSelect = System.getProperty("contextCategories", "OPERATIONAL");
        if ("ALL".equals(categoryNamesToSelect.toUpperCase())) {
            comboBox.selectAllValues();
        } else {
            // Names are upper-cased, stripped of spaces and split on commas, so " a, b" becomes
            // ["A", "B"].
            String[] categoryNames = categoryNamesToSelect.toUpperCase().replaceAll(" ", "").split(",");
            comboBox.preselectValues(toCategories(categories, categoryNames));
        }

        return comboBox;
    }

    /**
     * Looks each name up in a map keyed by category name and keeps the property's order; unknown
     * names are logged and dropped, so an empty result preselects nothing.
     */
    private static ContextCategory[] toCategories(Set<ContextCategory> allCategories, String[] categoryNames) {
        Map<String, ContextCategory> categoryMap = Nameds.mapByName(allCategories);

        List<ContextCategory> categories = new ArrayList<ContextCategory>();
        for (String categoryName : categoryNames) {
            ContextCategory category = categoryMap.get(categoryName);
            if (category != null) {
                categories.add(category);
            } else {
                LOG.warn("Unknown context category: " + categoryName);
            }
        }

        return categories.toArray(new ContextCategory[categories.size()]);
    }
}
