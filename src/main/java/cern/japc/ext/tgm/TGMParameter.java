/*
 * A parameter that can only be subscribed to: both getValueImpl overloads and both setValueImpl
 * overloads throw UnsupportedOperationException, and the transactional prepare step does nothing.
 * A subscription wraps the client listener in a ThreadedParameterValueListener and binds it to a
 * new TGMSubscriptionSource for the given selector. Starting and stopping that source hands the
 * parameter, the selector and the source to the shared TGMSubscriptionFilter, which builds the
 * per-selector subscription that delivers timing events.
 */
package cern.japc.ext.tgm;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.SubscriptionSource;
import cern.japc.spi.transaction.AbstractTransactionalParameter;
import cern.japc.spi.util.ThreadedParameterValueListener;
import cern.japc.transaction.CompositeTransaction;

public class TGMParameter extends AbstractTransactionalParameter {
    
  public TGMParameter(String parameterName) {
    super(parameterName);
  }

  @Override
  protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
    // Throws instead of returning a value, so callers must use a subscription to get timing
    // events.
    throw new UnsupportedOperationException("Impossible to read timing event! Only subscription possible!");
  }

  @Override
  protected void getValueImpl(Selector selector, ParameterValueListener listener) {
    throw new UnsupportedOperationException("Impossible to read timing event! Only subscription possible!");
  }

  /**
   * Left empty so that preparing a transaction does not throw; setting the value still throws in
   * setValueImpl.
   */
  @Override
  protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction transaction) {
    // Nothing to do skipping immediately
  }

  @Override
  protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
    throw new UnsupportedOperationException("Impossible to set timing event! Only subscription possible!");
  }

  @Override
  protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener parameterValueListener) {
    throw new UnsupportedOperationException("Impossible to read timing event! Only subscription possible!");
  }

  @Override
  protected SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener parameterValueListener) {
    // The client listener is wrapped before it is bound, so the subscription handle delivers to
    // the wrapper and not to the client directly.
    ParameterValueListener threadedListener = new ThreadedParameterValueListener(parameterValueListener);
    // Each subscription gets its own source, which keeps the selector used later to register with
    // the filter.
    SubscriptionSource source = new TGMSubscriptionSource(selector);
    return new SubscriptionHandleImpl(this, source, threadedListener);
  }

  /**
   * TGM subscription source
   */
  private class TGMSubscriptionSource extends AbstractWeakSubscriptionSource {
    
    public TGMSubscriptionSource(Selector selector) {
      super(selector);
    }

    @Override
    protected void startSubscriptionImpl() throws ParameterException {
      // The enclosing parameter, the selector and this source identify the subscription in the
      // filter; stopSubscriptionImpl passes the same three to undo it.
      TGMSubscriptionFilter.get().startSubscription(TGMParameter.this, selector, this);
    }

    @Override
    protected void stopSubscriptionImpl() {
      TGMSubscriptionFilter.get().stopSubscription(TGMParameter.this, selector, this);
    }  
  }
}
