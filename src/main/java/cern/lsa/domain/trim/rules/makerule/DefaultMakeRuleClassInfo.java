package cern.lsa.domain.trim.rules.makerule;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Immutable implementation of {@link MakeRuleClassInfo}.
 */
@SuppressWarnings({ "all" })
@ParametersAreNonnullByDefault
@Immutable
public final class DefaultMakeRuleClassInfo implements MakeRuleClassInfo, Serializable
{
	// All three fields are non-null in every instance that the builder, the with-methods or
	// deserialization produce, which lets equals and hashCode dereference them without checks.
	private final String className;
	private final String productName;
	private final String version;

	private static final long serialVersionUID = 1L;

	// Performs no null checks of its own, so every caller must pass values that have already been
	// validated: the builder through its init bits, the with-methods through checkNotNull.
	private DefaultMakeRuleClassInfo(String className, String productName, String version)
	{
		this.className = className;
		this.productName = productName;
		this.version = version;
	}

	/**
	 * @return The value of the {@code className} attribute
	 */
	@Override
	public String getClassName()
	{
		return className;
	}

	/**
	 * @return The value of the {@code productName} attribute
	 */
	@Override
	public String getProductName()
	{
		return productName;
	}

	/**
	 * @return The value of the {@code version} attribute
	 */
	@Override
	public String getVersion()
	{
		return version;
	}

	/**
	 * Copy the current immutable object by setting a value for the {@link MakeRuleClassInfo#getClassName() className}
	 * attribute. An equality check is used on attribute value to prevent copying of similar value. A value is
	 * non-nullable.
	 * 
	 * @param value
	 *            A new value for className
	 * @return A modified copy of the {@code this} object
	 */
	public final DefaultMakeRuleClassInfo withClassName(String value)
	{
		// Equal values return this, so no new instance is made. A null value falls through here,
		// because equals(null) is false, and is rejected by the check on the next line.
		if (this.className.equals(value))
		{
			return this;
		}
		String newValue = Preconditions.checkNotNull(value, "className");
		return new DefaultMakeRuleClassInfo(newValue, this.productName, this.version);
	}

	/**
	 * Copy the current immutable object by setting a value for the {@link MakeRuleClassInfo#getProductName()
	 * productName} attribute. An equality check is used on attribute value to prevent copying of similar value. A value
	 * is non-nullable.
	 * 
	 * @param value
	 *            A new value for productName
	 * @return A modified copy of the {@code this} object
	 */
	public final DefaultMakeRuleClassInfo withProductName(String value)
	{
		if (this.productName.equals(value))
		{
			return this;
		}
		String newValue = Preconditions.checkNotNull(value, "productName");
		return new DefaultMakeRuleClassInfo(this.className, newValue, this.version);
	}

	/**
	 * Copy the current immutable object by setting a value for the {@link MakeRuleClassInfo#getVersion() version}
	 * attribute. An equality check is used on attribute value to prevent copying of similar value. A value is
	 * non-nullable.
	 * 
	 * @param value
	 *            A new value for version
	 * @return A modified copy of the {@code this} object
	 */
	public final DefaultMakeRuleClassInfo withVersion(String value)
	{
		if (this.version.equals(value))
		{
			return this;
		}
		String newValue = Preconditions.checkNotNull(value, "version");
		return new DefaultMakeRuleClassInfo(this.className, this.productName, newValue);
	}

	/**
	 * This instance is equal to all instances of {@code DefaultMakeRuleClassInfo} that have equal attribute values.
	 * 
	 * @return {@code true} if {@code this} is equal to {@code another} instance
	 */
	@Override
	public boolean equals(@Nullable Object another)
	{
		if (this == another)
		{
			return true;
		}
		// The instanceof test makes a null argument or any other MakeRuleClassInfo implementation
		// unequal, even when it holds the same three strings.
		return another instanceof DefaultMakeRuleClassInfo && equalTo((DefaultMakeRuleClassInfo) another);
	}

	private boolean equalTo(DefaultMakeRuleClassInfo another)
	{
		return className.equals(another.className) && productName.equals(another.productName)
				&& version.equals(another.version);
	}

	/**
	 * Computes a hash code from attributes: {@code className}, {@code productName}, {@code version}.
	 * 
	 * @return hashCode value
	 */
	@Override
	public int hashCode()
	{
		// Each step computes h = h*33 + field hash, with int overflow wrapping silently. For
		// example, with all hashes 0 this yields 5381*33^3 reduced to 32 bits. Changing the field
		// order changes every hash.
		int h = 5381;
		h += (h << 5) + className.hashCode();
		h += (h << 5) + productName.hashCode();
		h += (h << 5) + version.hashCode();
		return h;
	}

	/**
	 * Prints the immutable value {@code MakeRuleClassInfo} with attribute values.
	 * 
	 * @return A string representation of the value
	 */
	@Override
	public String toString()
	{
		// omitNullValues has no effect here because no field can be null, but it keeps the output
		// stable if a field ever becomes optional.
		return MoreObjects.toStringHelper("MakeRuleClassInfo").omitNullValues().add("className", className)
				.add("productName", productName).add("version", version).toString();
	}

	/**
	 * Creates an immutable copy of a {@link MakeRuleClassInfo} value. Uses accessors to get values to initialize the
	 * new immutable instance. If an instance is already immutable, it is returned as is.
	 * 
	 * @param instance
	 *            The instance to copy
	 * @return A copied immutable MakeRuleClassInfo instance
	 */
	public static DefaultMakeRuleClassInfo copyOf(MakeRuleClassInfo instance)
	{
		// Returns the same reference rather than a copy, which is sufficient because instances are
		// immutable.
		if (instance instanceof DefaultMakeRuleClassInfo)
		{
			return (DefaultMakeRuleClassInfo) instance;
		}
		// from() reads all three accessors and checks each for null, so a foreign implementation
		// that returns null fails here with a NullPointerException.
		return DefaultMakeRuleClassInfo.builder().from(instance).build();
	}

	/**
	 * Serialized representation of the struct.
	 */
	private static class SerialForm implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private final String[] names;
		private final Object[] values;

		SerialForm(DefaultMakeRuleClassInfo instance)
		{
			List<String> names = new ArrayList<>(3);
			List<Object> values = new ArrayList<>(3);
			names.add("className");
			values.add(instance.getClassName());
			names.add("productName");
			values.add(instance.getProductName());
			names.add("version");
			values.add(instance.getVersion());
			// names and values must stay index-aligned, because readResolve pairs them by
			// position.
			this.names = names.toArray(new String[names.size()]);
			this.values = values.toArray();
		}

		/**
		 * Unknown names are skipped by the default branch. A missing name leaves its init bit set,
		 * so build() throws IllegalStateException.
		 */
		Object readResolve()
		{
			Builder builder = DefaultMakeRuleClassInfo.builder();
			for (int i = 0; i < names.length; i++)
			{
				switch (names[i])
				{
					case "className":
						builder.className((String) toSingle("className", values[i]));
						break;
					case "productName":
						builder.productName((String) toSingle("productName", values[i]));
						break;
					case "version":
						builder.version((String) toSingle("version", values[i]));
						break;
					default:
						break;
				}
			}
			return builder.build();
		}

		/**
		 * Accepts a one-element array in place of a scalar. An array of any other length,
		 * including length 0, throws IllegalStateException.
		 */
		private static Object toSingle(String attribute, Object value)
		{
			if (value instanceof Object[])
			{
				Object[] elements = (Object[]) value;
				if (elements.length == 1)
				{
					return elements[0];
				}
				throw new IllegalStateException("Cannot extract scalar value for attribute '" + attribute
						+ "' from array of length " + elements.length);
			}
			return value;
		}
	}

	// Every serialized instance is replaced by SerialForm, so the private constructor is never
	// reached directly from a stream.
	private Object writeReplace()
	{
		return new SerialForm(this);
	}

	/**
	 * Creates a builder for {@link DefaultMakeRuleClassInfo DefaultMakeRuleClassInfo}.
	 * 
	 * @return A new DefaultMakeRuleClassInfo builder
	 */
	public static DefaultMakeRuleClassInfo.Builder builder()
	{
		return new DefaultMakeRuleClassInfo.Builder();
	}

	/**
	 * Builds instances of type {@link DefaultMakeRuleClassInfo DefaultMakeRuleClassInfo}. Initialize attributes and
	 * then invoke the {@link #build()} method to create an immutable instance.
	 * 
	 * <p>
	 * <em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection, but instead
	 * used immediately to create instances.</em>
	 */
	@NotThreadSafe
	public static final class Builder
	{
		private static final long INIT_BIT_CLASS_NAME = 0x1L;
		private static final long INIT_BIT_PRODUCT_NAME = 0x2L;
		private static final long INIT_BIT_VERSION = 0x4L;
		/**
		 * Each set bit marks a required attribute that has not been set yet: 0x7 means all three
		 * are pending. build() succeeds only when the value reaches 0.
		 */
		private long initBits = 0x7L;

		private @Nullable String className;
		private @Nullable String productName;
		private @Nullable String version;

		private Builder()
		{
		}

		/**
		 * Fill a builder with attribute values from the provided {@code MakeRuleClassInfo} instance.
		 * 
		 * @param instance
		 *            The instance from which to copy values
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder from(MakeRuleClassInfo instance)
		{
			Preconditions.checkNotNull(instance, "instance");
			className(instance.getClassName());
			productName(instance.getProductName());
			version(instance.getVersion());
			return this;
		}

		/**
		 * Initializes the value for the {@link MakeRuleClassInfo#getClassName() className} attribute.
		 * 
		 * @param className
		 *            The value for className
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder className(String className)
		{
			// Calling a setter again overwrites the value; clearing an already cleared bit changes
			// nothing.
			this.className = Preconditions.checkNotNull(className, "className");
			initBits &= ~INIT_BIT_CLASS_NAME;
			return this;
		}

		/**
		 * Initializes the value for the {@link MakeRuleClassInfo#getProductName() productName} attribute.
		 * 
		 * @param productName
		 *            The value for productName
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder productName(String productName)
		{
			this.productName = Preconditions.checkNotNull(productName, "productName");
			initBits &= ~INIT_BIT_PRODUCT_NAME;
			return this;
		}

		/**
		 * Initializes the value for the {@link MakeRuleClassInfo#getVersion() version} attribute.
		 * 
		 * @param version
		 *            The value for version
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder version(String version)
		{
			this.version = Preconditions.checkNotNull(version, "version");
			initBits &= ~INIT_BIT_VERSION;
			return this;
		}

		/**
		 * Builds a new {@link DefaultMakeRuleClassInfo DefaultMakeRuleClassInfo}.
		 * 
		 * @return An immutable instance of MakeRuleClassInfo
		 * @throws IllegalStateException
		 *             if any required attributes are missing
		 */
		public DefaultMakeRuleClassInfo build()
		{
			// Any nonzero value lists the unset attributes. For example, initBits 0x5 reports
			// [className, version].
			if (initBits != 0)
			{
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new DefaultMakeRuleClassInfo(className, productName, version);
		}

		private String formatRequiredAttributesMessage()
		{
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_CLASS_NAME) != 0)
				attributes.add("className");
			if ((initBits & INIT_BIT_PRODUCT_NAME) != 0)
				attributes.add("productName");
			if ((initBits & INIT_BIT_VERSION) != 0)
				attributes.add("version");
			return "Cannot build MakeRuleClassInfo, some of required attributes are not set " + attributes;
		}
	}
}
