/*
 * Validates and converts string-valued attributes attached to context entities, and applies them
 * to entities that accept writes. Every value is held as a string and parsed by an extractor
 * chosen from its declared value type. The assert methods throw at the first problem, while
 * validateAttributeValue returns an AttributeValidationResult that carries a message instead. The
 * lookup tables near the end are filled in static blocks during class initialization, so they are
 * complete before any public method runs. The entity helpers gather definitions and default
 * values, and apply per-id attribute overrides.
 */
package cern.lsa.domain.commons.util;

import static cern.accsoft.commons.value.Type.BOOLEAN;
import static cern.accsoft.commons.value.Type.DOUBLE;
import static cern.accsoft.commons.value.Type.ENUM;
import static cern.accsoft.commons.value.Type.INT;
import static cern.accsoft.commons.value.Type.LONG;
import static cern.accsoft.commons.value.Type.STRING;
import static cern.lsa.domain.settings.ContextFamily.BEAMPROCESS;
import static cern.lsa.domain.settings.ContextFamily.CYCLE;
import static cern.lsa.domain.settings.ContextFamily.SUPERCYCLE;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Values;
import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.commons.AttributeAware;
import cern.lsa.domain.commons.AttributeDefinition;
import cern.lsa.domain.commons.AttributeWritableAware;
import cern.lsa.domain.commons.IdentifiedEntity;
import cern.lsa.domain.commons.spi.AttributeImpl;
import cern.lsa.domain.settings.ContextFamily;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Commonly used operations on attributes and attribute definitions
 */
public final class Attributes {
    private static final Logger LOGGER = LoggerFactory.getLogger(Attributes.class);

    /**
     * Longest value accepted, in characters. validateAttributeValue rejects longer strings (121
     * characters, for example) with a message saying the database cannot store them.
     */
    public static final int MAX_ATTRIBUTE_VALUE_LENGTH = 120;

    /**
     * Each type here has an entry in EXTRACTORS_BY_TYPE, so once this check passes, the lookup in
     * assertCorrectlyConstructedAttribute always finds an extractor.
     */
    private static final Set<Type> ATTRIBUTE_SUPPORTED_VALUE_TYPES = Collections.unmodifiableSet(CollectionUtils.toSet(
            BOOLEAN,
            DOUBLE,
            INT,
            LONG,
            STRING,
            ENUM));

    /**
     * Only cycles, supercycles and beam processes carry attributes; isAttributeAware returns false
     * for every other family.
     */
    private static final Set<ContextFamily> CONTEXT_FAMILIES_SUPPORTING_ATTRIBUTES = Collections.unmodifiableSet(CollectionUtils
            .toSet(CYCLE, SUPERCYCLE, BEAMPROCESS));

    public static boolean isAttributeAware(ContextFamily contextFamily) {
        return CONTEXT_FAMILIES_SUPPORTING_ATTRIBUTES.contains(contextFamily);
    }

    /**
     * Builds one attribute per definition that has a default, using that default as its value.
     * Definitions whose default is null are skipped, so an empty or default-free input yields an
     * empty set.
     */
    public static Set<Attribute> getAttributesWithDefaultValues(Collection<? extends AttributeDefinition> attributeDefinitions) {
        Set<Attribute> result = new HashSet<>();

        for (AttributeDefinition attributeDefinition : attributeDefinitions) {
            if (attributeDefinition.getDefaultValue() != null) {
                result.add(new AttributeImpl(attributeDefinition, attributeDefinition.getDefaultValue()));
            }
        }

        return result;
    }

    /**
     * A null entity fails the Assert. Any other object that does not implement
     * AttributeWritableAware gives an IllegalArgumentException naming it and its class; otherwise
     * the same object is returned, cast.
     */
    public static AttributeWritableAware assertCanWriteAttributes(Object entity) {
        Assert.notNull(entity, "entity");

        if (!(entity instanceof AttributeWritableAware)) {
            throw new IllegalArgumentException("Object: " + entity.toString() + " of class: " + entity.getClass()
                    + " is not allowed to be decorated with attributes");
        }

        return (AttributeWritableAware) entity;
    }

    /**
     * An empty collection is rejected up front. Entities are then checked and cast in iteration
     * order, stopping at the first one that cannot take attributes; that failure becomes the cause
     * of a collection-level IllegalArgumentException.
     */
    public static Collection<AttributeWritableAware> assertCanWriteAttributes(Collection<?> entities) {
        Assert.notEmpty(entities);

        Collection<AttributeWritableAware> attributesAwareEntities = new ArrayList<>(entities.size());
        try {
            for (Object entity : entities) {
                attributesAwareEntities.add(assertCanWriteAttributes(entity));
            }
            return attributesAwareEntities;
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("At least of the entities within the given collection is not allowed to be decorated" +
                    " with attribtues", e);
        }
    }

    /**
     * Asserts that provided Attribute is valid. Does not check whether the ContextFamily is suitable.
     */
    public static void assertCorrectlyConstructedAttribute(Attribute attribute) {
        Assert.notNull(attribute, "attribute cannot be null");
        AttributeDefinition attributeDefinition = attribute.getAttributeDefinition();
        Assert.notNull(attributeDefinition, "attributeValue does not have properly initialized AttributeDefinition");

        Type valueType = attributeDefinition.getValueType();
        Assert.notNull(valueType, "attribute definition does not have properly initialized value type");
        Assert.isTrue(ATTRIBUTE_SUPPORTED_VALUE_TYPES.contains(valueType), "The value type: "
                + valueType
                + " is not among the supported attribute value types");

        String attributeValue = attribute.getValue();
        Assert.notNull(attributeValue, "value is not set");
        // An ENUM value must exactly match one of the definition's enum values. Every other type
        // must have no enum values and must parse with its extractor, which throws
        // IllegalArgumentException on text such as "abc" for DOUBLE.
        if (valueType.equals(ENUM)) {
            Assert.notEmpty(
                    attributeDefinition.getEnumValues(),
                    "Attribute with an ENUM type has to have ENUM values specified");
            Assert.isTrue(
                    attributeDefinition.getEnumValues().contains(attribute.getValue()),
                    "The value of the attribute (" + attributeValue + ") is not among the defined ones: "
                            + attributeDefinition.getEnumValues());
        } else {
            Assert.isNull(attributeDefinition.getEnumValues());
            Assert.notNull(EXTRACTORS_BY_TYPE.get(valueType).extractAttributeValue(attributeValue));
        }
    }

    /**
     * A null or empty collection passes. Otherwise each attribute is checked in turn, and the
     * first invalid one throws.
     */
    public static void assertCorrectlyConstructedAttributes(Collection<? extends Attribute> attributes) {
        if (CollectionUtils.isEmpty(attributes)) {
            // this is valid
            return;
        }

        for (Attribute attribute : attributes) {
            assertCorrectlyConstructedAttribute(attribute);
        }
    }

    /**
     * Throwing form of validateAttributeValue; the result's message is appended to the exception
     * text.
     */
    public static void assertValidAttributeValue(AttributeDefinition attributeDefinition, String attributeValue) {
        AttributeValidationResult result = validateAttributeValue(attributeDefinition, attributeValue);
        if (!result.isValid()) {
            throw new IllegalArgumentException("The given attribute definition: " + attributeDefinition + " and attributeValue: " + attributeValue + " are not correct. The following errors occured: " + result.getErrorMessage());
        }
    }

    /**
     * Duplicates collapse in the set, so two attributes sharing a definition give one entry. A
     * null collection fails the Assert.
     */
    public static Set<AttributeDefinition> getAttributeDefinitions(Collection<? extends Attribute> attributes) {
        Assert.notNull(attributes, "attributes");
        Set<AttributeDefinition> result = new HashSet<>(attributes.size());

        for (Attribute attribute : attributes) {
            result.add(attribute.getAttributeDefinition());
        }

        return result;
    }

    public static void assertEntitiesHaveAllAttributes(Collection<? extends AttributeDefinition> allAttributeDefinitions,
                                                       Collection<? extends AttributeAware> entities) {
        List<String> errors = new LinkedList<>();

        // Only the attribute count is compared with the definition count. For each entity where
        // the counts differ, the missing names are looked up and a message is queued; all entities
        // are checked before a single exception lists every message.
        for (AttributeAware entity : entities) {
            if (entity.getAttributes().size() != allAttributeDefinitions.size()) {
                Set<String> missingAttributes = findMissingAttributeNames(allAttributeDefinitions, entity);
                errors.add("Entity: " + entity.toString()
                        + " was not supplied with all attributes specified in the DB. The following attributes are missing: "
                        + missingAttributes);
            }
        }

        if (!errors.isEmpty()) {
            throw new IllegalArgumentException("Fetched contexts were not properly supplied with all attribute values:\n"
                    + errors);
        }
    }

    private static Set<String> findMissingAttributeNames(Collection<? extends AttributeDefinition> allAttributeDefinitions,
                                                         AttributeAware entity) {
        // Set difference: copies all definitions, removes those the entity holds (matched by
        // AttributeDefinition equality), then returns the names that remain.
        Set<AttributeDefinition> result = new HashSet<>(allAttributeDefinitions);
        result.removeAll(getAttributeDefinitions(entity.getAttributes()));
        return Nameds.getNames(result);
    }

    /**
     * Entities whose id has no entry in the map are left untouched; for the others, each mapped
     * attribute is passed to addAttribute.
     */
    public static <T extends AttributeWritableAware & IdentifiedEntity> void overrideDefaultAttributeValues(Collection<T> entities,
                                                                                                            Map<Long, Set<Attribute>> entityId2AttributesMap) {
        for (T entity : entities) {
            Set<Attribute> attributes = entityId2AttributesMap.get(entity.getId());
            if (attributes != null) {
                overrideAttributeValues(entity, attributes);
            }
        }
    }

    /**
     * Adds each attribute through the entity's addAttribute, in the set's iteration order. How an
     * existing attribute with the same definition is handled is up to the entity.
     */
    public static void overrideAttributeValues(AttributeWritableAware entity, Set<Attribute> attributes) {
        Assert.notNull(entity, "entity");
        Assert.notNull(attributes, "attributes");

        for (Attribute attribute : attributes) {
            entity.addAttribute(attribute);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: null, then length, then parsing via
     * the Java type mapped from the value type, then ENUM membership, then emptiness. For INT,
     * "12.0" parses to 12 and is valid, while "12.5" fails at parsing.
     */
    public static AttributeValidationResult validateAttributeValue(AttributeDefinition attributeDefinition, String attributeValue) {
        Assert.argNotNull(attributeDefinition, "attributeDefinition");

        if (attributeValue == null) {
            return AttributeValidationResult.invalid("The value for attribute '" + attributeDefinition.getName() + "' must be specified ");
        }

        if (attributeValue.length() > MAX_ATTRIBUTE_VALUE_LENGTH) {
            return AttributeValidationResult.invalid("The value for attribute: " + attributeDefinition.getName()
                    + " exceeds the maximum length (" + MAX_ATTRIBUTE_VALUE_LENGTH + ") possible to be stored in the database");
        }

        try {
            // Only a thrown exception matters here; the parsed value is discarded. A value type
            // with no mapping gives a null class, which getValue rejects with an exception that is
            // caught below.
            getValue(ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE.get(attributeDefinition.getValueType()), attributeValue);
        } catch (Exception exception) {
            // The parse failure is logged with its stack trace and an empty message, while the
            // caller gets a readable result instead of the exception.
            LOGGER.error("", exception);
            return AttributeValidationResult.invalid("'"
                    + attributeValue
                    + "' is not a correct value for attribute: "
                    + attributeDefinition.getName()
                    + " ["
                    + attributeDefinition.getValueType() + "]");
        }
        if (attributeDefinition.getValueType() == ENUM && !attributeDefinition.getEnumValues().contains(attributeValue)) {
            return AttributeValidationResult.invalid("The given value: \"" + attributeValue + "\" of ENUM attribute: "
                    + attributeDefinition.getName()
                    + " is not present among the correct values: "
                    + attributeDefinition.getEnumValues());
        }

        // An empty string only reaches here for types whose extractor accepts it, such as STRING.
        // It is reported invalid in both branches, which differ only in whether the message
        // mentions a missing default.
        if ("".equals(attributeValue)) {
            if (attributeDefinition.getDefaultValue() == null) {
                return AttributeValidationResult
                        .invalid("Attribute: "
                                + attributeDefinition.getName()
                                + " has to be set explicitly, since it does not provide a default value");
            } else {
                return AttributeValidationResult.invalid("Value for attribute: " + attributeDefinition.getName()
                        + " should not be empty");
            }
        }

        return AttributeValidationResult.valid();
    }

    /**
     * Immutable outcome of validateAttributeValue. A valid result carries an empty error message,
     * and instances are created only through the valid and invalid factories.
     */
    public static class AttributeValidationResult {
        private final boolean valid;
        private final String errorMessage;

        static AttributeValidationResult valid() {
            return new AttributeValidationResult(true, "");
        }

        static AttributeValidationResult invalid(String errorMessage) {
            return new AttributeValidationResult(false, errorMessage);
        }

        private AttributeValidationResult(boolean valid, String errorMessage) {
            this.valid = valid;
            this.errorMessage = errorMessage;
        }

        public boolean isValid() {
            return valid;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }



    /**
     * Parses the stored string form of an attribute value into its Java type, throwing
     * IllegalArgumentException when the text does not fit.
     */
    private interface AttributeValueExtractor<T> {
        T extractAttributeValue(String value);
    }


    /**
     * Used for both STRING and ENUM, so any string passes here; callers check ENUM membership
     * separately.
     */
    private static final AttributeValueExtractor<String> STRING_VALUE_EXTRACTOR = new
            AttributeValueExtractor<String>() {

        @Override
        public String extractAttributeValue(String value) {
            return value;
        }

    };

    /**
     * Accepts whatever Double.valueOf parses, such as "1e3" or "NaN", and turns a
     * NumberFormatException into an IllegalArgumentException that quotes the text.
     */
    private static final AttributeValueExtractor<Double> DOUBLE_VALUE_EXTRACTOR = new
            AttributeValueExtractor<Double>() {
        @Override
        public Double extractAttributeValue(String value) {
            try {
                return Double.valueOf(value);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Failed to extract the double attribute value. \"" + value
                        + "\" is not a valid double value");
            }
        }

    };

    private static final AttributeValueExtractor<Long> LONG_VALUE_EXTRACTOR = new AttributeValueExtractor<Long>() {
        @Override
        public Long extractAttributeValue(String value) {
            // Plain integer text is parsed directly. Otherwise the text is parsed as a double and
            // accepted when its fractional part is within 1E-12 of zero, so "1e3" gives 1000 and
            // "7.0" gives 7. For "7.5", the first exception is rethrown, and the inner catch turns
            // it into an IllegalArgumentException, just as for unparseable text.
            try {
                return Long.valueOf(value);
            } catch (NumberFormatException e) {
                try {
                    Double potentialLong = Double.valueOf(value);
                    if (!Values.equals(potentialLong % 1, 0, 1E-12)) {
                        throw e; // not integer - rethrow the original exception
                    }
                    return (long) (double) potentialLong; // integer - accept it
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Failed to extract the long attribute value. \"" + value
                            + "\" is not a valid long value");
                }
            }
        }
    };

    private static final AttributeValueExtractor<Integer> INTEGER_VALUE_EXTRACTOR = new
            AttributeValueExtractor<Integer>() {
        @Override
        public Integer extractAttributeValue(String value) {
            // Follows the same path as the long extractor, plus a range check on the double form;
            // "42.0" gives 42.
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                try {
                    Double potentialInt = Double.valueOf(value);
                    if (!Values.equals(potentialInt % 1, 0, 1E-12)
                            || potentialInt < Integer.MIN_VALUE || potentialInt > Integer.MAX_VALUE) {
                        throw e; // not integer - rethrow the original exception
                    }
                    // Whole values outside the int range, such as "3e10", are rejected above.
                    return (int) (double) potentialInt; // integer - accept it
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Failed to extract the integer attribute value. \"" + value
                            + "\" is not a valid integer value");
                }
            }
        }
    };

    private static final AttributeValueExtractor<Boolean> BOOLEAN_VALUE_EXTRACTOR = new
            AttributeValueExtractor<Boolean>() {
        @Override
        public Boolean extractAttributeValue(String value) {
            // Only case-insensitive "true" and "false" and the digits "1" and "0" are accepted.
            // Anything else, such as "yes", and null both throw.
            if (value != null) {
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    return true;
                }
                if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
                    return false;
                }
            }
            throw new IllegalArgumentException("Failed to extract the boolean attribute value. \"" + value
                        + "\" is not a valid boolean value");
        }
    };

    /**
     * Keyed by declared value type and used by assertCorrectlyConstructedAttribute; ENUM shares
     * the string extractor.
     */
    private static final Map<Type, AttributeValueExtractor<?>>
            EXTRACTORS_BY_TYPE = new HashMap<>();

    static {
        EXTRACTORS_BY_TYPE.put(DOUBLE, DOUBLE_VALUE_EXTRACTOR);
        EXTRACTORS_BY_TYPE.put(LONG, LONG_VALUE_EXTRACTOR);
        EXTRACTORS_BY_TYPE.put(INT, INTEGER_VALUE_EXTRACTOR);
        EXTRACTORS_BY_TYPE.put(BOOLEAN, BOOLEAN_VALUE_EXTRACTOR);
        EXTRACTORS_BY_TYPE.put(STRING, STRING_VALUE_EXTRACTOR);
        EXTRACTORS_BY_TYPE.put(ENUM, STRING_VALUE_EXTRACTOR);
    }

    /**
     * Keyed by Java class for getValue. ENUM has no class of its own and reaches the string
     * extractor through ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE.
     */
    private static final Map<Class<?>, AttributeValueExtractor<?>>
            EXTRACTORS_BY_JAVA_TYPE = new HashMap<>();

    static {
        EXTRACTORS_BY_JAVA_TYPE.put(Double.class, DOUBLE_VALUE_EXTRACTOR);
        EXTRACTORS_BY_JAVA_TYPE.put(Long.class, LONG_VALUE_EXTRACTOR);
        EXTRACTORS_BY_JAVA_TYPE.put(Integer.class, INTEGER_VALUE_EXTRACTOR);
        EXTRACTORS_BY_JAVA_TYPE.put(Boolean.class, BOOLEAN_VALUE_EXTRACTOR);
        EXTRACTORS_BY_JAVA_TYPE.put(String.class, STRING_VALUE_EXTRACTOR);
    }

    /**
     * Maps declared value types to the classes getValue accepts, so validateAttributeValue can
     * parse through the Java-type table.
     */
    private static final Map<Type, Class<?>> ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE = new HashMap<>();

    static {
        ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE.put(DOUBLE, Double.class);
        ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE.put(LONG, Long.class);
        ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE.put(INT, Integer.class);
        ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE.put(BOOLEAN, Boolean.class);
        ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE.put(ENUM, String.class);
        ATTRIBUTE_VALUE_TYPE_2_JAVA_TYPE.put(STRING, String.class);
    }

    /**
     * Picks the extractor for the requested class and casts its result; getValue(Integer.class,
     * "3") returns 3. A class outside the five keys throws, listing the valid ones.
     */
    public static <T> T getValue(Class<T> clazz, String attributeValue) {
        Assert.notNull(attributeValue, "attributeValue cannot be null");

        AttributeValueExtractor<?> attributeValueExtractor = EXTRACTORS_BY_JAVA_TYPE.get(clazz);
        if (attributeValueExtractor == null) {
            throw new IllegalArgumentException(clazz +
                    " is not supported as an attribute value type. Valid types are: " + EXTRACTORS_BY_JAVA_TYPE.keySet());
        }

        return clazz.cast(attributeValueExtractor.extractAttributeValue(attributeValue));
    }
}
