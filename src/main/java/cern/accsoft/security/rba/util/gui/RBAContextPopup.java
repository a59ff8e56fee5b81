/*
 * Builds a two-column panel describing a login context's subject (login policy, subject identity,
 * principals, then public and private credentials) and shows it in a message dialog directly from
 * the constructor. initComponents fills the rows top to bottom with one shared row counter,
 * putting titles in column 1 and white value labels in column 2, and uses RBATokenPopup's static
 * helpers for labels and constraints. createButtonLabel builds the title cell for each credential
 * and adds a Show button for RBAToken entries. The dialog shows a snapshot, and the panel
 * displayed is a fresh inner panel, not this instance.
 */
package cern.accsoft.security.rba.util.gui;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.Principal;

import javax.security.auth.Subject;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Used to display Subject and Principal information of a javax.security.auth.Subject<br>
 * Some elements are displayed specially to respect the interface of their implementation.
 */
class RBAContextPopup extends JPanel {

  private static final long serialVersionUID = -7182040841282135506L;

  private final RBALoginContext rbaContext;
  private final LoginPolicy loginPolicy;

  /**
   * The whole dialog is built and shown inside the constructor, so creating the object is what
   * displays it.
   */
  public RBAContextPopup(RBALoginContext context, LoginPolicy policy) {
    this.rbaContext = context;
    this.loginPolicy = policy;

    initComponents();
  }

  private void initComponents() {
    // With a null context, only a warning dialog is shown and nothing is laid out; the other path
    // calls loginPolicy.name(), so the policy must be non-null there.
    if (rbaContext == null) {
      JPanel pan = new JPanel();
      pan.add(new JLabel("There is no RBA Login Context available at this time."));
      JOptionPane.showMessageDialog(null, pan, "RBA Login Context is NULL", JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Lay out the panel
    JPanel pan = new JPanel(new GridBagLayout());
    // Each value added in column 2 post-increments row, so a title and its value share one row;
    // for example Context is row 1, Subject row 2, and the first principal row 3.
    int row = 1;

    // Subject-related info
    Subject subject = this.rbaContext.getSubject();
    pan.add(RBATokenPopup.createTextLabel("Context", (Color) null),
        RBATokenPopup.createGridBagConstraints(1, row, GridBagConstraints.EAST));
    pan.add(RBATokenPopup.createTextLabel(this.loginPolicy.name().toLowerCase(), Color.white),
        RBATokenPopup.createGridBagConstraints(2, row++, GridBagConstraints.WEST));
    pan.add(RBATokenPopup.createTextLabel("Subject", (Color) null),
        RBATokenPopup.createGridBagConstraints(1, row, GridBagConstraints.EAST));
    // The subject is identified by its simple class name and hex hash code; a hash code of 255
    // gives "Subject@ff".
    pan.add(RBATokenPopup.createTextLabel(subject.getClass().getSimpleName() + "@" + Integer.toHexString(subject.hashCode()),
	    Color.white), RBATokenPopup.createGridBagConstraints(2, row++, GridBagConstraints.WEST));

    for (Principal P : subject.getPrincipals()) {
      pan.add(RBATokenPopup.createTextLabel("Subject/Principle", (Color) null),
          RBATokenPopup.createGridBagConstraints(1, row, GridBagConstraints.EAST));
      pan.add(RBATokenPopup.createTextLabel(P, Color.white),
          RBATokenPopup.createGridBagConstraints(2, row++, GridBagConstraints.WEST));
    }

    // If there are no public credentials, mark this... otherwise display each one
    if (subject.getPublicCredentials().size() != 0) {
      // Each public credential gets its own row, with its title cell built by createButtonLabel.
      for (Object O : subject.getPublicCredentials()) {
	pan.add(createButtonLabel("Public Credential", O), RBATokenPopup.createGridBagConstraints(1, row, GridBagConstraints.EAST));
	pan.add(RBATokenPopup.createTextLabel(O, Color.white), RBATokenPopup.createGridBagConstraints(2, row++, GridBagConstraints.WEST));
      }
    } else {
      // An empty public credential set still gets one row, with null passed as the value.
      pan.add(RBATokenPopup.createTextLabel("Public Credentials", (Color) null),
          RBATokenPopup.createGridBagConstraints(1, row, GridBagConstraints.EAST));
      pan.add(RBATokenPopup.createTextLabel(null, Color.white),
          RBATokenPopup.createGridBagConstraints(2, row++, GridBagConstraints.WEST));
    }

    // There can be private credentials
    // Recognize RBATokens and display them differently
    if (subject.getPrivateCredentials().size() != 0) {
      for (Object O : subject.getPrivateCredentials()) {
	pan.add(createButtonLabel("Private Credential", O), RBATokenPopup.createGridBagConstraints(1, row, GridBagConstraints.EAST));
	// Tokens are summarised by type, hex serial id and end time; any other credential shows only
	// its class name and hex hash code, never its contents.
	if (O instanceof RBAToken) {
	  // Tokens show their type, serial id and expiration time
	  RBAToken t = (RBAToken) O;
	  pan.add(RBATokenPopup.createTextLabel(t.getType().toString() + ", ID=0x" + Integer.toHexString(t.getSerialId())
	      + ", Expires " + t.getEndTime(), Color.white), RBATokenPopup.createGridBagConstraints(2, row++,
	      GridBagConstraints.WEST));
	} else {
	  // Everything else, mark as such and provide a nice toString()
	  pan.add(RBATokenPopup.createTextLabel(O.getClass().getSimpleName() + "@0x" + Integer.toHexString(O.hashCode()), Color.white),
	      RBATokenPopup.createGridBagConstraints(2, row++, GridBagConstraints.WEST));
	}
      }
    } else {
      // With no private credentials, one message spans both columns (gridwidth 2), padded by 4 by
      // 6 pixels.
      pan.add(new JLabel("There are no private credentials in this context"), new GridBagConstraints(1, row++, 2, 1,
	  1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, RBATokenPopup.createInsets(),
	  4, 6));
    }

    // Tell user not to expect this to update
    JLabel jl = new JLabel(
	"<html><i>This information is NOT updated.  Re-open this dialog if the information changes</i><html>");
    jl.setHorizontalAlignment(SwingConstants.CENTER);
    jl.setFont(jl.getFont().deriveFont(Font.ITALIC, 9f));
    // The footer note takes the row after the last entry and spans both columns; row is not
    // advanced because nothing follows it.
    pan.add(jl,
	new GridBagConstraints(1, row, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
	    GridBagConstraints.BOTH, RBATokenPopup.createInsets(), 4, 6));

    // Display dialog
    JOptionPane.showMessageDialog(null, pan, "RBA Login Context Details ", JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * Static utility function for creating a label that contains a public/private credential.
   */
  private static Component createButtonLabel(Object title, Object t) {
    // label stays null unless a title is given; only the token branch wraps it in a Box.
    JLabel label = null;
    JComponent L;
    if (title != null) {
      // Create the label first
      label = new JLabel(" " + title.toString() + " ");

      // Special case if it's the user's token
      if (t instanceof RBAToken) {
	// The token is held in a final local so the anonymous listener below can capture it.
	final RBAToken token = (RBAToken) t;
	JButton show = new JButton("Show");
	Font fnt = show.getFont().deriveFont(Font.PLAIN);
	show.setFont(fnt.deriveFont(9f));
	show.setBorder(BorderFactory.createCompoundBorder(
	    BorderFactory.createLineBorder(Color.gray, 2),
	    BorderFactory.createEmptyBorder(2, 6, 2, 6)));
	show.setAlignmentX(0.5f);
	show.addActionListener(new ActionListener() {
	  @Override
	  public void actionPerformed(ActionEvent e) {
	    // Each click opens a new RBATokenPopup for the captured token, with null as its second
	    // argument.
	    new RBATokenPopup(token, null);
	  }
	});
	// Leading glue pushes the title and Show button to the right edge of the horizontal box.
	Box b = Box.createHorizontalBox();
	b.add(Box.createGlue());
	b.add(label);
	b.add(show);
	L = b;
      } else {
	L = label;
      }
    } else {
      L = new JLabel("<html><i> [null] </i></html>");
    }
    // Right alignment keeps every title cell flush against its value column.
    L.setAlignmentX(1.0f);
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    return L;
  }
}
