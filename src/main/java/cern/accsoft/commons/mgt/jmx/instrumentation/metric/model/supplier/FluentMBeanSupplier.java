package cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier;

import cern.accsoft.commons.mgt.MgtException;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.Metric;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the naming properties for one metric and hands the metric itself out through get().
 */
public final class FluentMBeanSupplier<T extends Metric> implements MetricSupplier<T> {

  /**
   * Fields not available to be used as custom properties.
   */
  private static final Collection<String> RESERVED_FIELDS = Arrays
      .stream(FluentMBeanSupplier.class.getDeclaredFields())
      .map(Field::getName)
      .collect(Collectors.toSet());

  /**
   * The name of the MBean.
   */
  private String name;

  /**
   * The type of the MBean. It's an optional property
   */
  private String type;

  /**
   * The collection of properties
   */
  private final Map<String, String> namingProperties = new LinkedHashMap<>();

  /**
   * The metrics to register.
   */
  private final T mbean;

  /**
   * A null constructor for the marker holder object.
   */
  private FluentMBeanSupplier() {
    // Only used for the shared EMPTY instance; get() throws on it.
    mbean = null;
  }

  public FluentMBeanSupplier(T mbean) {
    Objects.requireNonNull(mbean, "Provided MBean must not be null!");
    this.mbean = mbean;
  }

  /**
   * @return Returns the name of the MBean.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name of the MBean
   *
   * @param name MBean's name. It can't be null
   * @return the modified instance.
   * @throws MgtException in case the new name is blank or null.
   */
  public FluentMBeanSupplier<T> setName(String name) {
    // Blank or null names are rejected here, and the stored name is trimmed.
    if (StringUtils.isBlank(name)) {
      throw new MgtException("Mbean name must not be blank!");
    }
    this.name = name.trim();
    return this;
  }

  /**
   * @return the type of the MBean.
   */
  public String getType() {
    return type;
  }

  /**
   * Sets the type of the MBean in the Metrics namespace
   *
   * @param type MBean's type. It can't be null.
   * @return the modified object
   */
  public FluentMBeanSupplier<T> setType(String type) {
    if (StringUtils.isBlank(type)) {
      throw new MgtException("MBean type must not be blank!");
    }
    this.type = type.trim();
    return this;
  }

  /**
   * The String representing the optional properties and the main ones as well like MBean's type and name.
   *
   * @return all the attributes
   * @throws MgtException if name is null or blank
   */
  @Override
  public String getNamingProperties() {
    // The name is required even when no type was set.
    if (StringUtils.isBlank(name)) {
      throw new MgtException("MBean's name must not be blank!");
    }
    //Use of LinkedHashMap to keep the type at the beginning and the name at the end.
    final Map<String, String> properties = new LinkedHashMap<>();
    //Adding the type as the first key
    if (StringUtils.isNotBlank(type)) {
      // The type goes first, the optional properties keep insertion order, and the name is added
      // last. With type "Jar", property "lib=x" and name "a" the result is
      // "type=Jar,lib=x,name=a".
      properties.put("type", type);
    }
    // A key "type" or "name" is never present here because addProperty drops reserved field names,
    // so the main values are not overwritten.
    properties.putAll(namingProperties);
    properties.put("name", name);

    //Creating the String representation
    return properties.entrySet().stream()
        .filter(entry -> StringUtils.isNotBlank(entry.getKey()))
        .map(entry -> entry.getKey() + "=" + entry.getValue())
        .collect(Collectors.joining(","));
  }

  /**
   * Read-only view of the live map; later addProperty calls show through it.
   */
  public Map<String, String> getOptionalProperties() {
    return Collections.unmodifiableMap(namingProperties);
  }

  /**
   * Blank keys or values are skipped silently. Keys matching this class's own field names (name,
   * type, mbean and so on) are also dropped so they can't clash with the main properties. A
   * repeated key replaces the earlier value but keeps its position.
   */
  public FluentMBeanSupplier<T> addProperty(String key, String value) {
    if (StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
      return this;
    }
    final String sanitizedKey = key.trim();
    final String sanitizedValue = value.trim();
    if (RESERVED_FIELDS.contains(sanitizedKey)) {
      return this;
    }
    this.namingProperties.put(sanitizedKey, sanitizedValue);
    return this;
  }

  @Override
  public T get() {
    if (this.mbean == null) {
      throw new MgtException("Supplied MBean can not be null!!!");
    }
    return this.mbean;
  }

  //The object used when it's empty.
  private static final FluentMBeanSupplier<? extends Metric> EMPTY = new FluentMBeanSupplier<>();

  /**
   * One untyped instance is shared by all callers. The cast is unchecked, which is harmless only
   * because it holds no mbean and get() always throws on it.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Metric> FluentMBeanSupplier<T> empty() {
    return (FluentMBeanSupplier<T>) EMPTY;
  }
}
