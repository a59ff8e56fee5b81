/*
 * Concrete response type with no members of its own, so only the shared parameters apply.
 */
package cern.accsoft.security.rba.response;

public class AccessMapResponse extends AbstractResponse {

}
