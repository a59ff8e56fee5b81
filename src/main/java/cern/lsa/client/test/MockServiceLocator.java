/*
 * Stores mock beans in one static map keyed by the decapitalized simple name of their interface,
 * so a bean set through the interface type is later fetched by that name string.
 */
package cern.lsa.client.test;

import java.beans.Introspector;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for storing mock beans.
 *
 */
public final class MockServiceLocator {

  static Map<String, Object> mockBeans = new HashMap<String, Object>();

  public static <T> void setMockBean(Class<T> interfaceType, T bean) {
    String interfaceName = interfaceType.getSimpleName();
    // Decapitalizing turns FooService into fooService, but URLService stays URLService because its
    // first two letters are uppercase.
    interfaceName = Introspector.decapitalize(interfaceName);
    // A later bean whose interface has the same simple name replaces the earlier one, even if it
    // comes from another package.
    mockBeans.put(interfaceName, bean);
  }

  public static Object getMockBean(String interfaceName) {
    // Returns null when no bean is stored under this name.
    return mockBeans.get(interfaceName);
  }

}
