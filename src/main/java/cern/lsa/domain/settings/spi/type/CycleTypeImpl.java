/*
 * Holds a cycle type's descriptive attributes, keyed by name, and answers beam process queries
 * from the schedulings kept by its superclass. The copy constructor rebuilds both the attributes
 * and the scheduled beam process types rather than sharing the source's objects. Scheduling
 * lookups cast each scheduled type to a beam process type.
 */
package cern.lsa.domain.settings.spi.type;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.commons.AttributeWritableAware;
import cern.lsa.domain.commons.spi.AttributeImpl;
import cern.lsa.domain.settings.type.BeamProcessType;
import cern.lsa.domain.settings.type.CycleType;
import cern.lsa.domain.settings.type.TypeSchedulingItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Default implementation of {@link cern.lsa.domain.settings.type.CycleType} and
 * {@link AttributeWritableAware}.
 * 
 */
public class CycleTypeImpl extends TypeSchedulerImpl implements CycleType, AttributeWritableAware {

  private static final long serialVersionUID = 1L;

  /**
   * Descriptive attributes, mapped by name.
   */
  private final Map<String, Attribute> attributes = new TreeMap<>();

  /**
   * Creates a new, empty CycleTypeImpl.
   */
  public CycleTypeImpl() {
  }

  /**
   * Creates a new CycleTypeImpl.
   * @param id the id of this cycle type
   * @param name the name of this cycle type
   */
  public CycleTypeImpl(final long id, final String name) {
    super(id, name);
  }

  /**
   * Creates new instance of CycleTypeImpl as a copy of given source.
   * 
   * @param src
   *          source CycleType
   */
  public CycleTypeImpl(final CycleTypeImpl src) {
    super(src);

    // deep copy
    Set<Attribute> srcAttrs = src.getAttributes();
    Set<Attribute> attrs = new HashSet<>(srcAttrs.size());
    for (Attribute srcAttr : srcAttrs) {
      // Each attribute is rebuilt as a new AttributeImpl instead of sharing the source object.
      attrs.add(new AttributeImpl(srcAttr));
    }
    setAttributes(attrs);

    // deep copy of bp type schedulings
    List<TypeSchedulingItem> srcItems = src.getSchedulings();
    List<TypeSchedulingItem> items = new ArrayList<>(srcItems.size());
    for (TypeSchedulingItem srcItem : srcItems) {
      // The scheduled type is cast to BeamProcessTypeImpl and copied, so a source scheduling any
      // other type throws ClassCastException; the start time is kept as is.
      items.add(new BeamProcessTypeScheduling(srcItem.getStartTime(),
              new BeamProcessTypeImpl((BeamProcessTypeImpl) srcItem.getScheduledType())));
    }
    setSchedulings(items);
  }

  @Override
  public void addAttribute(final Attribute attribute) {
    Assert.argNotNull(attribute, "attribute");
    // A second attribute whose definition has the same name overwrites the first.
    this.attributes.put(attribute.getAttributeDefinition().getName(), attribute);
  }

  @Override
  public void setAttributes(final Collection<? extends Attribute> attributes) {
    // Clearing first makes the given collection replace, not merge with, the existing attributes.
    this.attributes.clear();
    this.attributes.putAll(Nameds.mapByName(attributes));
  }

  @Override
  public Set<ParticleTransfer> getParticleTransfers() {
    // The LinkedHashSet keeps scheduling order and drops repeated transfers, e.g. schedulings with
    // transfers A, B, A give [A, B].
    Set<ParticleTransfer> result = new LinkedHashSet<>();
    for (TypeSchedulingItem item : getSchedulings()) {
      result.add(((BeamProcessType) item.getScheduledType()).getParticleTransfer());
    }
    return result;
  }

  @Override
  public BeamProcessType getBeamProcessType(final String beamProcessTypeName) {
    // The first scheduling whose type name matches wins; with no match, or a null name, the result
    // is null.
    for (TypeSchedulingItem item : getSchedulings()) {
      if (item.getScheduledType().getName().equals(beamProcessTypeName)) {
        return (BeamProcessType) item.getScheduledType();
      }
    }
    return null;
  }

  @Override
  public Attribute getAttribute(final String name) {
    return this.attributes.get(name);
  }

  @Override
  public Set<Attribute> getAttributes() {
    // Returns a new set, so adding or removing entries does not change this cycle type.
    return new HashSet<>(this.attributes.values());
  }
}
