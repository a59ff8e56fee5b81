package cern.lsa.app.viewer;

/**
 * Interface implemented by viewers capable of displaying scalars; no members are called through
 * it yet.
 */
public interface ScalarViewer {
}
