// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.trigger;

/** An event that a trigger hands to its listeners. */
public interface TriggerEvent {
}
