/*
 * Thread that runs a ThreadDefinition's task once, at normal priority, which is set from inside
 * the running thread.
 */
package cern.accsoft.steering.logging.extractor.extraction;

public class ExtractDataThread extends Thread {
    ThreadDefinition threadDefinition;

    public ExtractDataThread(ThreadDefinition threadDefinition) {
        this.threadDefinition = threadDefinition;
    }

    @Override
    public void run() {
        this.setPriority(Thread.NORM_PRIORITY);
        threadDefinition.runTask();
    }
}
