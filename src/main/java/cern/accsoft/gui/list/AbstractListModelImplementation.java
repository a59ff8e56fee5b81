package cern.accsoft.gui.list;

import javax.swing.AbstractListModel;

/**
 * Base class for list models that get their content from multiple sources.
 * 
 * @param <T> the type of the list items for the concrete list model
 */
public abstract class AbstractListModelImplementation<T> extends AbstractListModel
    implements MultipleSourcesListModel {

}
