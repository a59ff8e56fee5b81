package cern.lsa.app.selection.spi.context.model;

/**
 * <p>
 * Interface representing the UI model for the contexts
 */
public interface ContextModel {
}
