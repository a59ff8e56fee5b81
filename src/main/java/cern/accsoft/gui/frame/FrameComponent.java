package cern.accsoft.gui.frame;

import javax.swing.JComponent;

/**
 * <code>FrameComponent</code> should be implemented by any class wishing to integrate a Frame. For example the ModalFrame
 * implements this interface to build a modal frame from any frame component
 */
public interface FrameComponent
{
   
   /**
    * Implementors return the Swing component that a frame such as ModalFrame embeds.
    */
   JComponent getComponent();
   
}
