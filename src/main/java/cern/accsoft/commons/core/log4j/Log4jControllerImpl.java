package cern.accsoft.commons.core.log4j;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.config.PropertySetter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.OptionHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * Implementation of the Log4j controller.
 */
public class Log4jControllerImpl implements Log4jController {
    private static final Logger LOGGER = LoggerFactory.getLogger(Log4jControllerImpl.class);

    protected static final String NO_LAYOUT = "";

    private static final String NO_PATTERN = "(none)";

    /**
     * Original state of each logger this controller has touched, keyed by logger name, captured
     * just before its first change; undoAllChanges replays and then empties it.
     */
    private final Map<String, LoggerInfo> loggerOriginals = new HashMap<>();

    /**
     * Names of the changed loggers that had no level of their own before their first change.
     */
    private final Set<String> loggersInheritingLevel = new HashSet<>();

    /**
     * Original state of each appender whose level was changed, keyed by appender name; only the
     * level is restored from it.
     */
    private final Map<String, AppenderInfo> appenderOriginals = new HashMap<String, AppenderInfo>();

    /**
     * Latest threshold set through this controller per appender name, reapplied to appenders
     * re-created from the configuration file and to reported infos.
     */
    private final Map<String, Level> appenderNewLevels = new HashMap<String, Level>();

    /**
     * We need this flag to find out if we are in the {@link #undoAllChanges()} method of the class, because in that case
     * we should not mark the appender as modified.
     */
    private boolean undoingChanges;

    /**
     * Custom loggers comparator so that they can correctly be sorted.
     */
    static class LoggerInfoLoggerComparator implements Comparator<LoggerInfo>, Serializable {

        private static final long serialVersionUID = 1L;
        
        private final StringLoggerComparator stringComparator = new StringLoggerComparator();

        @Override
        public int compare(final LoggerInfo first, final LoggerInfo second) {
            return stringComparator.compare(first.getName(), second.getName());
        }
    }
    
    static class StringLoggerComparator implements Comparator<String>, Serializable {
        
        private static final long serialVersionUID = 1L;
        
        @Override
        public int compare(final String first, final String second) {

            // when comparing loggers, we want that root appears 1st
            if (Log4jSimpleController.ROOT_LOGGER_NAME.equalsIgnoreCase(first) && first.equalsIgnoreCase(second)) {
                return 0;
            } else if (Log4jSimpleController.ROOT_LOGGER_NAME.equalsIgnoreCase(first)) {
                return -1;
            } else if (Log4jSimpleController.ROOT_LOGGER_NAME.equalsIgnoreCase(second)) {
                return 1;
            }

            // All other names sort case-insensitively, so "a.B" and "a.b" compare as equal and a
            // TreeSet keeps only one of them.
            return first.compareToIgnoreCase(second);

        }
    }

    /**
     * A simplified appender creation routine in which filters are ignored.
     * 
     * @param props
     *            The properties containing all configuration properties with which we can re-create an appender.
     * @param appenderName
     *            A unique appender name, already existing in your system (this is the key of the log4j.properties
     *            configuration file).
     * @return The appender with the specified name.
     */
    private Appender createAppender(final Properties props, final String appenderName) {

        // Keys follow the properties-file form, e.g. appender "FILE" reads "log4j.appender.FILE"
        // for its class and "log4j.appender.FILE.layout" for its layout.
        final String fullPrefix = "log4j.appender." + appenderName;
        final String layoutPrefix = fullPrefix + ".layout";

        Appender appender = (Appender) OptionConverter.instantiateByKey(props, fullPrefix, Appender.class, null);
        if (appender == null) {
            LogLog.error("Could not instantiate appender named \"" + appenderName + "\".");
            throw new Log4jControllerRuntimeException("Could not instantiate appender named \"" + appenderName + "\".");
        }

        appender.setName(appenderName);

        // Options are applied only to appenders that accept them; any other appender keeps only
        // its name (and no layout).
        if (appender instanceof OptionHandler) {
            if (appender.requiresLayout()) {
                Layout layout = (Layout) OptionConverter.instantiateByKey(props, layoutPrefix, Layout.class, null);
                if (layout != null) {
                    appender.setLayout(layout);
                    LogLog.debug("Parsing layout options for \"" + appenderName + "\".");
                    PropertySetter.setProperties(layout, props, layoutPrefix + ".");
                    LogLog.debug("End of parsing for \"" + appenderName + "\".");
                }
            }
            // Appender options are set after the layout so that everything under the appender
            // prefix is applied to the configured instance.
            PropertySetter.setProperties(appender, props, fullPrefix + ".");
            LogLog.debug("Parsed \"" + appenderName + "\" options.");
        }
        return appender;
    }

    /**
     * Set the Log level to the specified value.
     * 
     * @param loggerName
     *            A unique logger name for which the log level should be changed.
     * @param logLevel
     *            The new log level to be set for this Logger.
     */
    @Override
    public synchronized void setLogLevel(final String loggerName, final int logLevel) {
        setLogLevel(loggerName, Level.toLevel(logLevel));
    }

    /**
     * Set the Log level to the specified value.
     * 
     * @param loggerName
     *            A unique logger name for which the log level should be changed.
     * @param logLevel
     *            The new log level to be set for this Logger.
     */
    @Override
    public synchronized void setLogLevel(final String loggerName, final String logLevel) {
        setLogLevel(loggerName, Level.toLevel(logLevel));
    }

    /**
     * Set the log level of the specified appender.
     * 
     * @param appenderName
     *            The unique appender name for which to change the level.
     * @param logLevel
     *            The new level of the specified appender.
     * 
     * @throws IllegalArgumentException
     *             If the appender is not registered or, does not have levels.
     */
    @Override
    public synchronized void setAppenderLevel(final String appenderName, final int logLevel)
            throws IllegalArgumentException {
        setAppenderLevel(appenderName, Level.toLevel(logLevel));
    }

    /**
     * Set the log level of the specified appender.
     * 
     * @param appenderName
     *            The unique appender name for which to change the level.
     * @param logLevel
     *            The new level of the specified appender.
     * 
     * @throws IllegalArgumentException
     *             If the appender is not registered or, does not have levels.
     */
    @Override
    public synchronized void setAppenderLevel(final String appenderName, final String logLevel)
            throws IllegalArgumentException {
        setAppenderLevel(appenderName, Level.toLevel(logLevel));
    }

    private void setLogLevel(final String loggerName, final Level logLevel) {

        org.apache.log4j.Logger log = getLogger(loggerName);

        // The original state must be captured before the level changes, otherwise the undo would
        // restore the new level.
        markAsChanged(log);
        log.setLevel(logLevel);
    }

    /**
     * Set the log level of the specified appender.
     * 
     * @param appenderName
     *            The unique appender name for which to change the level.
     * @param logLevel
     *            The new level of the specified appender.
     * 
     * @throws IllegalArgumentException
     *             If the appender is not registered or, does not have levels.
     */
    private void setAppenderLevel(final String appenderName, final Level logLevel) throws IllegalArgumentException {

        // Appender names are matched exactly against every appender attached to any logger, root
        // included; the first match wins.
        Set<Appender> appenders = getAllRegisteredAppenders();
        for (Appender appender : appenders) {
            if (appender.getName().equals(appenderName)) {
                if (appender instanceof AppenderSkeleton) {
                    // Snapshot before the threshold changes so that undo restores the earlier
                    // threshold.
                    markAsChanged(appender);
                    ((AppenderSkeleton) appender).setThreshold(logLevel);
                    // Kept so that later re-created copies of this appender and reported infos
                    // show the new threshold.
                    appenderNewLevels.put(appender.getName(), logLevel);
                    return;
                }
                throw new IllegalArgumentException("The appender " + appenderName + " does not support levels.");
            }
        }

        // Thrown only when no attached appender has this name; an appender that is defined in the
        // configuration file but not attached counts as unregistered.
        throw new IllegalArgumentException("The appender " + appenderName + " is not registered.");
    }

    /**
     * Marks the specified logger as changed, in case it was not already marked as changed.
     * 
     * @param log
     *            the logger to be marked
     */
    private void markAsChanged(final org.apache.log4j.Logger log) {
        /*
         * Check whether we have changed this yet. If not, then we store the current Logger state just BEFORE we make any
         * modifications.
         */
        if (!undoingChanges && !loggerOriginals.containsKey(log.getName())) {
            LoggerInfo info = createLoggerInfo(log);
            // The info reports an inherited level as OFF, so such loggers are noted for undo to
            // restore inheritance.
            if (log.getLevel() == null) {
                loggersInheritingLevel.add(log.getName());
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Marking log as changed: " + log.getName());
            }
            loggerOriginals.put(log.getName(), info);
        }
    }

    /**
     * Marks the specified appender as changed, in case it was not already marked as changed.
     * 
     * @param appender
     *            the appender to be marked
     */
    private void markAsChanged(final Appender appender) {
        if (!undoingChanges && !appenderOriginals.containsKey(appender.getName())) {
            // The change flag is stored as true because this info describes an appender that is
            // being changed.
            AppenderInfo appenderInfo = new AppenderInfoImpl(appender.getName(), getAppenderLevel(appender), appender
                    .getClass().getSimpleName(), getAppenderLayout(appender), getAppenderPattern(appender), true);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Marking appender as changed: " + appender.getName());
            }
            appenderOriginals.put(appender.getName(), appenderInfo);
        }
    }

    /**
     * Register a new appender to the specified logger. The appender is identified by its key, meaning that it is a
     * configured appender in the application. The configured appender is retrieved from the log4j.properties
     * configuration file of the application.
     * 
     * @param loggerName
     *            the unique logger name to which the appender should be added.
     * @param key
     *            the key of the appender as part of the log4j.properties configuration file.
     */
    @Override
    public synchronized void addAppender(final String loggerName, final String key) {

        // get the logger
        org.apache.log4j.Logger log = getLogger(loggerName);
        // compare if this appender is already available
        for (AppenderInfo appenderInfo : listAllAppenders(log)) {
            // Direct and inherited appenders are both checked, so an appender already reaching
            // this logger through its parent is not added twice.
            if (appenderInfo.getName().equals((key))) {
                // in this case we just do nothing
                return;
            }
        }

        // first, we get the properties of this appender from the
        // properties file
        Properties props;
        try {
            props = loadProperties();
        } catch (IOException e) {
            throw new Log4jControllerRuntimeException(e);
        }

        Appender appender = createAppender(props, key);
        // A fresh instance from the configuration file would have the configured threshold; the
        // level set earlier through this controller is reapplied. The cast assumes any appender
        // with a stored level extends AppenderSkeleton, since only such appenders are stored.
        Level modifiedLevel = appenderNewLevels.get(appender.getName());
        if (modifiedLevel != null) {
            ((AppenderSkeleton) appender).setThreshold(modifiedLevel);
        }
        // Snapshot taken only after the appender was built, so a failed load or creation leaves
        // the logger unmarked.
        markAsChanged(log);
        log.addAppender(appender);
    }

    Properties loadProperties() throws IOException {
        // The "log4j.configuration" system property is used when set, otherwise
        // "log4j.properties", resolved by Spring's resource loader (classpath by default).
        final String resourceName = System.getProperty("log4j.configuration", "log4j.properties");
        final DefaultResourceLoader resourceLoader = new DefaultResourceLoader();
        final Resource resource = resourceLoader.getResource(resourceName);
        return PropertiesLoaderUtils.loadProperties(resource);
    }

    /**
     * Remove the specified appender from the specified logger. This can only be done for directly assigned appenders
     * (not inherited ones).
     * 
     * @param loggerName
     *            the unique logger name from which to remove the appender
     * @param appenderName
     *            the unique name of the appender
     */
    @Override
    public synchronized void removeAppender(final String loggerName, final String appenderName) {
        org.apache.log4j.Logger log = getLogger(loggerName);
        markAsChanged(log);
        log.removeAppender(appenderName);
    }

    /**
     * Lists the names of all appenders (directly assigned as well as inherited ones) of the given logger.
     * 
     * @param loggerName
     *            - the unique logger name for which to get the unique appender names
     * @return the list of appender names
     */
    @Override
    public synchronized List<String> listAppenders(final String loggerName) {
        List<AppenderInfo> allAppenders = listAllAppenders(getLogger(loggerName));
        List<String> allAppenderNames = new LinkedList<String>();
        for (AppenderInfo appenderInfo : allAppenders) {
            allAppenderNames.add(appenderInfo.getName());
        }
        return allAppenderNames;
    }

    /**
     * Lists all appenders (directly assigned as well as inherited ones) of the given logger.
     * 
     * @param log
     *            the log for which to get the appenders
     * @return the list of appender infos
     */
    private List<AppenderInfo> listAllAppenders(final Category log) {
        List<AppenderInfo> names = listDirectAppenders(log);
        names.addAll(listInheritedAppenders(log));
        return names;
    }

    @SuppressWarnings("unchecked")
    private List<AppenderInfo> listDirectAppenders(final Category log) {
        List<AppenderInfo> appenderInfoList = new LinkedList<AppenderInfo>();
        Enumeration<Appender> appenders = log.getAllAppenders();
        while (appenders.hasMoreElements()) {
            Appender appender = appenders.nextElement();
            boolean isChanged = appenderOriginals.containsKey(appender.getName());
            AppenderInfo appenderInfo = new AppenderInfoImpl(appender.getName(), getAppenderLevel(appender), appender
                    .getClass().getSimpleName(), getAppenderLayout(appender), getAppenderPattern(appender), isChanged);
            appenderInfoList.add(appenderInfo);
        }
        return appenderInfoList;
    }

    protected final Level getAppenderLevel(final Appender appender) {
        Level level;
        if (appender instanceof AppenderSkeleton) {
            Priority threshold = ((AppenderSkeleton) appender).getThreshold();
            // A missing threshold means the appender passes everything, so it is reported as ALL;
            // an unknown name also falls back to ALL.
            level = (threshold == null) ? Level.ALL : Level.toLevel(threshold.toString(), Level.ALL);
        } else {
            level = Level.ALL;
        }
        return level;
    }

    /**
     * @param appender
     *            the appender to inspect
     * @return the simple class name of the appender's layout, or {@link #NO_LAYOUT} if it has none
     */
    private String getAppenderLayout(final Appender appender) {
        if (appender.requiresLayout()) {
            return (appender.getLayout() == null) ? NO_LAYOUT : appender.getLayout().getClass().getSimpleName();
        }
        return NO_LAYOUT;
    }

    /**
     * @param appender
     *            the appender to inspect
     * @return the conversion pattern of a {@link PatternLayout}, otherwise {@link #NO_PATTERN}
     */
    private String getAppenderPattern(Appender appender) {
        final String pattern;
        final Layout layout = appender.getLayout();
        if (layout instanceof PatternLayout) {
            pattern = ((PatternLayout) layout).getConversionPattern();
        } else {
            pattern = NO_PATTERN;
        }
        return pattern;
    }

    /**
     * Lists the names of all inherited appenders (not directly assigned ones) of the given logger.
     * 
     * @param log
     *            the log for which to get the appender names
     * @return the list of unique appender names
     */
    private List<AppenderInfo> listInheritedAppenders(final Category log) {
        List<AppenderInfo> names = new LinkedList<AppenderInfo>();
        // Parent appenders count only while additivity is on; recursion goes up the parent chain
        // and stops at the first non-additive logger or at root.
        if (log.getAdditivity() && log.getParent() != null) {
            names.addAll(listAllAppenders(log.getParent()));
        }
        return names;
    }

    /**
     * Lists all available Loggers in the system.
     * 
     * @return the list of all unique {@link LoggerInfo}s available in the system.
     */
    @Override
    public synchronized List<LoggerInfo> listLoggers() {
        return new ArrayList<LoggerInfo>(listLoggersSorted());
    }

    /**
     * Lists all available Loggers in the system.
     * 
     * @return the list of all unique logger names available in the system.
     */
    @Override
    public synchronized List<String> listLoggersAsStrings() {
        SortedSet<LoggerInfo> loggerInfos = listLoggersSorted();
        assert (loggerInfos != null);
        List<String> loggerNames = new ArrayList<String>();
        for (LoggerInfo loggerInfo : loggerInfos) {
            loggerNames.add(loggerInfo.getName());
        }
        return loggerNames;
    }

    private SortedSet<LoggerInfo> listLoggersSorted() {
        // The comparator ignores case and puts root first; loggers whose names differ only in case
        // collapse into one entry.
        SortedSet<LoggerInfo> ret = new TreeSet<LoggerInfo>(new LoggerInfoLoggerComparator());

        // add the root logger, since it is not stored by the LoggerManager
        ret.add(createLoggerInfo(org.apache.log4j.Logger.getRootLogger()));

        // get all Loggers and add them to the list
        Enumeration<org.apache.log4j.Logger> loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {
            org.apache.log4j.Logger log = loggers.nextElement();
            LoggerInfo info = createLoggerInfo(log);
            ret.add(info);
        }

        return ret;
    }

    private LoggerInfo createLoggerInfo(final org.apache.log4j.Logger log) {
        List<AppenderInfo> directAppenders = listDirectAppenders(log);
        List<AppenderInfo> inheritedAppenders = listInheritedAppenders(log);
        Level level = log.getLevel();
        if (level == null) {
            // A logger with no level of its own (inheriting one) is reported as OFF, not as its
            // effective level.
            level = Level.OFF;
        }
        boolean isChanged = loggerOriginals.containsKey(log.getName());
        return new LoggerInfoImpl(log.getName(), level, directAppenders, inheritedAppenders, isChanged);
    }

    /**
     * Lists all available appenders in the system.
     * 
     * @return the list of ALL registered appenders.
     */
    @Override
    public synchronized Set<AppenderInfo> findAppenderInfos() {
        HashSet<AppenderInfo> appenders = new HashSet<AppenderInfo>();
        for (LoggerInfo info : listLoggers()) {
            List<AppenderInfo> appenderInfoList = info.getAppenders();
            for (AppenderInfo appenderInfo : appenderInfoList) {
                // Infos are built from the live appender, so the level is overwritten with the one
                // set through this controller.
                Level modifiedLevel = appenderNewLevels.get(appenderInfo.getName());
                if (modifiedLevel != null) {
                    ((AppenderInfoImpl) appenderInfo).setLevel(modifiedLevel);
                }
            }
            // The set relies on AppenderInfo equality, so an appender shared by many loggers is
            // listed once only if its infos compare equal.
            appenders.addAll(appenderInfoList);
        }
        return appenders;
    }

    /**
     * Lists all available appenders in the system. This is just a utility method built on top of
     * {@link #listLoggers()}.
     * 
     * @return the list of ALL registered appenders.
     */
    @Deprecated
    @Override
    public synchronized Set<String> findAppenders() {
        HashSet<String> appenderNames = new HashSet<String>();
        for (LoggerInfo loggerInfo : listLoggers()) {
            for (AppenderInfo appenderInfo : loggerInfo.getAppenders()) {
                appenderNames.add(appenderInfo.getName());
            }
        }
        return appenderNames;
    }

    /**
     * Undos all changes which were made to the Log4j configuration through this controller.
     */
    @Override
    public synchronized void undoAllChanges() {
        // The flag stops the setLogLevel and addAppender calls below from creating new snapshots;
        // the finally block clears it even if a restore fails.
        undoingChanges = true;
        try {
            // first we process Loggers
            Iterator<Map.Entry<String, LoggerInfo>> iter = loggerOriginals.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, LoggerInfo> entry = iter.next();
                String loggerName = entry.getKey();
                LoggerInfo loggerInfo = entry.getValue();

                // change level so that eventually a new Logger instance is
                // created
                setLogLevel(loggerName, loggersInheritingLevel.remove(loggerName) ? null : loggerInfo.getLevel());

                // now we have an existing Logger
                org.apache.log4j.Logger log = getLogger(loggerName);
                // need to be sure that all appenders are updated also
                log.removeAllAppenders();

                for (AppenderInfo appender : loggerInfo.getDirectAppenders()) {
                    // Re-created appenders get any stored new level here; those levels are only
                    // cleared further below.
                    addAppender(loggerName, appender.getName());
                }
                // we are finished with modifying the logger, so remove it from
                // the marked registry
                iter.remove();
            }

            // next we process the appenders
            Set<Appender> registeredAppenders = getAllRegisteredAppenders();
            for (Appender appender : registeredAppenders) {
                AppenderInfo appenderInfo = appenderOriginals.get(appender.getName());
                if (appenderInfo == null) {
                    continue;
                }
                // we reset the level only, other values cannot be changed.
                ((AppenderSkeleton) appender).setThreshold(appenderInfo.getLevel());
                // we do not need to store this appender any more
                appenderOriginals.remove(appender.getName());
            }

            // Cleared last, after the re-added appenders have already picked up the stored levels
            // above.
            appenderNewLevels.clear();
        } finally {
            undoingChanges = false;
        }
    }

    @Override
    public synchronized LoggerInfo getLoggerInfo(final String loggerName) {
        if (loggerName == null) {
            throw new IllegalArgumentException("Logger name cannot be null");
        }
        return createLoggerInfo(getLogger(loggerName));
    }

    /**
     * @return a set containing ALL registered appenders
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private synchronized Set<Appender> getAllRegisteredAppenders() {
        // The current loggers never include root, so root is scanned separately below; the set
        // removes duplicates of shared appender instances.
        Enumeration<org.apache.log4j.Logger> loggers = org.apache.log4j.LogManager.getCurrentLoggers();
        Set<Appender> appenders = new HashSet<Appender>();
        while (loggers.hasMoreElements()) {
            Enumeration someAppenders = loggers.nextElement().getAllAppenders();
            while (someAppenders.hasMoreElements()) {
                appenders.add((Appender) someAppenders.nextElement());
            }
        }

        // let's not forget the ROOT Logger
        Enumeration rootAppenders = org.apache.log4j.LogManager.getRootLogger().getAllAppenders();
        while (rootAppenders.hasMoreElements()) {
            appenders.add((Appender) rootAppenders.nextElement());
        }

        return appenders;
    }

    @Override
    public String getLogLevel(final String loggerName) {
        return getLoggerInfo(loggerName).getLevel().toString();
    }

    /**
     * @param name A unique Logger name.
     * @return Gets the instance of the {@link Logger} with the specified name. In case it was a special one, e.g. the
     *         ROOT Logger, we get that one. Other than that the {@link org.apache.log4j.Logger#getLogger(String)}
     *         factory method is used.
     */
    private org.apache.log4j.Logger getLogger(final String name) {
        org.apache.log4j.Logger logger;
        // Only the exact lower-case "root" maps to the root logger here, while the comparator
        // matches it ignoring case.
        if (Log4jSimpleController.ROOT_LOGGER_NAME.equals(name)) {
            logger = org.apache.log4j.Logger.getRootLogger();
        } else {
            logger = org.apache.log4j.Logger.getLogger(name);
        }
        return logger;
    }

}
