package cern.accsoft.gui.list;

import javax.swing.ListModel;

/**
 * 
 * Super type interface for all models which get their content (items) from multiple other entites.
 * 
 * @param <E> the type of the list items for the concrete list model
 */
public interface MultipleSourcesListModel<E> extends ListModel<E>, MultipleSourcesEntity {

}
