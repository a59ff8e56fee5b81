/*
 * An empty interface that declares no methods for implementers to provide.
 */
package cern.lsa.client.common;

public interface CommonTimingService {

}
