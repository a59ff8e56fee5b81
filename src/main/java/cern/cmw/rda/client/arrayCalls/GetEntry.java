/*
 * Entry kind that GetResult reports; it declares no members beyond Entry.
 */
package cern.cmw.rda.client.arrayCalls;

public interface GetEntry extends Entry {

}
