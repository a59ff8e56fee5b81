package cern.lsa.app.selection;

/**
 * Interface to mark a selector as query based.
 */
public interface QueryBasedSelector {
}
