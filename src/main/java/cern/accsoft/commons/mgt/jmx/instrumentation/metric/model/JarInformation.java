/*
 * Exposes the name, version, vendor and path fields of a wrapped JarInfo as an MBean, next to a
 * set of extra attribute strings that callers add fluently; setJarInfo swaps the wrapped record,
 * so later getter calls read the new one.
 */
package cern.accsoft.commons.mgt.jmx.instrumentation.metric.model;

import cern.accsoft.commons.util.JarInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

/**
 * JMX Bean to represent CERN JAR information.
 *
 */
public class JarInformation implements JarInformationMBean {

  /**
   * Holder of all the information.
   */
  private JarInfo jarInfo;

  /**
   * Information about any other relevant content of the class
   */
  private final Collection<String> attributes = new HashSet<>();

  
  /**
   * Starts from an empty JarInfo so the getters never meet a null holder.
   */
  public JarInformation() {
    this.jarInfo = new JarInfo();
  }

  public JarInformation(JarInfo jarInfo) {
    Objects.requireNonNull(jarInfo, "Jar information can not be null!");
    this.jarInfo = jarInfo;
  }

  @Override
  public String getName() {
    return jarInfo.jarName;
  }

  @Override
  public String getVersion() {
    return jarInfo.version;
  }

  @Override
  public String getVendor() {
    return jarInfo.vendor;
  }

  @Override
  public String getJarPath() {
    return jarInfo.jarPath;
  }

  public void setJarInfo(JarInfo jarInfo) {
    Objects.requireNonNull(jarInfo, "JAR info can not be null!");
    this.jarInfo = jarInfo;
  }

  /**
   * Null or empty strings are dropped and duplicates collapse in the HashSet; this instance is
   * returned either way for chaining.
   */
  public JarInformation addAttribute(String attribute) {
    if (attribute == null || attribute.isEmpty()) {
      return this;
    }
    attributes.add(attribute);
    return this;
  }

  /**
   * Returns the field itself, so changes made by callers show up here.
   */
  public Collection<String> getAttributes() {
    return attributes;
  }
}
