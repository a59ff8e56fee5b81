/*
 * Single-callback contract for objects whose shown data can be reloaded on demand.
 */
package cern.lsa.app.selection;

public interface Refreshable {
	void refresh();
}
