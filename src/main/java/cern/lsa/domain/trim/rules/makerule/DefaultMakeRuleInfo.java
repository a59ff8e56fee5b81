package cern.lsa.domain.trim.rules.makerule;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Immutable implementation of {@link MakeRuleInfo}.
 */
@SuppressWarnings({ "all" })
@ParametersAreNonnullByDefault
@Immutable
public final class DefaultMakeRuleInfo implements MakeRuleInfo, Serializable
{
	// makeRuleName is never null. makeRuleClassInfo is null when the value is absent, and
	// getMakeRuleClassInfo wraps it in an Optional.
	private final String makeRuleName;
	private final @Nullable MakeRuleClassInfo makeRuleClassInfo;

	private static final long serialVersionUID = 1L;

	// Used only by of(), which has no builder check, so this constructor validates the name itself
	// and leaves class info absent.
	private DefaultMakeRuleInfo(String makeRuleName)
	{
		this.makeRuleName = Preconditions.checkNotNull(makeRuleName, "makeRuleName");
		this.makeRuleClassInfo = null;
	}

	// Assumes makeRuleName is already non-null: the builder's init bit and the with-method checks
	// guarantee that.
	private DefaultMakeRuleInfo(String makeRuleName, @Nullable MakeRuleClassInfo makeRuleClassInfo)
	{
		this.makeRuleName = makeRuleName;
		this.makeRuleClassInfo = makeRuleClassInfo;
	}

	/**
	 * @return The value of the {@code makeRuleName} attribute
	 */
	@Override

	public String getMakeRuleName()
	{
		return makeRuleName;
	}

	/**
	 * @return The value of the {@code makeRuleClassInfo} attribute
	 */
	@Override

	public Optional<MakeRuleClassInfo> getMakeRuleClassInfo()
	{
		return Optional.ofNullable(makeRuleClassInfo);
	}

	/**
	 * Copy the current immutable object by setting a value for the {@link MakeRuleInfo#getMakeRuleName() makeRuleName}
	 * attribute. An equality check is used on attribute value to prevent copying of similar value. A value is
	 * non-nullable.
	 * 
	 * @param value
	 *            A new value for makeRuleName
	 * @return A modified copy of the {@code this} object
	 */
	public final DefaultMakeRuleInfo withMakeRuleName(String value)
	{
		if (this.makeRuleName.equals(value))
		{
			return this;
		}
		String newValue = Preconditions.checkNotNull(value, "makeRuleName");
		return new DefaultMakeRuleInfo(newValue, this.makeRuleClassInfo);
	}

	/**
	 * Copy the current immutable object by setting a <i>present</i> value for the optional
	 * {@link MakeRuleInfo#getMakeRuleClassInfo() makeRuleClassInfo} attribute. A shallow reference equality check is
	 * used to prevent copying of the same value by returning {@code this}.
	 * 
	 * @param value
	 *            The value for makeRuleClassInfo
	 * @return A modified copy of {@code this} object
	 */
	public final DefaultMakeRuleInfo withMakeRuleClassInfo(MakeRuleClassInfo value)
	{
		// Unlike withMakeRuleName, this compares by reference, so an equal but distinct class info
		// still produces a new instance.
		@Nullable
		MakeRuleClassInfo newValue = Preconditions.checkNotNull(value, "makeRuleClassInfo");
		if (this.makeRuleClassInfo == newValue)
		{
			return this;
		}
		return new DefaultMakeRuleInfo(this.makeRuleName, newValue);
	}

	/**
	 * Copy the current immutable object by setting an optional value for the
	 * {@link MakeRuleInfo#getMakeRuleClassInfo() makeRuleClassInfo} attribute. A shallow reference equality check is
	 * used on attribute value to prevent copying of the same value by returning {@code this}.
	 * 
	 * @param optional
	 *            A value for makeRuleClassInfo
	 * @return A modified copy of {@code this} object
	 */
	public final DefaultMakeRuleInfo withMakeRuleClassInfo(Optional<? extends MakeRuleClassInfo> optional)
	{
		// An empty Optional clears the attribute. It returns this only when the attribute is
		// already absent or is the very same reference.
		@Nullable
		MakeRuleClassInfo value = optional.orElse(null);
		if (this.makeRuleClassInfo == value)
		{
			return this;
		}
		return new DefaultMakeRuleInfo(this.makeRuleName, value);
	}

	/**
	 * This instance is equal to all instances of {@code DefaultMakeRuleInfo} that have equal attribute values.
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
		return another instanceof DefaultMakeRuleInfo && equalTo((DefaultMakeRuleInfo) another);
	}

	private boolean equalTo(DefaultMakeRuleInfo another)
	{
		// Objects.equal treats two absent class infos as equal and delegates to the class info's
		// equals otherwise.
		return makeRuleName.equals(another.makeRuleName)
				&& Objects.equal(makeRuleClassInfo, another.makeRuleClassInfo);
	}

	/**
	 * Computes a hash code from attributes: {@code makeRuleName}, {@code makeRuleClassInfo}.
	 * 
	 * @return hashCode value
	 */
	@Override
	public int hashCode()
	{
		int h = 5381;
		h += (h << 5) + makeRuleName.hashCode();
		// An absent class info contributes 0. For example, with makeRuleName hash 0 this gives
		// 5381*33*33.
		h += (h << 5) + Objects.hashCode(makeRuleClassInfo);
		return h;
	}

	/**
	 * Prints the immutable value {@code MakeRuleInfo} with attribute values.
	 * 
	 * @return A string representation of the value
	 */
	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper("MakeRuleInfo").omitNullValues().add("makeRuleName", makeRuleName)
				.add("makeRuleClassInfo", makeRuleClassInfo).toString();
	}

	/**
	 * Construct a new immutable {@code DefaultMakeRuleInfo} instance.
	 * 
	 * @param makeRuleName
	 *            The value for the {@code makeRuleName} attribute
	 * @return An immutable DefaultMakeRuleInfo instance
	 */
	public static DefaultMakeRuleInfo of(String makeRuleName)
	{
		return new DefaultMakeRuleInfo(makeRuleName);
	}

	/**
	 * Creates an immutable copy of a {@link MakeRuleInfo} value. Uses accessors to get values to initialize the new
	 * immutable instance. If an instance is already immutable, it is returned as is.
	 * 
	 * @param instance
	 *            The instance to copy
	 * @return A copied immutable MakeRuleInfo instance
	 */
	public static DefaultMakeRuleInfo copyOf(MakeRuleInfo instance)
	{
		if (instance instanceof DefaultMakeRuleInfo)
		{
			return (DefaultMakeRuleInfo) instance;
		}
		// Copies an absent class info as absent, because from() sets it only when it is present.
		return DefaultMakeRuleInfo.builder().from(instance).build();
	}

	/**
	 * Serialized representation of the struct.
	 */
	private static class SerialForm implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private final String[] names;
		private final Object[] values;

		SerialForm(DefaultMakeRuleInfo instance)
		{
			List<String> names = new ArrayList<>(2);
			List<Object> values = new ArrayList<>(2);
			names.add("makeRuleName");
			values.add(instance.getMakeRuleName());
			// An absent class info is not written at all, so on reading the builder keeps it at
			// null.
			if (instance.getMakeRuleClassInfo().isPresent())
			{
				names.add("makeRuleClassInfo");
				values.add(instance.getMakeRuleClassInfo().get());
			}
			this.names = names.toArray(new String[names.size()]);
			this.values = values.toArray();
		}

		Object readResolve()
		{
			Builder builder = DefaultMakeRuleInfo.builder();
			for (int i = 0; i < names.length; i++)
			{
				switch (names[i])
				{
					case "makeRuleName":
						builder.makeRuleName((String) toSingle("makeRuleName", values[i]));
						break;
					case "makeRuleClassInfo":
						// Guards against a stream that carries the name with a null value, since
						// the non-null setter would throw.
						if (values[i] != null)
						{
							builder.makeRuleClassInfo((MakeRuleClassInfo) values[i]);
						}
						break;
					default:
						break;
				}
			}
			return builder.build();
		}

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

	private Object writeReplace()
	{
		return new SerialForm(this);
	}

	/**
	 * Creates a builder for {@link DefaultMakeRuleInfo DefaultMakeRuleInfo}.
	 * 
	 * @return A new DefaultMakeRuleInfo builder
	 */
	public static DefaultMakeRuleInfo.Builder builder()
	{
		return new DefaultMakeRuleInfo.Builder();
	}

	/**
	 * Builds instances of type {@link DefaultMakeRuleInfo DefaultMakeRuleInfo}. Initialize attributes and then invoke
	 * the {@link #build()} method to create an immutable instance.
	 * 
	 * <p>
	 * <em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection, but instead
	 * used immediately to create instances.</em>
	 */
	@NotThreadSafe
	public static final class Builder
	{
		private static final long INIT_BIT_MAKE_RULE_NAME = 0x1L;
		/**
		 * Only makeRuleName is required. makeRuleClassInfo has no init bit, so build() accepts it
		 * either absent or present.
		 */
		private long initBits = 0x1L;

		private @Nullable String makeRuleName;
		private @Nullable MakeRuleClassInfo makeRuleClassInfo;

		private Builder()
		{
		}

		/**
		 * Fill a builder with attribute values from the provided {@code MakeRuleInfo} instance.
		 * 
		 * @param instance
		 *            The instance from which to copy values
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder from(MakeRuleInfo instance)
		{
			Preconditions.checkNotNull(instance, "instance");
			makeRuleName(instance.getMakeRuleName());
			Optional<MakeRuleClassInfo> makeRuleClassInfoOptional = instance.getMakeRuleClassInfo();
			if (makeRuleClassInfoOptional.isPresent())
			{
				// This goes through the Optional overload, so the value is stored without a
				// separate null check.
				makeRuleClassInfo(makeRuleClassInfoOptional);
			}
			return this;
		}

		/**
		 * Initializes the value for the {@link MakeRuleInfo#getMakeRuleName() makeRuleName} attribute.
		 * 
		 * @param makeRuleName
		 *            The value for makeRuleName
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder makeRuleName(String makeRuleName)
		{
			this.makeRuleName = Preconditions.checkNotNull(makeRuleName, "makeRuleName");
			initBits &= ~INIT_BIT_MAKE_RULE_NAME;
			return this;
		}

		/**
		 * Initializes the optional value {@link MakeRuleInfo#getMakeRuleClassInfo() makeRuleClassInfo} to
		 * makeRuleClassInfo.
		 * 
		 * @param makeRuleClassInfo
		 *            The value for makeRuleClassInfo
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder makeRuleClassInfo(MakeRuleClassInfo makeRuleClassInfo)
		{
			this.makeRuleClassInfo = Preconditions.checkNotNull(makeRuleClassInfo, "makeRuleClassInfo");
			return this;
		}

		/**
		 * Initializes the optional value {@link MakeRuleInfo#getMakeRuleClassInfo() makeRuleClassInfo} to
		 * makeRuleClassInfo.
		 * 
		 * @param makeRuleClassInfo
		 *            The value for makeRuleClassInfo
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder makeRuleClassInfo(Optional<? extends MakeRuleClassInfo> makeRuleClassInfo)
		{
			// An empty Optional resets any class info set earlier back to absent.
			this.makeRuleClassInfo = makeRuleClassInfo.orElse(null);
			return this;
		}

		/**
		 * Builds a new {@link DefaultMakeRuleInfo DefaultMakeRuleInfo}.
		 * 
		 * @return An immutable instance of MakeRuleInfo
		 * @throws IllegalStateException
		 *             if any required attributes are missing
		 */
		public DefaultMakeRuleInfo build()
		{
			if (initBits != 0)
			{
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new DefaultMakeRuleInfo(makeRuleName, makeRuleClassInfo);
		}

		private String formatRequiredAttributesMessage()
		{
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_MAKE_RULE_NAME) != 0)
				attributes.add("makeRuleName");
			return "Cannot build MakeRuleInfo, some of required attributes are not set " + attributes;
		}
	}
}
