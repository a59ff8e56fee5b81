/*
 * Holds a snapshot of one logger: its name, its level kept as an int, its direct and inherited
 * appender lists, and whether it was changed. The getters rebuild the level from that int and hand
 * out unmodifiable views of the appender lists. Equality compares name and level, while the hash
 * uses the name alone.
 */
package cern.accsoft.commons.core.log4j;

import cern.accsoft.commons.util.Assert;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Simple holder of information about a {@link org.apache.log4j.Logger}.
 */
public class LoggerInfoImpl implements Serializable, LoggerInfo {
    private static final long serialVersionUID = -2908010605995978419L;

    private final String name;
    /**
     * Stored as the level's int value; getLevel turns it back into a Level with Level.toLevel.
     */
    private final int level;
    private final List<AppenderInfo> directAppenders;
    private final List<AppenderInfo> inheritedAppenders;
    private final boolean changed;

    public LoggerInfoImpl(
        String loggerName,
        Level level,
        List<AppenderInfo> directAppenders,
        List<AppenderInfo> inheritedAppenders,
        boolean isChanged) {
        // The level is dereferenced two lines below, so a null level fails with a
        // NullPointerException.
        Assert.notNull(loggerName);
        this.name = loggerName;
        this.level = level.toInt();
        this.directAppenders = directAppenders;
        this.inheritedAppenders = inheritedAppenders;
        this.changed = isChanged;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Level getLevel() {
        return Level.toLevel(level);
    }

    @Override
    public List<AppenderInfo> getAppenders() {
        // Builds a new list on each call, with direct appenders first and inherited ones after.
        // For example, one direct and two inherited appenders give three entries in that order.
        List<AppenderInfo> ret = new LinkedList<>();
        ret.addAll(directAppenders);
        ret.addAll(inheritedAppenders);
        return Collections.unmodifiableList(ret);
    }

    @Override
    public List<AppenderInfo> getDirectAppenders() {
        return Collections.unmodifiableList(directAppenders);
    }

    @Override
    public List<AppenderInfo> getInheritedAppenders() {
        return Collections.unmodifiableList(inheritedAppenders);
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof LoggerInfoImpl)) {
            return false;
        }
        LoggerInfoImpl otherLogger = (LoggerInfoImpl) that;

        // The appender lists and the changed flag are ignored. Two infos with the same name and
        // the same level int are therefore equal.
        return otherLogger.getName().equals(name) && otherLogger.getLevel().toInt() == level;
    }

    @Override
    public int hashCode() {
        // Equal objects always share a name, so hashing the name alone keeps this consistent with
        // equals.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
