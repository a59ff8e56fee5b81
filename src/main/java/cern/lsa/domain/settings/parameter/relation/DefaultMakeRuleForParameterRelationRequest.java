package cern.lsa.domain.settings.parameter.relation;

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
 * Immutable implementation of {@link MakeRuleForParameterRelationRequest}.
 */
@ParametersAreNonnullByDefault
@Immutable
public final class DefaultMakeRuleForParameterRelationRequest implements MakeRuleForParameterRelationRequest, Serializable {
    /**
     * Both names are never null in a built instance, because the builder checks them and requires
     * both to be set. equals and hashCode rely on this.
     */
    private final String sourceParameterName;
    private final String dependentParameterName;
    private static final long serialVersionUID = 1L;

    private DefaultMakeRuleForParameterRelationRequest(String sourceParameterName, String dependentParameterName) {
        this.sourceParameterName = sourceParameterName;
        this.dependentParameterName = dependentParameterName;
    }

    /**
     * Returns the name of the source parameter.
     *
     * @return the source parameter name
     */
    @Override
    public String getSourceParameterName() {
        return sourceParameterName;
    }

    /**
     * Returns the name of the dependent parameter.
     *
     * @return the dependent parameter name
     */
    @Override
    public String getDependentParameterName() {
        return dependentParameterName;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link
     * MakeRuleForParameterRelationRequest#getSourceParameterName() sourceParameterName} attribute. A value equality
     * check is used to prevent copying of the same value by returning {@code this}.
     *
     * @param value the new value
     * @return a new immutable MakeRuleForParameterRelationRequest instance
     */
    public final DefaultMakeRuleForParameterRelationRequest withSourceParameterName(String value) {
        String newValue = Preconditions.checkNotNull(value, "sourceParameterName");
        // Compared by value, so an equal string returns this instance and an unequal one yields a
        // copy with the other name kept.
        if (this.sourceParameterName.equals(newValue)) {
            return this;
        }
        return new DefaultMakeRuleForParameterRelationRequest(newValue, this.dependentParameterName);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link
     * MakeRuleForParameterRelationRequest#getDependentParameterName() dependentParameterName} attribute. A value
     * equality check is used to prevent copying of the same value by returning {@code this}.
     *
     * @param value the new value
     * @return a new immutable MakeRuleForParameterRelationRequest instance
     */
    public final DefaultMakeRuleForParameterRelationRequest withDependentParameterName(String value) {
        String newValue = Preconditions.checkNotNull(value, "dependentParameterName");
        if (this.dependentParameterName.equals(newValue)) {
            return this;
        }
        return new DefaultMakeRuleForParameterRelationRequest(this.sourceParameterName, newValue);
    }

    /**
     * This instance is equal to all instances of {@code DefaultMakeRuleForParameterRelationRequest} that have equal
     * attribute values.
     *
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof DefaultMakeRuleForParameterRelationRequest
            && equalTo((DefaultMakeRuleForParameterRelationRequest) another);
    }

    private boolean equalTo(DefaultMakeRuleForParameterRelationRequest another) {
        // Both fields are compared directly without a null guard, which holds because construction
        // always sets them to non-null values.
        return sourceParameterName.equals(another.sourceParameterName)
            && dependentParameterName.equals(another.dependentParameterName);
    }

    /**
     * Computes a hash code from attributes: {@code sourceParameterName}, {@code dependentParameterName}.
     *
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Same scheme as elsewhere, h = h * 33 + x, starting from 5381. The order matters:
        // swapping the source and dependent names generally changes the hash, and equality also
        // distinguishes them.
        int h = 5381;
        h += (h << 5) + sourceParameterName.hashCode();
        h += (h << 5) + dependentParameterName.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code MakeRuleForParameterRelationRequest} with attribute values.
     *
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper("MakeRuleForParameterRelationRequest")
            .omitNullValues()
            .add("sourceParameterName", sourceParameterName)
            .add("dependentParameterName", dependentParameterName)
            .toString();
    }

    /**
     * Creates an immutable copy of a {@link MakeRuleForParameterRelationRequest} value. Uses accessors to get values to
     * initialize the new immutable instance. If an instance is already immutable, it is returned as is.
     *
     * @param instance The instance to copy
     * @return A copied immutable MakeRuleForParameterRelationRequest instance
     */
    public static DefaultMakeRuleForParameterRelationRequest copyOf(MakeRuleForParameterRelationRequest instance) {
        // Already immutable and final, so it is returned as is; other implementations are copied
        // and must give non-null names.
        if (instance instanceof DefaultMakeRuleForParameterRelationRequest) {
            return (DefaultMakeRuleForParameterRelationRequest) instance;
        }
        return DefaultMakeRuleForParameterRelationRequest.builder().from(instance).build();
    }

    /**
     * Serialized representation of {@link DefaultMakeRuleForParameterRelationRequest}
     */
    private static class SerialForm implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String[] names;
        private final Object[] values;

        SerialForm(DefaultMakeRuleForParameterRelationRequest instance) {
            List<String> names = new ArrayList<>(2);
            List<Object> values = new ArrayList<>(2);
            names.add("sourceParameterName");
            values.add(instance.getSourceParameterName());
            names.add("dependentParameterName");
            values.add(instance.getDependentParameterName());
            this.names = names.toArray(new String[names.size()]);
            this.values = values.toArray();
        }

        /**
         * Each name is routed to its builder setter. If either attribute is missing from the
         * stream, build throws IllegalStateException.
         */
        Object readResolve() {
            Builder builder = DefaultMakeRuleForParameterRelationRequest.builder();
            for (int i = 0; i < names.length; i++) {
                switch (names[i]) {
                    case "sourceParameterName":
                        builder.sourceParameterName((String) toSingle("sourceParameterName", values[i]));
                        break;
                    case "dependentParameterName":
                        builder.dependentParameterName((String) toSingle("dependentParameterName", values[i]));
                        break;
                    default: // no action
                }
            }
            return builder.build();
        }

        /**
         * Unwraps a one-element array to its single value; arrays of any other length are an
         * error.
         */
        private static Object toSingle(String attribute, Object value) {
            if (value instanceof Object[]) {
                Object[] elements = (Object[]) value;
                if (elements.length == 1) {
                    return elements[0];
                } else {
                    throw new IllegalStateException(
                        "Cannot extract scalar value for attribute '" + attribute + "' from array of length " + elements
                            .length);
                }
            }
            return value;
        }
    }

    /**
     * The stream carries SerialForm instead of this object; on reading, it is turned back into
     * this class through readResolve.
     */
    private Object writeReplace() {
        return new SerialForm(this);
    }

    /**
     * Creates a builder for {@link MakeRuleForParameterRelationRequest MakeRuleForParameterRelationRequest}.
     *
     * @return A new MakeRuleForParameterRelationRequest builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds instances of type {@link MakeRuleForParameterRelationRequest MakeRuleForParameterRelationRequest}.
     * Initialize attributes and then invoke the {@link #build()} method to create an immutable instance.
     *
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    @NotThreadSafe
    public static final class Builder {
        private static final long INIT_BIT_SOURCE_PARAMETER_NAME = 0x1L;
        private static final long INIT_BIT_DEPENDENT_PARAMETER_NAME = 0x2L;
        /**
         * 0x3 is both required bits (source 0x1, dependent 0x2). Each setter clears its own bit,
         * and build requires 0.
         */
        private long initBits = 0x3L;

        @Nullable private String sourceParameterName;
        @Nullable private String dependentParameterName;

        private Builder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code MakeRuleForParameterRelationRequest} instance.
         * Regular attribute values will be replaced with those from the given instance.
         *
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder from(MakeRuleForParameterRelationRequest instance) {
            // Both getters must return non-null values, otherwise the setters throw.
            Preconditions.checkNotNull(instance, "instance");
            sourceParameterName(instance.getSourceParameterName());
            dependentParameterName(instance.getDependentParameterName());
            return this;
        }

        /**
         * Initializes the value for the {@link MakeRuleForParameterRelationRequest#getSourceParameterName()
         * sourceParameterName} attribute.
         *
         * @param sourceParameterName The value for sourceParameterName
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder sourceParameterName(String sourceParameterName) {
            this.sourceParameterName = Preconditions.checkNotNull(sourceParameterName, "sourceParameterName");
            initBits &= ~INIT_BIT_SOURCE_PARAMETER_NAME;
            return this;
        }

        /**
         * Initializes the value for the {@link MakeRuleForParameterRelationRequest#getDependentParameterName()
         * dependentParameterName} attribute.
         *
         * @param dependentParameterName The value for dependentParameterName
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder dependentParameterName(String dependentParameterName) {
            this.dependentParameterName = Preconditions.checkNotNull(dependentParameterName, "dependentParameterName");
            initBits &= ~INIT_BIT_DEPENDENT_PARAMETER_NAME;
            return this;
        }

        /**
         * Builds a new {@link DefaultMakeRuleForParameterRelationRequest DefaultMakeRuleForParameterRelationRequest}.
         *
         * @return An immutable instance of MakeRuleForParameterRelationRequest
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public DefaultMakeRuleForParameterRelationRequest build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new DefaultMakeRuleForParameterRelationRequest(sourceParameterName, dependentParameterName);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_SOURCE_PARAMETER_NAME) != 0) {
                attributes.add("sourceParameterName");
            }
            if ((initBits & INIT_BIT_DEPENDENT_PARAMETER_NAME) != 0) {
                attributes.add("dependentParameterName");
            }
            return "Cannot build MakeRuleForParameterRelationRequest, some of required attributes are not set "
                + attributes;
        }
    }
}
