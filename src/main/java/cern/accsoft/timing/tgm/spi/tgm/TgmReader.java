/*
 * Creates, for one machine, an event distribution object whose class is named in the
 * data-distribution configuration, and runs a dedicated thread that takes events from a shared
 * queue and passes them to a single reader listener. The constructor builds the distribution
 * object, hands it the queue through setParameters and then starts the thread. addReaderListener
 * installs the listener, sets the category filter and starts acquisition. removeReaderListener
 * undoes all three. The queue Vector is also the monitor the reading thread waits on.
 */
package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.spi.EvtDistributionSI;
import cern.accsoft.timing.tgm.spi.TgmMachineSI;
import cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist.DataDistConfig;
import cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist.DataDistReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * represent the reader for a machine
 *
 *
 */
public class TgmReader implements Runnable  {
    private static final Logger logger = LoggerFactory.getLogger(TgmReader.class);

    private EvtDistributionSI evtDistReader;
    private TgmReaderListener listener = null;
    /**
     * Shared between the distribution object and run(); it is created here so that it exists
     * before the constructor passes it on.
     */
    private Vector<TgmStdEvent> queue = new Vector<TgmStdEvent>();
    private TgmMachineSI machine;

    /**
     * Every reader thread is created in this one static group and is named after its machine.
     */
    private static ThreadGroup threadGroup = new ThreadGroup("TgmReaders");


    /**
     * @param machine the machine
     * @throws TgmIOErrorException in case of error
     */
    protected TgmReader(TgmMachineSI machine) throws TgmIOErrorException{
        this.machine = machine;
        // The distribution object must be set before startThread, because the thread and the
        // listener methods use evtDistReader.
        this.evtDistReader = getEvtDistReader(machine,queue);
        startThread();
    }



    /**
     *
     * @param tgmMachine the machine
     * @param eventQueue the ewvent queue
     * @return the EvtDistributionSI
     * @throws TgmIOErrorException
     */
    private EvtDistributionSI getEvtDistReader(TgmMachineSI tgmMachine, Vector<TgmStdEvent> eventQueue) throws TgmIOErrorException{

      // The reader entry is looked up by machine name, and a missing entry or a missing class name
      // fails with TgmIOErrorException before any class loading.
      DataDistConfig distCfg = DataDistConfig.getInstance();
      DataDistReader dataReader = distCfg.getEvtDistReader(tgmMachine.getName());
      if (dataReader == null) {
        throw new TgmIOErrorException("Cannot get data reader for machine " + tgmMachine.getName());
      }

      final String className = dataReader.getClassName();
      if (className == null) {
        throw new TgmIOErrorException("Cannot get reader class name for machine " + tgmMachine.getName());
      }
      final Hashtable<String, String> readerParameters = dataReader.getParameters();
      Hashtable<String, String> ethParameters = dataReader.getDataDistEth().getParameters();

      EvtDistributionSI evtDist = null;

      try {
        // The class must be loadable, have a public no-argument constructor and implement
        // EvtDistributionSI. Each reflection failure is wrapped in a TgmIOErrorException that
        // names the class.
        Class<?> c = Class.forName(className);
        try {
          Constructor<?> ct = c.getConstructor();
          try {
            evtDist = (EvtDistributionSI)ct.newInstance();
            evtDist.setParameters(tgmMachine, eventQueue, readerParameters, ethParameters);
            return evtDist;
          } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
              | InvocationTargetException e) {
            throw new TgmIOErrorException("Constructor error for the Tgm event distribution class: " + className, e);
          }
        }  catch (NoSuchMethodException | SecurityException e) {
          throw new TgmIOErrorException("Constructor not found  for the Tgm event distribution class: " + className, e);
        }
      } catch (ClassNotFoundException e2) {
        throw new TgmIOErrorException("Unkonwn class name for the Tgm event distribution: " + className);
      }
    }

    protected synchronized void addReaderListener(TgmReaderListener readerListener, int catMask) throws TgmIllegalParameterException{
        if (readerListener == null){
            throw new TgmIllegalParameterException(this,1,"Null pointer");
        }
        if (catMask == 0){
            throw new TgmIllegalParameterException(this,2,"Category mask can't be set to 0");
        }
        // Only one listener is kept, so a second call replaces the first and resets the filter. A
        // zero mask is refused because zero is the value removal uses.
        listener = readerListener;
        evtDistReader.setFilter(catMask);
        evtDistReader.startAcquisition();
    }

    /**
     * The argument is ignored: any call clears whatever listener is current and stops acquisition.
     */
    protected synchronized void removeReaderListener(TgmReaderListener readerListener){
        listener = null;
        evtDistReader.setFilter(0);
        evtDistReader.stopAcquisition();
    }

    protected void startThread() {
            Thread activeThread =  new Thread(threadGroup,this,"TgmReader." + machine.getName());
            activeThread.start();
    }

    public void run() {
        TgmStdEvent event = null;
        while (true) {
            event = null;
            synchronized (queue) {
                try {
                    if (queue.size() == 0) {
                            // If the queue is still empty after waking, firstElement throws and
                            // the catch branch logs the error and pauses one second before the
                            // loop retries.
                            queue.wait();
                    }
                    event = queue.firstElement();
                    if (event != null){
                        queue.removeElementAt(0);
                    }
                } catch (Exception ex) {
                        logger.error("Error detected !!!", ex);
                    // Avoid to loop too quickly !
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {} ;
                }
            }
            if (event != null) {
                // The field is read once so that a concurrent removeReaderListener cannot null it
                // between the check and the callbacks below.
                TgmReaderListener clonedListener = listener;
                if (clonedListener != null){
                    int cat = event.getEventCategories();
                    // A reader time-out is reported separately from the event categories
                    if ((cat & TgmMachineSI.CATEGORY_TIMEOUT) != 0){
                        // Example: categories TIMEOUT|X give readerTimeOut() and then
                        // readerNewEvent with only X, while TIMEOUT alone gives just
                        // readerTimeOut().
                        cat &= ~TgmMachineSI.CATEGORY_TIMEOUT;
                        clonedListener.readerTimeOut();
                    }
                    if (cat != 0){
                        // The stripped category mask is written back into the event object itself
                        // before delivery.
                        event.setEventCategories(cat);
                        clonedListener.readerNewEvent(event);
                    }
                }
            }
        }
    }

    protected String getEvtDistributionInfo() {
        return evtDistReader.getInfo();
    }

}
