package cern.lsa.domain.commons.spi;

import cern.lsa.domain.commons.IdentifiedEntity;

import java.io.Serializable;

/**
 * Base of the entities known by their database id alone: two are equal when they are of the same class and have
 * the same id.
 *
 * @param <E> the entity type
 */
public abstract class AbstractIdentifiedEntity<E extends IdentifiedEntity> implements IdentifiedEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    protected AbstractIdentifiedEntity() {
        // The id is 0 until one is set.
        this(0);
    }

    protected AbstractIdentifiedEntity(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return this.id;
    }

    /**
     * Changing the id changes equals and hashCode, so an entity held in a hash-based collection
     * should keep its id.
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves. Id 5 gives 36.
        return 31 + (int) (this.id ^ (this.id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Classes must match exactly, so entities of different subclasses with the same id are not
        // equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.id == ((AbstractIdentifiedEntity<?>) obj).id;
    }
}
