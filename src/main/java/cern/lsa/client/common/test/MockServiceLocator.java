package cern.lsa.client.common.test;

import java.beans.Introspector;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains abilities to configure a "mock" bean, instead of what would be injected in a spring context.
 */
public final class MockServiceLocator {

  /**
   * Static and shared by all callers, so mocks persist across tests until replaced.
   */
  static Map<String, Object> mockBeans = new HashMap<String, Object>();

  public static <T> void setMockBean(Class<T> interfaceType, T bean) {
    String interfaceName = interfaceType.getSimpleName();
    // Keys follow the bean-name convention: FooService is stored as "fooService", matching
    // getMockBean lookups by bean name.
    interfaceName = Introspector.decapitalize(interfaceName);
    mockBeans.put(interfaceName, bean);
  }

  public static Object getMockBean(String interfaceName) {
    return mockBeans.get(interfaceName);
  }
}
