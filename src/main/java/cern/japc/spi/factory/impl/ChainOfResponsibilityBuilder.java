/*
 * Assembles an ordered list of objects from five optional sources: classes named for
 * instrumentation, ready-made objects, class names in a system property, predefined class names
 * and one default object. The chained setters may be skipped, because a null source contributes
 * nothing. build() concatenates the sources in that order, so earlier entries come first in the
 * chain. Classes are loaded by name and created through a public no-argument constructor, and any
 * that fail are logged and left out.
 */
package cern.japc.spi.factory.impl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ChainOfResponsibilityBuilder<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChainOfResponsibilityBuilder.class);

    private List<String> instrumentationClassNames;
    private List<T> createdObjects;
    private String vmArgument;
    private List<String> predefinedClassNames;
    private T defaultObject;

    ChainOfResponsibilityBuilder<T> setInstrumentationClassNames(List<String> instrumentationClassNames) {
        this.instrumentationClassNames = instrumentationClassNames;
        return this;
    }

    ChainOfResponsibilityBuilder<T> setCreatedObjects(List<T> createdObjects) {
        this.createdObjects = createdObjects;
        return this;
    }

    ChainOfResponsibilityBuilder<T> setVmArgument(String vmArgument) {
        this.vmArgument = vmArgument;
        return this;
    }

    ChainOfResponsibilityBuilder<T> setPredefinedClassNames(List<String> predefinedClassNames) {
        this.predefinedClassNames = predefinedClassNames;
        return this;
    }

    ChainOfResponsibilityBuilder<T> setDefaultObject(T defaultObject) {
        this.defaultObject = defaultObject;
        return this;
    }

    /**
     * The order here fixes priority in the resulting chain; the default object, when set, is
     * always last.
     */
    public List<T> build() {
        List<T> objects = new ArrayList<>();

        objects.addAll(createInstrumentationObjects());

        objects.addAll(getCreatedObjects());

        objects.addAll(createVmArgumentObjects());

        objects.addAll(createPredefinedObjects());

        objects.addAll(getDefaultObject());

        return objects;
    }

    private List<T> createInstrumentationObjects() {
        return createObjects(instrumentationClassNames, true);
    }

    private List<T> getCreatedObjects() {
        return createdObjects == null ? Collections.emptyList() : createdObjects;
    }

    private List<T> createVmArgumentObjects() {
        if (vmArgument == null) {
            return Collections.emptyList();
        }

        // vmArgument holds the name of a system property, not class names; the property's value is
        // read here.
        String vmArgumentValue = System.getProperty(vmArgument);
        if (vmArgumentValue == null) {
            return Collections.emptyList();
        }

        // The value is split on commas without trimming, so "a, b" yields " b", which fails to
        // load and is logged and skipped.
        String[] parts = vmArgumentValue.split(",");

        return createObjects(Arrays.asList(parts), false);
    }

    private List<T> createPredefinedObjects() {
        return createObjects(predefinedClassNames, true);
    }

    private List<T> getDefaultObject() {
        return defaultObject == null ? Collections.emptyList() : Arrays.asList(defaultObject);
    }

    /**
     * predefined only changes how a missing class is logged: a missing predefined name gets a
     * debug message, while a missing name from the system property is logged as an error.
     */
    private static <T> List<T> createObjects(List<String> classNames, boolean predefined) {
        if (classNames == null) {
            return Collections.emptyList();
        }
        // createObject returns null on any failure; those nulls are dropped so the chain holds
        // only created instances.
        return classNames.stream()
                .<T>map(className -> createObject(className, predefined))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * getConstructor finds only a public no-argument constructor; a class without one raises
     * NoSuchMethodException, is logged and is skipped.
     */
    private static <T> T createObject(String className, boolean predefined) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends T> clazz = (Class<? extends T>) Class.forName(className);
            Constructor<? extends T> pcConstructor = clazz.getConstructor();
            return pcConstructor.newInstance();
        } catch (ClassNotFoundException cnfe) {
            if (predefined) {
                LOGGER.debug("Can't find predefined class {}", className);
            } else {
                LOGGER.error("Can't find predefined class " + className, cnfe);
            }
        } catch (NoSuchMethodException nsme) {
            LOGGER.error("Class " + className + " should implement empty constructor", nsme);
        } catch (Exception e) {
            LOGGER.error("Can't instantiate class " + className, e);
        }
        return null;
    }

}
