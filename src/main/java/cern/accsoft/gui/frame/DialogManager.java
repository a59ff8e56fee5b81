package cern.accsoft.gui.frame;

import cern.accsoft.gui.frame.spi.comp.OptionPanePlus;
import cern.accsoft.gui.frame.spi.images.IconSourceExt;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkListener;

/**
 * <code>DialogManager</code> provides functionality to display commonly used JOptionPane
 * dialogs. 
 * Its static methods perform centralized handling of dialogs of different type 
 * and content
 */
public class DialogManager {

	/**
	 * Re-exported JOptionPane codes, so callers compare the result of showConfirmDialog without
	 * importing JOptionPane.
	 */
	public static final int YES_OPTION = JOptionPane.YES_OPTION;
	public static final int NO_OPTION = JOptionPane.NO_OPTION;

	private final static String INFO_TITLE = "Information";
	private final static String WARNING_TITLE = "Warning";
	private final static String ERROR_TITLE = "Error";
	private final static String INPUT_TITLE = "Input";
	private final static String CONFIRM_TITLE = "Confirmation";

	
	/**
	 * shows Info Dialog (the most common dialog)
	 */
	public static void showInfoDialog(Object msg)
	{
		showInfoDialog(null, msg, null);
	}

	/**
	 * shows Info Dialog (the most common dialog)
	 */
	public static void showInfoDialog(Object msg, Object details)
	{
		showInfoDialog(null, msg, details);
	}

	/**
	 * shows Info Dialog (the most common dialog)
	 */
	public static void showInfoDialog(Component parentComponent, Object msg, Object details)

	{
		// A null parent falls back to the main frame from FrameManager, which is cast to
		// Component, so the main frame must be one.
		OptionPanePlus.showOptionDialogPlus(
			(parentComponent != null) ? parentComponent : (Component) FrameManager.getInstance().getMainFrame(),
			msg, INFO_TITLE, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
			IconSourceExt.getIconByName("icon.dialog.info"), null, null, details);
	}

	/**
	 * shows Warning Dialog
	 */
	public static void showWarningDialog(Object msg)
	{
		showWarningDialog(null, msg, null);
	}

	/**
	 * shows Warning Dialog
	 */
	public static void showWarningDialog(Object msg, Object details)
	{
		showWarningDialog(null, msg, details);
	}

	/**
	 * shows Warning Dialog
	 */
	public static void showWarningDialog(Component parentComponent, Object msg, Object details)
	{
		OptionPanePlus.showOptionDialogPlus(
			(parentComponent != null) ? parentComponent : (Component) FrameManager.getInstance().getMainFrame(),
			msg, WARNING_TITLE, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
			IconSourceExt.getIconByName("icon.dialog.warning"), null, null, details);
	}

	/**
	 * 	shows Error Dialog
	 */
	public static void showErrorDialog(Object msg)
	{
		showErrorDialog(null, msg, null);
	}

	/**
	 * 	shows Error Dialog
	 */
	public static void showErrorDialog(Object msg, Object details)
	{
		showErrorDialog(null, msg, details);
	}
	
	/**
	 * 	shows Error Dialog
	 */
	public static void showErrorDialog(Component parentComponent, Object msg, Object details)
	{
		OptionPanePlus.showOptionDialogPlus(
			(parentComponent != null) ? parentComponent : (Component) FrameManager.getInstance().getMainFrame(),
			msg, ERROR_TITLE, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
			IconSourceExt.getIconByName("icon.dialog.error"), null, null, details);
	}

	/**
	 * 	Shows Confirm Dialog (Yes/No)
	 */
	public static int showConfirmDialog(Object msg)
	{
		return showConfirmDialog(null, msg, null );
	}

	/**
	 * 	Shows Confirm Dialog (Yes/No)
	 */
	public static int showConfirmDialog(Object msg, Object details)
	{
		return showConfirmDialog(null, msg, details );
	}

	/**
	 * 	Shows Confirm Dialog (Yes/No)
	 */
	public static int showConfirmDialog(Component parentComponent, Object msg, Object details)
	{
		// Returns the option chosen from a YES_NO_OPTION dialog; compare it with YES_OPTION and
		// NO_OPTION.
		return OptionPanePlus.showOptionDialogPlus(
			(parentComponent != null) ? parentComponent : (Component) FrameManager.getInstance().getMainFrame(),
			msg, CONFIRM_TITLE,	JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
			IconSourceExt.getIconByName("icon.dialog.question"), null, null, details);
	}

	/**
	 * 	Shows Input Dialog
	 */
	public static String showInputDialog(Object msg)
	{
		// The cast works only with no selection values, when the typed answer is text; it may be
		// null if the dialog is cancelled.
		return (String)showInputDialog(null, msg, null, null);
	}

	/**
	 * 	Shows Input Dialog
	 */
	public static String showInputDialog(Object msg, Object initialValue)
	{
		return (String)showInputDialog(null, msg, null, initialValue);
	}
	
	/**
	 * 	Shows Input Dialog
	 */
	public static Object showInputDialog(Object msg, Object[] selectionValues, Object initialValue)
	{
		return showInputDialog(null, msg, selectionValues, initialValue);
	}
	
	/**
	 * 	Shows Input Dialog
	 */
	public static Object showInputDialog(Component parentComponent, Object msg, Object[] selectionValues, Object initialValue)
	{
		// With selectionValues the user picks from that list, and with null free text is typed;
		// initialValue is preselected either way.
		return OptionPanePlus.showInputDialogPlus(
			(parentComponent != null) ? parentComponent : (Component) FrameManager.getInstance().getMainFrame(),
			msg, INPUT_TITLE, JOptionPane.QUESTION_MESSAGE, 
			IconSourceExt.getIconByName("icon.dialog.question"),
			selectionValues, initialValue, null);
	}
	
	/**
	 * Class to help with parameter passing to the DialogManager.show methods to show an HTML details message. 
	 */
	public static class HTMLDetails
	{
		private String html;
		private Exception exception;
		private HyperlinkListener hyperlinkListener;
		
		/**
		 * @param html the HTML text to display
		 * @param exception An exception the cause of reporting the message on screen. 
		 * Can be <code>null</code>.
		 */
		public HTMLDetails( String html, Exception exception, HyperlinkListener listener )
		{
			this.html = html;
			this.exception = exception;
			this.hyperlinkListener = listener;
		}
		
		public HyperlinkListener getListener()
		{
			return hyperlinkListener;
		}
		
		final public Exception getException()
		{
			return exception;
		}

		public String getHTML()
		{
			return html;
		}
	}
}
