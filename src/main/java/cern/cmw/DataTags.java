package cern.cmw;

/*
**################################################################################
** Title      : DataTags
**
** Description: DataTags - reserved data tags
**
**       Notes: All reserved tags are declared here as static final strings.
**              They assure protection and unification of reserved tag names.
**
**################################################################################
*/

public interface DataTags {

/**
 * DEFAULT and VALUE name the same tag.
 */
public static final String DEFAULT      = "value";

public static final String VALUE        = "value";

public static final String TIMESTAMP    = "timestamp";

public static final String CYCLESEL     = "cycleselector";

public static final String FILTER       = "filter";

}
