package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingComparisonRequest;
import cern.lsa.domain.settings.SettingsSource;
import cern.lsa.domain.settings.spi.SettingComparisonRequestImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * <code>SettingComparisonRequestBuilder</code>creates instances of SettingComparisonRequest.
 * 
 */
public class SettingComparisonRequestBuilder {
  
  /** The attributes of the built request. */
  protected final Map<String, Object> properties = new HashMap<>();
  
  /**
   * Construct new builder.
   * 
   */
  public SettingComparisonRequestBuilder() {
    // nothing
  }

  /**
   * 
   * When comparing time-varying parameters it is possible to specify a point in the source function that will be compared
   * with the destination.
   *
   * @param pointInFunction the index of the point in the source function to take into consideration
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setPointInSourceFunction(int pointInFunction) {
    // The index is autoboxed to Integer and stored as given; its range against the function length
    // is not checked here.
    properties.put("SettingComparisonRequestImpl.pointInSourceFunction", pointInFunction);
    return this;
  }
  
  /**
   * 
   * When comparing time-varying parameters it is possible to specify a point in the destination function that will be compared
   * with the source.
   *
   * @param pointInFunction the index of the point in the destination function to take into consideration
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setPointInDestFunction(int pointInFunction) {
    properties.put("SettingComparisonRequestImpl.pointInDestFunction", pointInFunction);
    return this;
  }

  /**
   * Set the settings provider as source.
   * 
   * @param srcSettingsSource source settings provider
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setSourceSettingsSource(SettingsSource srcSettingsSource) {
    properties.put("SettingComparisonRequestImpl.srcSettingsSource", srcSettingsSource);
    return this;
  }

  /**
   * Set the settings provider as destination.
   * 
   * @param dstSettingsSource destination settings provider
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setDestinationSettingsSource(SettingsSource dstSettingsSource) {
    // The key is spelled as the request implementation expects; correcting its spelling here alone
    // would make the destination lookup fail.
    properties.put("SettingComparisonRequestImpl.destSettnigsSource", dstSettingsSource);
    return this;
  }
  
  /**
   * Sets the parameters whose settings are to be compared.
   * 
   * @param parameters parameters to compare
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setParameters(Collection<Parameter> parameters) {
    // Copied into a HashSet, so the order of the given parameters is not kept and duplicates are
    // removed.
    properties.put("SettingComparisonRequestImpl.parameters", new HashSet<>(parameters));
    return this;
  }  

  /**
   * Sets whether all parameters are to be compared.
   * 
   * @param compareAllParameters if true, all parameters available in source and destination will be compared
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setCompareAllParameters(boolean compareAllParameters) {    
    properties.put("SettingComparisonRequestImpl.compareAllParameters", compareAllParameters);    
    return this;
  }
  
  /**
   * Set the beam processes used in the source
   * 
   * @param srcBeamProcesses beam processes used in the source
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setSourceBeamProcesses(List<BeamProcess> srcBeamProcesses) {
    // The list is stored without copying, so later changes by the caller reach the request's
    // attribute map.
    properties.put("SettingComparisonRequestImpl.srcBeamProcesses", srcBeamProcesses);
    return this;
  }

  /**
   * Set the beam processes used in the destination
   * 
   * @param dstBeamProcesses beam processes used in the destination
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setDestinationBeamProcesses(List<BeamProcess> dstBeamProcesses) {
    properties.put("SettingComparisonRequestImpl.destBeamProcesses", dstBeamProcesses);
    return this;
  }
  
  /**
   * If true, it will ignore the size of the flat functions while comparing the parameters.
   * If false, it will compare the length of the flat functions
   * 
   * @param ignoreFlatFunctionsLength function length flag
   * @return this builder ready to set another property.
   */
  public SettingComparisonRequestBuilder setIgnoreFlatFunctionsLength(boolean ignoreFlatFunctionsLength) {    
    properties.put("SettingComparisonRequestImpl.ignoreFlatFunctionLength", ignoreFlatFunctionsLength);    
    return this;
  }
    
  /**
   * Create a new setting comparison request with assigned parameters.
   * 
   * @return a newly constructed setting comparison request.
   */
  public SettingComparisonRequest build() {
    assertArgumentsAreValid();
    
    // The property map itself is handed over, not a copy, so changing this builder after build()
    // also changes requests already built.
    return new SettingComparisonRequestImpl(properties);
  }
  
  private void assertArgumentsAreValid() {
    // Both lists may be absent, and then null is passed to the context check; the result depends
    // on how that check treats null.
    List<BeamProcess> srcBPs = (List<BeamProcess>) properties.get("SettingComparisonRequestImpl.srcBeamProcesses");
    List<BeamProcess> destBPs = (List<BeamProcess>) properties.get("SettingComparisonRequestImpl.destBeamProcesses");
    Assert.isTrue(Contexts.belongSameStandAloneContext(srcBPs), "Source beam processes must belong to the same stand alone context");
    Assert.isTrue(Contexts.belongSameStandAloneContext(destBPs), "Destination beam processes must belong to the same stand alone context");
    Collection<Parameter> params = (Collection<Parameter>) properties.get("SettingComparisonRequestImpl.parameters");
    Boolean comareAllParams = (Boolean) properties.get("SettingComparisonRequestImpl.compareAllParameters");
    // Accepts the request if either a non-empty parameter set is given or the flag is explicitly
    // true; an unset flag counts as false.
    Assert.isTrue((!CollectionUtils.isEmpty(params)) || (comareAllParams != null && comareAllParams), "Either parameters to compare must be specified or 'compareAllParameters' flag must be set to true");       
  }
}
