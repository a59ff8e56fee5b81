/*
 * Declares an empty public class with no fields or methods.
 */
package cern.cmw.rda3.client.mock;

public class MockSubscriptionRequest
{

}
