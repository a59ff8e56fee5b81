package cern.accsoft.gui.frame;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.slf4j.Logger;

/**
 * Common surface for application frames, mirroring the Window methods it needs so that callers
 * need not know the concrete frame class.
 */
public interface AppFrame {

	/**
	 * adds a menu bar to the frame root pane
	 */
	public void setJMenuBar(JMenuBar menubar);

	/**
	 * gets menu bar of the frame root pane
	 */
	public JMenuBar getJMenuBar();

	/**
	 * sets a toolbar to the user zone in the south of the frame
	 */
	public void setToolBar(Object[] objects);

	/**
	 * sets a toolbar to the user zone in the south of the frame
	 */
	public void setToolBar(JToolBar toolbar);

	/**
	 * adds a toolbar to the user zone in the south of the frame
	 */
	public void addToolBar(JToolBar toolbar);

	/**
	 * adds a toolbar to the user zone in the south of the frame
	 */
	public void addToolBar(Object[] objects);

	/**
	 * remove a toolbar from the user zone in the south of the frame
	 */
	public void removeToolBar(JToolBar toolbar);

	/**
	 * gets first toolbar on the user zone in the south of the frame
	 */
	public JToolBar getToolBar();

	/**
	 * gets all toolbars on the south user zone
	 */
	public JToolBar[] getToolBars();

	/**
	 * sets the status bar visibility
	 */
	public void setStatusBarVisible(boolean status);

	/**
	 * returns true if the status bar is visible
	 */
	public boolean isStatusBarVisible();

	/**
	 * gets the console logger associated with the frame
	 */
	public Logger getConsoleLogger();

	/**
	 * gets the status line associated with the frame
	 */
	public StatusLine getStatusLine();

	/**
	 * gets the statusbar
	 */
	public StatusBar getStatusBar();

	/**
	 * The user zone is added in the status bar's allocated space
	 * 
	 * @return JPanel zone
	 */
	public JPanel getBottomUserZone();

	/**
	 * sets console location visible
	 */
	public void setConsoleVisible(boolean visible);

	/**
	 * sets console height
	 */
	public void setConsoleHeight(int height);

	/**
	 * sets console position
	 */
	public void setConsoleInside(boolean inside);

	/**
	 * returns true if the console is inside the frame
	 */
	public boolean isConsoleInside();

	/**
	 * gets console tabbed pane
	 */
	public JTabbedPane getConsoleTabbedPane();

	/**
	 * gets the instance of the managed console class
	 */
	public Console getConsole();

	/**
	 * sets root component of the frame
	 */
	public void setRootComponent(JComponent root);

	/**
	 * sets root component of the frame
	 */
	public void setRootComponent(JComponent root, boolean list);

	/**
	 * gets the current root component
	 */
	public JComponent getRootComponent();

	/**
	 * sets frame visibility
	 */
	public void setVisible(boolean visibility);

	/**
	 * gets frame visibility
	 */
	public boolean isVisible();

	/**
	 * sets location on screen
	 * 
	 * @param x
	 *            is the distance between the left border of the screen and the frame
	 * @param y
	 *            is the distance between the top border of the screen and the frame
	 * @see Window#setLocation(int, int)
	 */
	public void setLocation(int x, int y);

	/**
	 * retrieves location
	 * 
	 * @return Point the x,y distance from the top left of the screen
	 */
	public Point getLocation();

	/**
	 * sets frame displayed size
	 */
	public void setSize(int width, int height);

	/**
	 * sets frame bounds
	 */
	public void setBounds(int x, int y, int width, int height);

	/**
	 * sets frame bounds
	 */
	public void setBounds(Rectangle rectangle);

	/**
	 * gets frame bounds
	 */
	public Rectangle getBounds();

	/**
	 * gets frame dimensions
	 */
	public Dimension getSize();

	/**
	 * sets frame title
	 */
	public void setTitle(String title);

	/**
	 * gets frame title
	 */
	public String getTitle();

	/**
	 * sets frame resizable
	 */
	public void setResizable(boolean resizable);

	/**
	 * returns true if frame can be resized
	 */
	public boolean isResizable();

	/**
	 * gets the frame parent.
	 * 
	 * @return the parentFrame.
	 */
	public AppFrame getParentFrame();

	/**
	 * sets the frame parent.
	 * 
	 * @param parentFrame
	 *            the parentFrame to set.
	 */
	public void setParentFrame(AppFrame parentFrame);

	/**
	 * indicates if visibility and closing events must be propagated to the children frames
	 * 
	 * @param propagateChildren
	 *            true if to be propagated
	 */
	public void setPropagateChildren(boolean propagateChildren);

	/**
	 * should this frame hide and/or close its frames when Hidden or Closed
	 * 
	 * @return true if children are to be closed
	 */
	public boolean isPropagateChildren();

	/**
	 * allows frame hierarchical closing
	 */
	public void close();

	/**
	 * gets associated window ojbect
	 */
	public Window getWindow();

	/**
	 * sets default close operation.
	 */
	public void setDefaultCloseOperation(int close);

	/**
	 * gets default close operation.
	 */
	public int getDefaultCloseOperation();

}
