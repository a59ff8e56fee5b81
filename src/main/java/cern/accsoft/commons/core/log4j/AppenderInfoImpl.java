/*
 * Serializable appender snapshot whose identity in equals and hashCode rests only on name and
 * class name; the level is its one mutable field, stored as an int and rebuilt as a Level on read.
 */
package cern.accsoft.commons.core.log4j;

import cern.accsoft.commons.util.Assert;

import java.io.Serializable;

import org.apache.log4j.Level;

/**
 * Data used to pass log4j appender configuration state from the server to the
 * client.
 * 
 */
public class AppenderInfoImpl implements Serializable, AppenderInfo {
	private static final long serialVersionUID = -2603035493766835701L;

	private final String name;

	/**
	 * Holds Level.toInt; getLevel maps it back with Level.toLevel.
	 */
	private int level;

	private final String clazz;

	private final String layout;

	private final String pattern;

	private final boolean changed;

	public AppenderInfoImpl(final String name, final Level level,
			final String clazz, final String layout, final String pattern,
			boolean changed) {
		// A null name becomes the text "null", so equals, hashCode and toString never meet a null
		// name.
		this.name = (name != null ? name : "null");
		// The level must not be null, since toInt runs before the class-name check.
		this.level = level.toInt();
		Assert.notNull(clazz,
				"AppenderInfoImpl: Can't build a AppenderInfo with a null clazz");
		this.clazz = clazz;
		this.layout = layout;
		this.pattern = pattern;
		this.changed = changed;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the level
	 */
	public Level getLevel() {
		return Level.toLevel(level);
	}

	public void setLevel(Level level) {
		this.level = level.toInt();
	}

	/**
	 * @return the clazz
	 */
	public String getClassName() {
		return clazz;
	}

	/**
	 * @return the layout
	 */
	public String getLayout() {
		return layout;
	}

	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return pattern;
	}

	public boolean isChanged() {
		return changed;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(final Object that) {
		if (this == that) {
			return true;
		}
		if (!(that instanceof AppenderInfoImpl)) {
			return false;
		}
		AppenderInfoImpl otherAppender = (AppenderInfoImpl) that;
		// Level, layout, pattern and the changed flag are ignored, so snapshots that differ only
		// in level are equal.
		return (otherAppender.getName().equals(name)
				&& otherAppender.getClassName().equals(clazz));
	}

	@Override
	public int hashCode() {
		return name.hashCode() + clazz.hashCode();
	}

}
