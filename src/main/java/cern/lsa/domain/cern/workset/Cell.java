package cern.lsa.domain.cern.workset;

/**
 * Empty cells are dropped when pages are built and are replaced by a shared empty instance on
 * lookup.
 */
public interface Cell {

    /**
     * A cell is empty when it doesn't contain any parameter or any reference to an existing parameter.
     *
     */
    boolean isEmpty();

}
