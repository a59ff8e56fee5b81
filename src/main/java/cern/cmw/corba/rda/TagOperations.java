/*
 * Declares no operations, only string key constants, which Tag and TagPOA inherit by extending or
 * implementing this interface.
 */
package cern.cmw.corba.rda;

/**
 *  
 * Operations definition for Tag
 */
public interface TagOperations
{
  public static final String RDA_ERROR_MESSAGE = "rda.emsg";
  public static final String RDA_ERROR_CATEGORY = "rda.ecat";
  public static final String RDA_ERROR_NUMBER = "rda.enum";
  public static final String RDA_RBAC_ERROR_TYPE = "rda.rbac.etype";
  public static final String RDA_LOST_COUNT = "rda.lost.count";
}
