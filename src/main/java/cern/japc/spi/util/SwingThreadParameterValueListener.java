package cern.japc.spi.util;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

import javax.swing.SwingUtilities;

/**
 * This class provides a way to surround  {@link ParameterValueListener}'s event delivery  by Swing thread context.
 * It builds upon Swing utilities' {@link SwingUtilities#invokeLater(Runnable)} method.
 *
 */
public abstract class SwingThreadParameterValueListener implements ParameterValueListener {

    /**
     * Returns at once; the callback runs later on the Swing event thread, in call order. Final so
     * subclasses implement the on... methods and cannot bypass this hand-off.
     */
    public final void exceptionOccured(final String parameterName, final String desc, final ParameterException pe) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                onExceptionOccured(parameterName, desc, pe);
            }
        });
    }

    public final void valueReceived(final String parameterName, final AcquiredParameterValue acqVal) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                onValueReceived(parameterName, acqVal);
            }
        });
    }

    protected abstract void onValueReceived(String parameterName, AcquiredParameterValue acqVal);

    protected abstract void onExceptionOccured(String parameterName, String desc, ParameterException pe);
}
