/*
 * Any thread may log. A message becomes a cell, which is added under the lock on the cell deque to
 * both the kept cells and the pending list, trimmed to the buffer size, and at most one flush is
 * queued on the event dispatch thread. The flush takes a snapshot under that lock and writes
 * outside it: either only the pending cells or, when the rebuild flag is set, all kept cells into
 * an emptied pane. Clearing, changing settings and dropping old cells set that flag. Level
 * filtering and formatting happen at write time, so every message is stored whatever its level.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.spi.comp.ConsoleConfigurator;
import cern.accsoft.gui.frame.spi.comp.TextPane;
import cern.accsoft.gui.frame.util.Settings;
import cern.accsoft.gui.frame.util.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

import org.slf4j.Marker;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * Base of the frame consoles: a logger whose messages are kept, up to the buffer size of the settings, as message
 * cells and shown in a text pane, filtered by level and formatted as the settings say. Subclasses make the text pane
 * and the cells, and write a cell's text into the document. Messages may come from any thread; they reach the text
 * pane on the event dispatch thread, several at a time.
 */
public abstract class AbstractConsoleImpl extends JPanel implements Console {

    private static final long serialVersionUID = 1L;

    /** Message types, as the message cells know them */
    protected static final int DEBUG = 0;
    /**
     * Type numbers are passed to createMessageCell and come back from a cell's getType, which
     * picks the level filter and is handed to appendTextToEditor.
     */
    protected static final int INFO = 1;
    protected static final int WARN = 2;
    protected static final int ERROR = 3;

    /**
     * The same key registers the configurator and reads the chosen settings back, so both uses
     * must stay equal.
     */
    private static final String SETTINGS_TAB = "Preferences";

    /**
     * Replaced as a whole by setSettings under the cells' lock; flush copies the reference, so one
     * pass uses one settings object.
     */
    private Settings settings;

    /** The cells kept, oldest first */
    private final Deque<MessageCell> cells = new ArrayDeque<MessageCell>();

    /** The cells not shown yet */
    private final List<MessageCell> pending = new ArrayList<MessageCell>();

    /** Whether the whole text has to be written again, after cells were dropped or the settings changed */
    private boolean rebuild;

    /**
     * True from queuing a flush until that flush starts; guarded by the cells' lock, it folds a
     * burst of messages into one event-dispatch task.
     */
    private boolean flushScheduled;

    private final TextPane textPane;

    private final JPopupMenu popupMenu;

    /**
     * createTextPane and wrapTextPane are called from here, before a subclass's constructor body
     * runs, so their implementations cannot rely on fields the subclass sets there.
     */
    protected AbstractConsoleImpl() {
        super(new BorderLayout());
        this.settings = createDefaultSettings();
        this.textPane = createTextPane();
        add(wrapTextPane(textPane), BorderLayout.CENTER);
        this.popupMenu = createPopupMenu();
        // Listens on both press and release because isPopupTrigger is true on press on some
        // platforms and on release on others.
        textPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    /**
     * Creates the text pane where the messages are shown.
     */
    protected abstract TextPane createTextPane();

    /**
     * Creates the cell holding one message.
     * 
     * @param msgType one of {@link #DEBUG}, {@link #INFO}, {@link #WARN}, {@link #ERROR}
     */
    protected abstract MessageCell createMessageCell(int msgType, String msg, Throwable t);

    /**
     * Wraps the text pane in the component that is shown, typically a scroll pane.
     */
    protected abstract JComponent wrapTextPane(JTextPane textPane);

    /**
     * Writes the formatted text of one message at the end of the document.
     */
    protected abstract void appendTextToEditor(AbstractDocument consoleDocument, String text, int logLevel);

    /**
     * Removes all the messages.
     */
    public abstract void clear();

    /**
     * Prints the messages shown.
     */
    public abstract void print();

    /**
     * Defaults are every level shown, time but not date, stack traces one level deep, 100 messages
     * kept, and not floating.
     */
    private static Settings createDefaultSettings() {
        Settings s = new Settings();
        s.setBoolean(DEBUG_ENABLED, true);
        s.setBoolean(INFO_ENABLED, true);
        s.setBoolean(WARNING_ENABLED, true);
        s.setBoolean(ERROR_ENABLED, true);
        s.setBoolean(TIMESTAMP_ENABLED, true);
        s.setBoolean(DATE_ENABLED, false);
        s.setInt(STACK_TRACE_DEPTH, 1);
        s.setInt(BUFFER_SIZE, 100);
        s.setInt(MAX_BUFFER_SIZE, 5000);
        s.setBoolean(CONSOLE_FLOATING, false);
        return s;
    }

    private JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        // Clear and Print go through the abstract clear and print, so the subclass chooses the
        // behaviour.
        menu.add(new AbstractAction("Clear") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                clear();
            }
        });
        menu.add(new AbstractAction("Print...") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                print();
            }
        });
        menu.addSeparator();
        menu.add(new AbstractAction("Preferences...") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                showPreferences();
            }
        });
        return menu;
    }

    /**
     * Shows the menu only for the platform's popup gesture, at the mouse position within the
     * clicked component.
     */
    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    private void showPreferences() {
        // The dialog is built for the window holding the console, which is null while the console
        // is not inside a window.
        Window owner = SwingUtilities.getWindowAncestor(this);
        SettingsDialog dialog = new SettingsDialog(owner, "Console preferences");
        ConsoleConfigurator configurator = new ConsoleConfigurator();
        configurator.setSettings(getSettings());
        dialog.addSettingsSource(SETTINGS_TAB, configurator);
        dialog.setVisible(true);
        // Read after setVisible returns; a null result leaves the current settings in place.
        Settings chosen = dialog.getSettings(SETTINGS_TAB);
        if (chosen != null) {
            setSettings(chosen);
        }
    }

    /**
     * Removes all the messages from the buffer and the text pane.
     */
    protected void clearAction() {
        // Pending cells are dropped too and the rebuild flag is set, so the next flush empties the
        // pane instead of writing cells that no longer exist.
        synchronized (cells) {
            cells.clear();
            pending.clear();
            rebuild = true;
            scheduleFlush();
        }
    }

    /**
     * Prints the text pane, after the print dialog.
     */
    protected void printAction() {
        try {
            textPane.print();
        } catch (PrinterException e) {
            // A print failure is logged into this console as an error message.
            error("Could not print the console", e);
        }
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public void setSettings(Settings settings) {
        // Rejected here because the level checks and trimming read the settings without null
        // checks.
        if (settings == null) {
            throw new IllegalArgumentException("Settings cannot be null");
        }
        synchronized (cells) {
            this.settings = settings;
            // Trims first because the new buffer may be smaller: going from 100 kept cells to a
            // size of 20 drops the 80 oldest. The rebuild then rewrites the pane with the new
            // filter and format.
            trimBuffer();
            rebuild = true;
            scheduleFlush();
        }
    }

    @Override
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public boolean isFloating() {
        // A missing floating setting counts as not floating.
        return settings.getBoolean(CONSOLE_FLOATING, false);
    }

    /**
     * @param reset whether to clear the console once the text is taken
     * @return the text shown: the messages that pass the level filter, formatted as the settings say
     */
    @Override
    public String getText(boolean reset) {
        // Built under the lock, so the text matches one consistent set of cells; disabled levels
        // are left out, as in the pane.
        StringBuffer text = new StringBuffer();
        synchronized (cells) {
            for (MessageCell cell : cells) {
                if (cell.isEnabled(settings)) {
                    cell.print(text, settings);
                }
            }
        }
        if (reset) {
            // Clearing goes through clearAction, which empties the buffer and schedules a rebuild
            // of the pane.
            clearAction();
        }
        return text.toString();
    }

    /** Whether the settings let messages of the type through the level filter */
    private boolean isEnabled(int type) {
        // Any type other than the first three is filtered as an error.
        switch (type) {
        case DEBUG:
            return settings.getBoolean(DEBUG_ENABLED);
        case INFO:
            return settings.getBoolean(INFO_ENABLED);
        case WARN:
            return settings.getBoolean(WARNING_ENABLED);
        default:
            return settings.getBoolean(ERROR_ENABLED);
        }
    }

    private void log(int type, FormattingTuple tuple) {
        // The tuple carries the formatted text and, when slf4j takes a trailing Throwable out of
        // the format arguments, that throwable.
        log(type, tuple.getMessage(), tuple.getThrowable());
    }

    private void log(int type, String msg, Throwable t) {
        // The cell is made on the caller's thread before taking the lock, which keeps the lock
        // short. No level check is done, so messages of disabled levels are still stored.
        MessageCell cell = createMessageCell(type, msg, t);
        synchronized (cells) {
            cells.addLast(cell);
            pending.add(cell);
            trimBuffer();
            scheduleFlush();
        }
    }

    /** Drops the oldest cells beyond the buffer size; called holding the cells' lock */
    private void trimBuffer() {
        // At least one cell is always kept, even for a zero or negative size; a missing size means
        // 100.
        int max = Math.max(1, settings.getInt(BUFFER_SIZE, 100));
        if (cells.size() > max) {
            while (cells.size() > max) {
                // A dropped cell that was never shown leaves the pending list too, and rebuild is
                // set because the pane still shows the dropped text. With a size of 100 and 101
                // cells, only the oldest goes.
                pending.remove(cells.removeFirst());
            }
            rebuild = true;
        }
    }

    /** Called holding the cells' lock */
    private void scheduleFlush() {
        if (!flushScheduled) {
            flushScheduled = true;
            // Posted through invokeLater because Swing components may only be touched on the event
            // dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
    }

    /**
     * Writes the pending messages, or all of them if the text has to be written again, into the text pane.
     */
    private void flush() {
        List<MessageCell> toWrite;
        Settings s;
        synchronized (cells) {
            // Cleared first, under the lock, so a message logged while this flush writes schedules
            // another flush.
            flushScheduled = false;
            s = settings;
            if (rebuild) {
                // Copies are taken so the writing below runs outside the lock while other threads
                // keep logging.
                toWrite = new ArrayList<MessageCell>(cells);
            } else {
                toWrite = new ArrayList<MessageCell>(pending);
            }
            pending.clear();
            if (rebuild) {
                rebuild = false;
                // A rebuild resets the flag and empties the pane while the lock is held; the kept
                // cells copied above then fill it again.
                textPane.setText("");
            }
        }
        AbstractDocument document = (AbstractDocument) textPane.getDocument();
        for (MessageCell cell : toWrite) {
            // Filters with the settings reference taken under the lock, so a settings change
            // during the flush does not mix two configurations; that change's own rebuild follows.
            if (cell.isEnabled(s)) {
                StringBuffer text = new StringBuffer();
                cell.print(text, s);
                appendTextToEditor(document, text.toString(), cell.getType());
            }
        }
        // Leaves the caret after the newest message.
        textPane.setCaretPosition(document.getLength());
    }

    /**
     * Trace shares the debug type, so it is stored, filtered and formatted as debug.
     */
    @Override
    public boolean isTraceEnabled() {
        return isEnabled(DEBUG);
    }

    /**
     * Markers are ignored, here and in every marker variant below.
     */
    @Override
    public boolean isTraceEnabled(Marker marker) {
        return isEnabled(DEBUG);
    }

    @Override
    public void trace(String msg) {
        // A plain message has no throwable and is stored as given, without placeholder
        // substitution.
        log(DEBUG, msg, null);
    }

    @Override
    public void trace(String format, Object arg) {
        // A single-argument format goes through slf4j formatting, where each {} placeholder is
        // replaced by the argument.
        log(DEBUG, MessageFormatter.format(format, arg));
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        log(DEBUG, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void trace(String format, Object... arguments) {
        // The varargs form uses arrayFormat, which also takes a trailing Throwable out of the
        // arguments.
        log(DEBUG, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void trace(String msg, Throwable t) {
        log(DEBUG, msg, t);
    }

    @Override
    public void trace(Marker marker, String msg) {
        trace(msg);
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        trace(format, arg);
    }

    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        trace(format, arg1, arg2);
    }

    @Override
    public void trace(Marker marker, String format, Object... arguments) {
        trace(format, arguments);
    }

    @Override
    public void trace(Marker marker, String msg, Throwable t) {
        trace(msg, t);
    }

    @Override
    public boolean isDebugEnabled() {
        return isEnabled(DEBUG);
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        return isEnabled(DEBUG);
    }

    /**
     * Same path as trace(String); the two differ only in which slf4j method the caller used.
     */
    @Override
    public void debug(String msg) {
        log(DEBUG, msg, null);
    }

    @Override
    public void debug(String format, Object arg) {
        log(DEBUG, MessageFormatter.format(format, arg));
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        log(DEBUG, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void debug(String format, Object... arguments) {
        log(DEBUG, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(DEBUG, msg, t);
    }

    @Override
    public void debug(Marker marker, String msg) {
        debug(msg);
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        debug(format, arg);
    }

    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        debug(format, arg1, arg2);
    }

    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        debug(format, arguments);
    }

    @Override
    public void debug(Marker marker, String msg, Throwable t) {
        debug(msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return isEnabled(INFO);
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        return isEnabled(INFO);
    }

    @Override
    public void info(String msg) {
        // Info messages use type INFO, which the info-enabled setting filters.
        log(INFO, msg, null);
    }

    @Override
    public void info(String format, Object arg) {
        log(INFO, MessageFormatter.format(format, arg));
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        log(INFO, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void info(String format, Object... arguments) {
        log(INFO, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void info(String msg, Throwable t) {
        log(INFO, msg, t);
    }

    @Override
    public void info(Marker marker, String msg) {
        info(msg);
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        info(format, arg);
    }

    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        info(format, arg1, arg2);
    }

    @Override
    public void info(Marker marker, String format, Object... arguments) {
        info(format, arguments);
    }

    @Override
    public void info(Marker marker, String msg, Throwable t) {
        info(msg, t);
    }

    @Override
    public boolean isWarnEnabled() {
        return isEnabled(WARN);
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return isEnabled(WARN);
    }

    @Override
    public void warn(String msg) {
        // Warnings are filtered by the warning-enabled setting.
        log(WARN, msg, null);
    }

    @Override
    public void warn(String format, Object arg) {
        log(WARN, MessageFormatter.format(format, arg));
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        log(WARN, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void warn(String format, Object... arguments) {
        log(WARN, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void warn(String msg, Throwable t) {
        log(WARN, msg, t);
    }

    @Override
    public void warn(Marker marker, String msg) {
        warn(msg);
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        warn(format, arg);
    }

    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        warn(format, arg1, arg2);
    }

    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        warn(format, arguments);
    }

    @Override
    public void warn(Marker marker, String msg, Throwable t) {
        warn(msg, t);
    }

    @Override
    public boolean isErrorEnabled() {
        return isEnabled(ERROR);
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        return isEnabled(ERROR);
    }

    @Override
    public void error(String msg) {
        // Errors are filtered by the error-enabled setting, which isEnabled also applies to any
        // unlisted type.
        log(ERROR, msg, null);
    }

    @Override
    public void error(String format, Object arg) {
        log(ERROR, MessageFormatter.format(format, arg));
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        log(ERROR, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void error(String format, Object... arguments) {
        log(ERROR, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void error(String msg, Throwable t) {
        log(ERROR, msg, t);
    }

    @Override
    public void error(Marker marker, String msg) {
        error(msg);
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        error(format, arg);
    }

    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        error(format, arg1, arg2);
    }

    @Override
    public void error(Marker marker, String format, Object... arguments) {
        error(format, arguments);
    }

    @Override
    public void error(Marker marker, String msg, Throwable t) {
        // As in the other marker forms, the marker is dropped and the throwable passed on.
        error(msg, t);
    }
}
