/*
 * Single unit of work that ExtractDataThread runs on its own thread.
 */
package cern.accsoft.steering.logging.extractor.extraction;

public interface ThreadDefinition {
    public void runTask();
}
