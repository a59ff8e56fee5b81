/*
 * Carries a filter node as plain ids, strings and a string array, so it can be serialized and
 * sent. The tree is rebuilt by linking each record to the one whose id equals its parentId.
 * Identity rests on the id alone: equals and hashCode read no other field.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * One node of a filter tree in flat form, as sent with a query: a leaf holds a variable, its
 * operand and values; a logical node has an id and its operand. Children point at their node by
 * parent id. Records are equal when their ids are.
 */
public class FilterRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long id;
    private Long parentId;
    private Long variableId;
    private String variableDataType;
    private String variableOperand;
    private String vectorOperand;
    private String nodeOperand;
    private String[] operandValues;

    public FilterRecord() {
        // A record made here has a null id. Its hashCode is 0, and equals returns false for it
        // against any record, itself included.
        this.id = null;
    }

    /**
     * The primitive id is boxed into the Long field, so a record built this way always has an id.
     */
    public FilterRecord(final long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getVariableId() {
        return variableId;
    }

    public void setVariableId(Long variableId) {
        this.variableId = variableId;
    }

    public String getVariableDataType() {
        return variableDataType;
    }

    public void setVariableDataType(String variableDataType) {
        this.variableDataType = variableDataType;
    }

    public String getVariableOperand() {
        return variableOperand;
    }

    public void setVariableOperand(String variableOperand) {
        this.variableOperand = variableOperand;
    }

    public String getVectorOperand() {
        return vectorOperand;
    }

    public void setVectorOperand(String vectorOperand) {
        this.vectorOperand = vectorOperand;
    }

    public String getNodeOperand() {
        return nodeOperand;
    }

    public void setNodeOperand(String nodeOperand) {
        this.nodeOperand = nodeOperand;
    }

    public String[] getOperandValues() {
        return operandValues;
    }

    /**
     * The array is kept as given, and the getter hands back that same array, so later changes made
     * by either side show in the record.
     */
    public void setOperandValues(String[] operandValues) {
        this.operandValues = operandValues;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilterRecord && id != null && id.equals(((FilterRecord) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // The operand shown is nodeOperand when it is set, otherwise variableOperand; a record
        // with no values prints values=null.
        return "FilterRecord [id=" + id + ", parentId=" + parentId + ", variableId=" + variableId + ", operand="
                + (nodeOperand != null ? nodeOperand : variableOperand) + ", values=" + Arrays.toString(operandValues)
                + "]";
    }
}
