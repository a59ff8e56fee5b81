/*
 * Shows a single button in an external frame. Clicking it opens the framework's error dialog with
 * a fixed message and a dummy exception, and closing the frame ends the process.
 */
package cern.accsoft.gui.demo.frame;

import cern.accsoft.gui.frame.DialogManager;
import cern.accsoft.gui.frame.FrameManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

public class DialogManagerDemo {

	public static void main(String[] args) {
		JButton errorButton = new JButton("create an error");
        errorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The exception is created only to fill the dialog; it is never thrown.
                DialogManager.showErrorDialog("This is a dummy error...", new Exception("Dummy Exception"));
            }
        });
        FrameManager.showInExternalFrame(null, errorButton, "-= test application =-", null, null,
                JFrame.EXIT_ON_CLOSE, null, null);
	}

}
