/*
 * Gives an entity a primitive long id, which cannot be null.
 */
package cern.lsa.domain.commons;

public interface IdentifiedEntity {

    long getId();
}
