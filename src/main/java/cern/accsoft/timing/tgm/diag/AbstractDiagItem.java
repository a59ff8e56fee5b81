package cern.accsoft.timing.tgm.diag;

/**
 * Base for the diag items: holds the name and the diag type, both fixed at construction, and
 * leaves the value handling to subclasses.
 */
abstract class AbstractDiagItem implements DiagItemInterface {

    private String name;
    private DiagType type;
    
    /**
     * Constructor for a diag item.
     * 
     * @arg itemName String name of diag item
     * @arg itemType DiagType diag type of this item
     */
    public AbstractDiagItem(String itemName, DiagItemInterface.DiagType itemType) {
        // The name is stored as given, and a null name is not rejected here.
        this.name=itemName;
        this.type=itemType;
    }
    
    /**
     * @return name of this diag item
     */
    @Override
	public String getName() {
        return this.name;
    }
    
    /**
     * Returns the diag type of this item
     * @return diag type 
     */
    @Override
	public DiagType getDiagType() {
        return type;
    }

}
