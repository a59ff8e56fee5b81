package cern.japc.ext.tgm;

import cern.japc.ParameterDescriptor;
import cern.japc.factory.ServiceNameResolver;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;

/**
 * This class is used to resolve the service names for TGM based on the parameter name and parameter descriptor. Please
 * see the JavaDoc of {@link ServiceNameResolver} class.
 *
 * Parameter names:
 *  <machine name>.TGM/<telegram group>.<event> where:
 *  - machine name is the name of an existing TGM machine
 *  - telegram group is TELEGRAM, FULL-TELEGRAM, BEAM or one of the TGM groups of the machine (USER, etc)
 *  - event is one of the keys of TGMConstants.TGM_EVENT_CATEGORIES
 *
 */
public class TGMServiceNameResolver implements ServiceNameResolver {
  
  @Override
  public String getServiceName(String parameterName, ParameterDescriptor parameterDescriptor) {
    ParameterUrl parameterUrl = new ParameterUrlImpl(parameterName);    
    // Any name that does not match the TGM format gets null instead of "tgm".
    return isValidTgmParameterNameFormat(parameterUrl) ? "tgm" : null;
  }
  
  /**
   * Example: SPS.TGM/USER.ACQR splits into device parts ["SPS","TGM"] and property parts
   * ["USER","ACQR"]. It passes only if machine SPS exists, ACQR is a key of TGM_EVENT_CATEGORIES
   * and USER is one of that machine's groups.
   */
  public static boolean isValidTgmParameterNameFormat(ParameterUrl parameterUrl) {
    String devName = parameterUrl.getDeviceName();
    // A device name with more dots, such as "A.B.TGM", gives three parts and is rejected. The
    // suffix comparison is case-sensitive.
    String parts[] = devName.split("\\.");
    if (parts.length == 2 && TgmUtil.isTgmMachineExisting(parts[0]) && 
            ".TGM".equals("." + parts[1])) {
      // the device name is in Timing format machinename.TGM and the tgm machine exists
      String tgmMachine = parts[0];

      String propertyName = parameterUrl.getPropertyName();
      parts = propertyName.split("\\.");
      if (parts.length == 2) {
        
        //verify the event part of property name
        if (TGMConstants.TGM_EVENT_CATEGORIES.get(parts[1]) == null) {
          return false;
        } else {
          // TELEGRAM, FULL-TELEGRAM and BEAM are accepted for any existing machine without looking
          // at its group list.
          if ("TELEGRAM".equals(parts[0]) || "FULL-TELEGRAM".equals(parts[0]) || "BEAM".equals(parts[0])) {
            return true;
          } else {
            String[] tgmGroups = TgmUtil.getTgmGroups(tgmMachine);

            if (isInArray(tgmGroups, parts[0])) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  /**
   * The match is exact and case-sensitive.
   */
  private static boolean isInArray(String array[], String value) {
    for (int i = 0; i < array.length; i++) {
      if (array[i].equals(value)) return true;
    }
    return false;
  }
}
