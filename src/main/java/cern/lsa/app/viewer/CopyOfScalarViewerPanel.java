/*
 * An empty JPanel subclass that adds no fields or behaviour.
 */
package cern.lsa.app.viewer;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class CopyOfScalarViewerPanel extends JPanel
{
}
