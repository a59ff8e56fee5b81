/*
 * Base class for list renderers that builds HTML tooltip strings. Subclasses call the getTooltip
 * overloads from their own getListCellRendererComponent to get a block of bold-labelled Id, Name,
 * Description and Created rows.
 */
package cern.lsa.app.selection.renderer;

import java.util.Date;

import javax.swing.DefaultListCellRenderer;

public abstract class AbstractListCellRenderer extends DefaultListCellRenderer {

    protected String getTooltip(long id, String name, String description, Date creationDate, String additionalString) {
        StringBuffer tooltip = new StringBuffer("<html>");
        // A negative id leaves out the Id row, which is why the overload without an id passes -1.
        if (id >= 0) {
            tooltip.append("<b>Id: </b>");
            tooltip.append(id).append("<br/>");
        }
        tooltip.append("<b>Name: </b>");
        tooltip.append(name);
        tooltip.append("<br/><b>Description: </b>");
        tooltip.append(description);
        if (creationDate != null) {
            tooltip.append("<br/><b>Created: </b>");
            tooltip.append(creationDate.toString());
        }
        // additionalString is appended verbatim, so callers must supply their own leading <br/>. A
        // null name, description or additionalString is appended as the text null.
        tooltip.append(additionalString);
        tooltip.append("</html>");
        return tooltip.toString();
    }

    protected String getTooltip(String name, String description, Date creationDate, String additionalString) {
        return getTooltip(-1, name, description, creationDate, additionalString);
    }

    protected String getTooltip(String name) {
        StringBuffer tooltip = new StringBuffer();
        tooltip.append("<html><b>Name: </b>");
        tooltip.append(name);
        tooltip.append("</html>");
        return tooltip.toString();
    }
}
