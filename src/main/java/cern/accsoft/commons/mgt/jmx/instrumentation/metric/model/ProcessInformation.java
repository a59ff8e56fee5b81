package cern.accsoft.commons.mgt.jmx.instrumentation.metric.model;

import cern.accsoft.commons.util.ClassLoaderJarInfo;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.commons.util.proc.ProcessInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * The metric to be used in the Management framework, describing the main
 * details of the given process, together with its loaded extensions.
 *
 */
public class ProcessInformation implements ProcessInformationMBean {

  /**
   * The process holder
   */
  private final ProcessInfo processInfo;

  /**
   * Labels detected in the application.
   */
  private final Collection<String> detectionList = Collections.synchronizedSet(new TreeSet<>());

  {
    // Runs in an instance initializer, so every construction fetches the process info once and
    // keeps it for the bean's lifetime.
    processInfo = ProcUtils.get().getProcessInfo();
  }

  @Override
  public String getName() {
    return processInfo.getApplicationName();
  }

  @Override
  public String getUser() {
    return processInfo.getUserId();
  }

  @Override
  public String getPid() {
    return String.valueOf(processInfo.getPid());
  }

  @Override
  public String getVersion() {
    return processInfo.getVersion();
  }

  /**
   * Recomputed on every call, so it reflects the jars loaded at that moment. Several entries may
   * share a jar name, hence distinct() before the sort.
   */
  @Override
  public Collection<String> getUsedLibraries() {
    return ClassLoaderJarInfo.getLoadedJarInfo(this)
            .values()
            .stream()
            .map(e-> e.jarName)
            .distinct()
            .sorted(String::compareTo)
            .collect(Collectors.toList());
  }

  /**
   * Returns the live synchronized set; iterating it still requires synchronizing on the set.
   */
  @Override
  public Collection<String> getDetectionList() {
    return detectionList;
  }
}
