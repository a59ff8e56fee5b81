package cern.lsa.domain.commons.spi;

import cern.accsoft.commons.util.Assert;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractPropertiesHolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> props;

	protected AbstractPropertiesHolder() {
		this(new HashMap<>());
	}

	/**
	 * The map is kept as given, not copied, so later changes by the caller show through this
	 * holder.
	 */
	protected AbstractPropertiesHolder(Map<String, Object> props) {
		Assert.notNull(props);
		this.props = props;
	}

	@SuppressWarnings("unchecked")
	protected <T> T getProperty(String name) {
		// Typed by the caller's target, e.g. "Boolean flag = getProperty(KEY)"; a value of another type
		// throws ClassCastException there.
		return (T) this.props.get(name);
	}

	@SuppressWarnings("unchecked")
	protected <T> Set<T> getPropertyAsSet(String name, Class<T> elementType) {
		// Unchecked: elementType is not used, and a wrong element type only fails later, where an
		// element is read.
		return (Set<T>) getProperty(name);
	}

	protected Object getProperty(String name, Serializable defaultValue) {
		Object attr = this.props.get(name);
		// A key stored with a null value also yields the default.
		return attr == null ? defaultValue : attr;
	}

	/**
	 * convenience method for handling (typically string or long) attributes which will not be stored as null, rather
	 * {@link Collections#emptySet()}
	 * 
	 * @param name
	 *            the attribute name which is null by default
	 * @return the attribute or an empty set if not set
	 */
	protected Set<String> getNonNullStringSet(String name) {
		return getNonNullSet(name, String.class);
	}

	/**
	 * convenience method for handling (typically string or long attributes which will not be stored as null, rather
	 * {@link Collections#emptySet()}
	 * 
	 * @param name
	 *            the attribute name which is null by default
	 * @return the attribute or an empty set if not set
	 */
	protected Set<Long> getNonNullLongSet(String name) {
		return getNonNullSet(name, Long.class);
	}

	/**
	 * convenience method for handling (typically string or long attributes which will not be stored as null, rather
	 * {@link Collections#emptySet()}
	 * 
	 * @param name
	 *            the attribute name which is null by default
	 * @param elementType
	 *            the Class used for casting the elements (does not occur at runtime)
	 * @return the attribute or an empty set if not set
	 */
	@SuppressWarnings("unchecked")
	protected <T> Set<T> getNonNullSet(String name, Class<T> elementType) {
		Set<T> attr = (Set<T>) getProperty(name);
		// The empty set is immutable and not stored; to add elements, build a set and store it
		// with setProperty.
		return attr == null ? Collections.<T> emptySet() : attr;
	}

	protected boolean getBoolean(String name, boolean defaultValue) {
		// Throws ClassCastException if the stored value is not a Boolean.
		Boolean bool = (Boolean) getProperty(name);
		return bool == null ? defaultValue : bool.booleanValue();
	}

	protected void setProperty(String name, Object attr) {
		this.props.put(name, attr);
	}

	public Map<String, Object> getProperties() {
		// A shallow copy: callers cannot add or remove entries in the holder, but the values
		// themselves are shared.
		return new HashMap<>(this.props);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		return prime + ((this.props == null) ? 0 : this.props.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so instances of different subclasses are never equal even with the
		// same properties.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractPropertiesHolder other = (AbstractPropertiesHolder) obj;
		if (this.props == null) {
			if (other.props != null) {
				return false;
			}
		} else if (!this.props.equals(other.props)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(getClass().getSimpleName());
		result.append('[');
		// Entries come in HashMap order, and a trailing comma stays, e.g. "Foo[a=1,b=2,]"; no
		// entries gives "Foo[]".
		for (Map.Entry<String, Object> entry : this.props.entrySet()) {
			result.append(entry.getKey());
			result.append('=');
			result.append(entry.getValue());
			result.append(',');
		}
		result.append(']');
		return result.toString();
	}

}
