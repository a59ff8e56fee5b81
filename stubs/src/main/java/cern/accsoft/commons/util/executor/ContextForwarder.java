// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.executor;

/** Carries a thread context, captured on the submitting thread, onto the worker thread around a task. */
public interface ContextForwarder {

    void setContext();

    void clearContext();
}
