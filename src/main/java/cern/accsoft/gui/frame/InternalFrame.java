package cern.accsoft.gui.frame;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameListener;

/**
 * This class represents a frame which is an internal frame. The container of this frame or this
 * frame itself if it is a top level container is responsible for showing / hiding it.
 */
public interface InternalFrame extends AppFrame {

    void addInternalFrameListener(InternalFrameListener listener);

    void removeInternalFrameListener(InternalFrameListener listener);

    void setClosed(boolean closed);

    boolean isClosed();

    void setClosable(boolean closable);

    boolean isClosable();

    void setMaximum(boolean maximum);

    boolean isMaximum();

    void setMaximizable(boolean maximizable);

    boolean isMaximizable();

    void setIcon(boolean icon);

    boolean isIcon();

    void setIconifiable(boolean iconifiable);

    boolean isIconifiable();

    @Override
    void setResizable(boolean resizable);

    @Override
    boolean isResizable();

    void setSelected(boolean selected);

    boolean isSelected();

    void setFrameIcon(Icon frameIcon);

    Icon getFrameIcon();

    /**
     * FrameManager sets location, resizing, closing, iconifying, maximizing and its listener
     * through this component. It also casts child internal frames to JInternalFrame directly, so
     * implementations must be JInternalFrame subclasses.
     */
    JInternalFrame getJInternalFrame();

}
