package cern.lsa.client.reference.impl;

/**
 * Interface containing only one method, reponsibility of the implementers will be to react somehow
 * to a change in the LSA contet and PPM user mapppings.
 *
 * @see LsaMappingMonitor
 */
interface LsaMappingUpdateListener {

    /**
     * @param update representation of the LSA mapping changes.
     */
    void onLsaMappingChanged(LsaMappingUpdate update);


}
