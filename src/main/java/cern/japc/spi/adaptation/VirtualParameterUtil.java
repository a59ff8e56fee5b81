package cern.japc.spi.adaptation;

import cern.japc.transaction.TransactionalParameter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class for Views and Adapters.
 */
public class VirtualParameterUtil {

  private static final Logger log = LoggerFactory.getLogger(VirtualParameterUtil.class);

  /**
   * Creates a ViewParameter.
   * 
   * @param groupName a device name
   * @param propertyName a property name
   * @param par
   * @return the created view parameter
   * @throws IllegalArgumentException
   */
  public static ViewParameter createViewParameter(String groupName, String propertyName, TransactionalParameter par) {
    // Only the names are checked here; a null par is passed on and rejected by the four-argument
    // overload.
    if ((groupName == null) || (propertyName == null)) {
      throw new IllegalArgumentException("illegal argument detected (null)");
    }
    String parName = cern.japc.Parameters.buildParameterName(groupName, propertyName);
    // Without an explicit adapter the view passes values through unchanged, using an identity
    // adapter built with the same combined name the view gets.
    return createViewParameter(groupName, propertyName, par, new IdentityValueAdapter(parName));
  }

  /**
   * Creates a ViewParameter.
   * 
   * @param groupName a device name
   * @param propertyName a property name
   * @param par
   * @param readAdapter
   * @return the created view parameter
   * @throws IllegalArgumentException
   */
  public static ViewParameter createViewParameter(String groupName,
                                                  String propertyName,
                                                  TransactionalParameter par,
                                                  Class readAdapter) {
    // Unlike the other overloads, a null adapter class is rejected here rather than replaced with
    // an identity adapter.
    if ((groupName == null) || (propertyName == null) || (readAdapter == null)) {
      throw new IllegalArgumentException("illegal argument detected (null)");
    }
    String parName = cern.japc.Parameters.buildParameterName(groupName, propertyName);
    // The cast fails with ClassCastException, not IllegalArgumentException, if the class builds
    // but is not an AcquiredParameterValueAdapter.
    AcquiredParameterValueAdapter pvra = (AcquiredParameterValueAdapter) createInstance(readAdapter, parName);
    return createViewParameter(groupName, propertyName, par, pvra);
  }

  /**
   * Creates a ViewParameter.
   * 
   * @param groupName a device name
   * @param propertyName a property name
   * @param par
   * @param adapter Adapter to transform the values for this view parameter
   * @return the created view parameter
   * @throws IllegalArgumentException
   */
  public static ViewParameter createViewParameter(String groupName,
                                                  String propertyName,
                                                  TransactionalParameter par,
                                                  AcquiredParameterValueAdapter adapter) {
    // The adapter itself is not checked, so a null adapter reaches the ViewParameter constructor
    // as it is.
    if ((groupName == null) || (propertyName == null) || (par == null)) {
      throw new IllegalArgumentException("illegal argument detected (null)");
    }
    String viewParName = cern.japc.Parameters.buildParameterName(groupName, propertyName);
    return new ViewParameter(viewParName, par, adapter);
  }

  /**
   * Creates an AdapterParameter.
   * 
   * @param groupName a device name
   * @param propertyName a property name
   * @param receivePar
   * @param receiveAdapter
   * @param sendPar
   * @param sendAdapter
   * @return the created adapter parameter
   * @throws IllegalArgumentException
   */

  public static AdapterParameter createAdapterParameter(String groupName,
                                                        String propertyName,
                                                        TransactionalParameter receivePar,
                                                        Class receiveAdapter,
                                                        TransactionalParameter sendPar,
                                                        Class sendAdapter) {
    // These checks run only when assertions are enabled; otherwise null names or parameters go on
    // into name building and construction.
    assert (groupName != null);
    assert (propertyName != null);
    assert (receivePar != null);
    assert (sendPar != null);

    String adapterParName = cern.japc.Parameters.buildParameterName(groupName, propertyName);

    // A null adapter class falls back to the identity adapter, so one direction can be adapted
    // while the other passes through.
    Class ra = (receiveAdapter != null ? receiveAdapter : IdentityValueAdapter.class);
    Class sa = (sendAdapter != null ? sendAdapter : IdentityValueAdapter.class);

    // Both adapters are built with the combined parameter name, and each cast fails with
    // ClassCastException if the class does not implement the expected side.
    AcquiredParameterValueAdapter pvra = (AcquiredParameterValueAdapter) createInstance(ra, adapterParName);
    ParameterValueSentAdapter pvsa = (ParameterValueSentAdapter) createInstance(sa, adapterParName);

    return new AdapterParameter(adapterParName, receivePar, pvra, sendPar, pvsa);
  }

  /**
   * Creates an AdapterParameter that uses the specified adapter instances.
   * 
   * @param groupName a device name
   * @param propertyName a property name
   * @param receivePar
   * @param receiveAdapter
   * @param sendPar
   * @param sendAdapter
   * 
   * @return the created adapter parameter
   * @throws IllegalArgumentException
   */
  public static AdapterParameter createAdapterParameterWithAdapterInstances(String groupName,
                                                                            String propertyName,
                                                                            TransactionalParameter receivePar,
                                                                            AcquiredParameterValueAdapter receiveAdapter,
                                                                            TransactionalParameter sendPar,
                                                                            ParameterValueSentAdapter sendAdapter) {
    assert (groupName != null);
    assert (propertyName != null);
    assert (receivePar != null);
    assert (sendPar != null);

    String adapterParName = cern.japc.Parameters.buildParameterName(groupName, propertyName);

    // IdentityValueAdapter can stand in for both the receive and the send adapter, so one class
    // serves either direction.
    if (receiveAdapter == null) {
      receiveAdapter = new IdentityValueAdapter(adapterParName);
    }
    if (sendAdapter == null) {
      sendAdapter = new IdentityValueAdapter(adapterParName);
    }

    return new AdapterParameter(adapterParName, receivePar, receiveAdapter, sendPar, sendAdapter);
  }

  /**
   * Instantiates an adapter given its class and a view parameter name. The adapter must provide a constructor
   * with a single String argument.
   */
  public static final Object createInstance(Class adapterClass, String viewParName) {
    Constructor cstr = null;
    try {
      // Only a public constructor taking exactly one String is found; a constructor that is not
      // public leads to NoSuchMethodException.
      cstr = adapterClass.getConstructor(new Class[] { String.class });
      return cstr.newInstance(new Object[] { viewParName });
    } catch (SecurityException e) {
      throw new IllegalArgumentException("unable to instantiate adapterClass: " + e.toString());
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException("Class " + adapterClass + " must have a Constructor that accepts a String");
    } catch (InstantiationException e) {
      throw new IllegalArgumentException("Class " + adapterClass + " must be non-abstract");
    } catch (IllegalAccessException e) {
      throw new IllegalArgumentException("unable to instantiate adapterClass: " + e.toString());
    } catch (InvocationTargetException e) {
      log.error("Excpetion ocurred while invoking constructor " + cstr, e.getTargetException());
      throw new IllegalArgumentException("Exception occurred in constructor " + cstr + ", original exception = "
          + e.getTargetException());
    }
  }
}
