package cern.lsa.domain.settings;

/**
 * Represent a cycle type concept
 */
public interface Cycle extends SubContext, DrivableContext {

}
