/*
 * Receives each parsed, non-initial reference update forwarded by the reference monitor.
 */
package cern.lsa.client.reference.impl;

public interface LsaReferenceUpdateListener {

    void onReferenceChanged(LsaReferenceUpdate lsaReferenceUpdate);

}
