package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.settings.spi.ContextBase;
import cern.lsa.domain.settings.type.ContextType;

/**
 * Base implementation of {@link ContextType} interface. Not for public instantiation, should be subclassed.
 * 
 */
public abstract class ContextTypeImpl extends ContextBase<ContextType> implements ContextType {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new, empty ContextTypeImpl.
   */
  protected ContextTypeImpl() {
    super();
  }

  /**
   * Creates a new ContextTypeImpl.
   * 
   * @param id
   *          id of the context type
   * @param name
   *          name of the context type
   */
  public ContextTypeImpl(final long id, final String name) {
    super(id, name);
  }

  /**
   * Creates new instance of ContextTypeImpl as a copy of given source.
   * 
   * @param source
   *          source
   */
  public ContextTypeImpl(final ContextType source) {
    // The source is cast to ContextBase, so a ContextType that does not extend ContextBase fails
    // here with ClassCastException.
    super((ContextBase) source);
  }
}
