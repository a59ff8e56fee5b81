/*
 * Configuration-problem matcher for one bad-parameter class name, keeping the parent's domain,
 * hint text and links.
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW exception mathcher
 * </p>
 * 
 */
public class CmwBadParameterStringThrowableMatcher extends AbstractCmwConfigStringThrowableMatcher {
  public static final String CMW_BAD_PARAMETER_MATCHER_NAME = "CMW_BAD_PARAMETER";

  public CmwBadParameterStringThrowableMatcher() {
    super(CMW_BAD_PARAMETER_MATCHER_NAME);
    setThrowableClassNamePattern("cern.cmw.BadParameter");
  }
}
