package cern.accsoft.cals.extr.domain.core.metadata;

import java.io.Serializable;

/**
 * <p>
 * Class modeling hierarchy information associated with a variable. This class
 * contains the hierarchy node-path, the hierarchy type name, the hierarchy id
 * and the parent id. The level of a hierarchy is also contained within this
 * class.
 * 
 * This class can be also be seen as a sort of "view" to the hierarchy DB
 * structure.
 * </p>
 */
public class Hierarchy implements Serializable, Cloneable, Comparable<Hierarchy> {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = -3189661961765755673L;

    private static final String NODE_PATH_DELIMITER = "->";

    /** the node path of the hierarchy, e.g. circuit:MB->branch:14L2.C25R2.I21 */
    private String nodePath;

    /** a short description of the hierarchy type */
    private String description;

    /** the name of the hierarchy type */
    private String hierarchyName;

    /** the id of the hierarchy */
    private long hierarchyID;

    /** the id of the parent */
    private long parentID;

    /** the level of this hierarchy */
    private int nodeLevel;

    @Override
    public int compareTo(final Hierarchy hier) {
	// Ordering is by node path alone, so two hierarchies with the same path compare as equal and a
	// TreeSet keeps only the first one. Throws NullPointerException when a node path is null, as
	// it is after the no-argument constructor.
	return this.nodePath.compareTo(hier.getNodePath());
    }

    public Hierarchy(final String nodePath, final String description, final String hierarchyName,
	    final long hierarchyID, final long parentID, final int nodeLevel) {
	this.nodePath = nodePath;
	this.description = description;
	this.hierarchyName = hierarchyName;
	this.hierarchyID = hierarchyID;
	this.parentID = parentID;
	this.nodeLevel = nodeLevel;
    }

    /**
     * Instantiate a hierarchy instance. This constructor initializes the node
     * path of the hierarchy. Note that in the path, the delimiter that seperates
     * single nodes, has to be passed. It is replaced by the standard node path
     * delimiter "->".
     * 
     * @param nodePath the node path of the Hierarchy
     * @param nodeDelimiter the delimiter used to seperate node levels
     */
    public Hierarchy(final String nodePath, final String nodeDelimiter) {
	// replaceAll treats the delimiter as a regular expression, so delimiters containing characters
	// such as "." or "|" must be escaped. Example: "a.b" with "\\." gives "a->b". Only the node
	// path is set here; the ids and level stay 0.
	this.nodePath = nodePath.replaceAll(nodeDelimiter, NODE_PATH_DELIMITER);
    }

    /**
     * Creates an empty hierarchy.
     */
    public Hierarchy() {
    }

    /**
     * @return the nodePath in the form containing the node levels seperated by the
     *         node seperator.
     */
    public String getNodePath() {
	return this.nodePath;
    }

    public void setNodePath(String nodePath) {
	this.nodePath = nodePath;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    /**
     * @return a description of the hierarchy this instance holds
     */
    public String getDescription() {
	return this.description;
    }

    public void setParentID(long parentID) {
	this.parentID = parentID;
    }

    /**
     * @return the hierarchy id of the parent hierarchy (one level above of the
     *         hierarchy this instance describes)
     */
    public long getParentID() {
	return this.parentID;
    }

    public void setHierarchyID(long hierarchyID) {
	this.hierarchyID = hierarchyID;
    }

    /**
     * @return the unique id of the hierarchy (as defined in system DB)
     */
    public long getHierarchyID() {
	return this.hierarchyID;
    }

    public void setHierarchyName(String hierarchyName) {
	this.hierarchyName = hierarchyName;
    }

    /**
     * @return the name of the hierarchy this instance describes
     */
    public String getHierarchyName() {
	return this.hierarchyName;
    }

    public int getNodeLevel() {
	return this.nodeLevel;
    }

    public void setNodeLevel(int nodeLevel) {
	this.nodeLevel = nodeLevel;
    }

    @Override
    public String toString() {
	// Returns the hierarchy name, which may be null for hierarchies built by the path-only
	// constructors.
	return hierarchyName;
    }
}
