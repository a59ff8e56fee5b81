package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.settings.type.IncorporationRuleDescriptor;

import java.io.Serializable;

/**
 * Default implementation of {@link IncorporationRuleDescriptor} interface.
 * 
 */
public class IncorporationRuleDescriptorImpl implements IncorporationRuleDescriptor, Serializable {

  private static final long serialVersionUID = 1L;

  private final String name;
  private final boolean parametrized;

  /**
   * creates a new IncorporationRuleDescriptorImpl.
   * 
   * @param ruleName
   *          the name of the incorporation rule
   * @param parametrized
   *          tells if the rule is parametrized
   */
  public IncorporationRuleDescriptorImpl(final String ruleName, final boolean parametrized) {
    // Both fields are final and set only here, so the descriptor cannot change after construction.
    // ruleName is not checked for null.
    this.name = ruleName;
    this.parametrized = parametrized;
  }

  @Override
  public String getRuleName() {
    return this.name;
  }

  @Override
  public boolean isParametrized() {
    return this.parametrized;
  }
}
