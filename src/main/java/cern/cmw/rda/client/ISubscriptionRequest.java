package cern.cmw.rda.client;

/**
 * Marker interface for subscription requests.
 */
public interface ISubscriptionRequest {
}
