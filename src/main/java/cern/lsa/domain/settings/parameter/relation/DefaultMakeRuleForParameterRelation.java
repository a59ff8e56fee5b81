package cern.lsa.domain.settings.parameter.relation;

import cern.lsa.domain.trim.rules.makerule.MakeRuleInfo;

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
 * Immutable implementation of {@link MakeRuleForParameterRelation}.
 */
@ParametersAreNonnullByDefault
@Immutable
public final class DefaultMakeRuleForParameterRelation implements MakeRuleForParameterRelation, Serializable {

    /**
     * Never null in a built instance: the builder refuses to build until a non-null status is set,
     * and equals and hashCode dereference it without a check.
     */
    private final MakeRuleConfigStatus makeRuleConfigStatus;

    /**
     * Null stands for an absent make rule info; it is wrapped in an Optional on read and left out
     * of the serial form.
     */
    @Nullable private final MakeRuleInfo makeRuleInfo;

    private static final long serialVersionUID = 1L;

    /**
     * Private so that instances come only from the builder or the with-methods, which do the null
     * checks this constructor skips.
     */
    private DefaultMakeRuleForParameterRelation(
        MakeRuleConfigStatus makeRuleConfigStatus, @Nullable MakeRuleInfo makeRuleInfo) {
        this.makeRuleConfigStatus = makeRuleConfigStatus;
        this.makeRuleInfo = makeRuleInfo;
    }

    /**
     * Returns the status of the make rule configuration for the given dependent parameter.
     *
     * @return the status
     */
    @Override
    public MakeRuleConfigStatus getMakeRuleConfigStatus() {
        return makeRuleConfigStatus;
    }

    /**
     * Returns the make rule info for this parameter relation if there is one, otherwise an empty optional.
     *
     * @return the make rule info
     */
    @Override
    public Optional<MakeRuleInfo> getMakeRuleInfo() {
        return Optional.ofNullable(makeRuleInfo);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MakeRuleForParameterRelation#getMakeRuleConfigStatus()
     * makeRuleConfigStatus} attribute. An equals check used to prevent copying of the same value by returning {@code
     * this}.
     *
     * @param value the new value
     * @return a new immutable MakeRuleForParameterRelation instance
     */
    public final DefaultMakeRuleForParameterRelation withMakeRuleConfigStatus(MakeRuleConfigStatus value) {
        // Identity comparison is enough for an enum constant. It runs before the null check, so
        // passing null when the current value is non-null still throws.
        if (this.makeRuleConfigStatus == value) {
            return this;
        }
        MakeRuleConfigStatus newValue = Preconditions.checkNotNull(value, "makeRuleConfigStatus");
        return new DefaultMakeRuleForParameterRelation(newValue, this.makeRuleInfo);
    }

    /**
     * Copy the current immutable object by setting a present value for the optional {@link MakeRuleForParameterRelation#getMakeRuleInfo()
     * makeRuleInfo} attribute.
     *
     * @param value the new value
     * @return a new immutable MakeRuleForParameterRelation instance
     * @see MakeRuleForParameterRelation#getMakeRuleInfo()
     */
    public final DefaultMakeRuleForParameterRelation withMakeRuleInfo(MakeRuleInfo value) {
        // The null check comes first here, so null is rejected even when nothing would change; use
        // the Optional overload to clear the value.
        MakeRuleInfo newValue = Preconditions.checkNotNull(value, "makeRuleInfo");
        // Reference comparison only: an equal but distinct info object still produces a new
        // instance.
        if (this.makeRuleInfo == newValue) {
            return this;
        }
        return new DefaultMakeRuleForParameterRelation(this.makeRuleConfigStatus, newValue);
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link MakeRuleForParameterRelation#getMakeRuleInfo()
     * makeRuleInfo} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     *
     * @param optional a value for makeRuleInfo
     * @return a new immutable MakeRuleForParameterRelation instance
     */
    public final DefaultMakeRuleForParameterRelation withMakeRuleInfo(Optional<? extends MakeRuleInfo> optional) {
        // An empty Optional clears the info; if it is already absent, this instance is returned
        // unchanged.
        MakeRuleInfo value = optional.orElse(null);
        if (this.makeRuleInfo == value) {
            return this;
        }
        return new DefaultMakeRuleForParameterRelation(this.makeRuleConfigStatus, value);
    }

    /**
     * This instance is equal to all instances of {@code DefaultMakeRuleForParameterRelation} that have equal attribute values.
     *
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof DefaultMakeRuleForParameterRelation
            && equalTo((DefaultMakeRuleForParameterRelation) another);
    }

    /**
     * The status can be compared directly because it is never null, while the info may be null and
     * goes through a null-tolerant comparison.
     */
    private boolean equalTo(DefaultMakeRuleForParameterRelation another) {
        return makeRuleConfigStatus.equals(another.makeRuleConfigStatus)
            && Objects.equal(makeRuleInfo, another.makeRuleInfo);
    }

    /**
     * Computes a hash code from attributes: {@code makeRuleConfigStatus}, {@code makeRuleInfo}.
     *
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Start value 5381 with h += (h << 5) + x, which equals h * 33 + x. Example: after an
        // empty-string status hash (0), h = 5381 * 33 = 177573. Overflow simply wraps.
        int h = 5381;
        h += (h << 5) + makeRuleConfigStatus.hashCode();
        h += (h << 5) + Objects.hashCode(makeRuleInfo);
        return h;
    }

    /**
     * Prints the immutable value {@code MakeRuleForParameterRelation} with attribute values.
     *
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        // Omitting nulls makes an absent info disappear from the output instead of printing as
        // null.
        return MoreObjects.toStringHelper("MakeRuleForParameterRelation")
            .omitNullValues()
            .add("makeRuleConfigStatus", makeRuleConfigStatus)
            .add("makeRuleInfo", makeRuleInfo)
            .toString();
    }

    /**
     * Creates an immutable copy of a {@link MakeRuleForParameterRelation} value. Uses accessors to get values to initialize the new
     * immutable instance. If an instance is already immutable, it is returned as is.
     *
     * @param instance The instance to copy
     * @return A copied immutable MakeRuleForParameterRelation instance
     */
    public static DefaultMakeRuleForParameterRelation copyOf(MakeRuleForParameterRelation instance) {
        // No copy is needed because this class is final and immutable; any other implementation is
        // rebuilt through the builder, which fails if the status is null.
        if (instance instanceof DefaultMakeRuleForParameterRelation) {
            return (DefaultMakeRuleForParameterRelation) instance;
        }
        return DefaultMakeRuleForParameterRelation.builder().from(instance).build();
    }

    /**
     * Serialized representation of {@link DefaultMakeRuleForParameterRelation}
     */
    private static class SerialForm implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String[] names;
        private final Object[] values;

        SerialForm(DefaultMakeRuleForParameterRelation instance) {
            List<String> names = new ArrayList<>(2);
            List<Object> values = new ArrayList<>(2);
            names.add("makeRuleConfigStatus");
            values.add(instance.getMakeRuleConfigStatus());
            // An absent info is not written, so the arrays hold one or two entries.
            if (instance.getMakeRuleInfo().isPresent()) {
                names.add("makeRuleInfo");
                values.add(instance.getMakeRuleInfo().get());
            }
            this.names = names.toArray(new String[names.size()]);
            this.values = values.toArray();
        }

        /**
         * Rebuilds through the builder so that reading goes through the same null and
         * required-attribute checks as normal construction. Unknown names are ignored, and a
         * missing status makes build throw.
         */
        Object readResolve() {
            Builder builder = DefaultMakeRuleForParameterRelation.builder();
            for (int i = 0 ; i < names.length; i++) {
                switch (names[i]) {
                case "makeRuleConfigStatus":
                    builder.makeRuleConfigStatus((MakeRuleConfigStatus) toSingle("makeRuleConfigStatus", values[i]));
                    break;
                case "makeRuleInfo":
                    if (values[i] != null) {
                        builder.makeRuleInfo((MakeRuleInfo) values[i]);
                    }
                    break;
                default:
                    // no action
                }
            }
            return builder.build();
        }

        /**
         * Accepts a scalar stored either as itself or wrapped in a one-element array; any other
         * array length is rejected.
         */
        private static Object toSingle(String attribute, Object value) {
            if (value instanceof Object[]) {
                Object[] elements = (Object[]) value;
                if (elements.length == 1) {
                    return elements[0];
                } else {
                    throw new IllegalStateException("Cannot extract scalar value for attribute '" + attribute + "' from array of length " + elements.length);
                }
            }
            return value;
        }
    }

    /**
     * Replaces this object with SerialForm during serialization, so the fields of this class never
     * appear in the stream.
     */
    private Object writeReplace() {
        return new SerialForm(this);
    }

    /**
     * Creates a builder for {@link MakeRuleForParameterRelation MakeRuleForParameterRelation}.
     *
     * @return A new MakeRuleForParameterRelation builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds instances of type {@link MakeRuleForParameterRelation MakeRuleForParameterRelation}. Initialize attributes and then
     * invoke the {@link #build()} method to create an immutable instance.
     *
     * <em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection, but instead
     * used immediately to create instances.</em>
     */
    @NotThreadSafe
    public static final class Builder {
        private static final long INIT_BIT_MAKE_RULE_CONFIG_STATUS = 0x1L;
        /**
         * Each set bit marks a required attribute not yet set. The status bit starts set and is
         * cleared by its setter; build succeeds only when no bits remain.
         */
        private long initBits = 0x1L;

        @Nullable private MakeRuleConfigStatus makeRuleConfigStatus;
        @Nullable private MakeRuleInfo makeRuleInfo;

        private Builder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code MakeRuleForParameterRelation} instance.
         * Regular attribute values will be replaced with those from the given instance.
         * Absent optional values will not replace present values.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder from(MakeRuleForParameterRelation instance) {
            Preconditions.checkNotNull(instance, "instance");
            makeRuleConfigStatus(instance.getMakeRuleConfigStatus());
            Optional<MakeRuleInfo> makeRuleInfoOptional = instance.getMakeRuleInfo();
            // An absent info in the source leaves any info already set on this builder in place,
            // rather than clearing it.
            if (makeRuleInfoOptional.isPresent()) {
                makeRuleInfo(makeRuleInfoOptional);
            }
            return this;
        }

        /**
         * Initializes the value for the {@link MakeRuleForParameterRelation#getMakeRuleConfigStatus() makeRuleConfigStatus}
         * attribute.
         *
         * @param makeRuleConfigStatus The value for makeRuleConfigStatus
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder makeRuleConfigStatus(MakeRuleConfigStatus makeRuleConfigStatus) {
            this.makeRuleConfigStatus = Preconditions.checkNotNull(makeRuleConfigStatus, "makeRuleConfigStatus");
            initBits &= ~INIT_BIT_MAKE_RULE_CONFIG_STATUS;
            return this;
        }

        /**
         * Initializes the optional value {@link MakeRuleForParameterRelation#getMakeRuleInfo() makeRuleInfo} to makeRuleInfo.
         *
         * @param makeRuleInfo The value for makeRuleInfo
         * @return {@code this} builder for chained invocation
         */
        public final Builder makeRuleInfo(MakeRuleInfo makeRuleInfo) {
            this.makeRuleInfo = Preconditions.checkNotNull(makeRuleInfo, "makeRuleInfo");
            return this;
        }

        /**
         * Initializes the optional value {@link MakeRuleForParameterRelation#getMakeRuleInfo() makeRuleInfo} to makeRuleInfo.
         *
         * @param makeRuleInfo The value for makeRuleInfo
         * @return {@code this} builder for chained invocation
         */
        public final Builder makeRuleInfo(Optional<? extends MakeRuleInfo> makeRuleInfo) {
            // An empty Optional resets the info to absent. Unlike the required status, no init bit
            // is involved.
            this.makeRuleInfo = makeRuleInfo.orElse(null);
            return this;
        }

        /**
         * Builds a new {@link DefaultMakeRuleForParameterRelation DefaultMakeRuleForParameterRelation}.
         *
         * @return An immutable instance of MakeRuleForParameterRelation
         * @throws IllegalStateException if any required attributes are missing
         */
        public DefaultMakeRuleForParameterRelation build() {
            // Any bit still set means a required attribute was never provided; the message lists
            // which ones.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new DefaultMakeRuleForParameterRelation(makeRuleConfigStatus, makeRuleInfo);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_MAKE_RULE_CONFIG_STATUS) != 0) attributes.add("makeRuleConfigStatus");
            return "Cannot build MakeRuleForParameterRelation, some of required attributes are not set " + attributes;
        }
    }
}
