package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AND or OR of other filters.
 */
public class LogicalFilter implements Filter, Serializable {
    private static final long serialVersionUID = 1L;

    public enum LogicalOperand {
        AND, OR
    }

    private final LogicalOperand operand;
    private final List<Filter> filters;

    /**
     * The list is copied, so later changes to the caller's list do not reach this filter. The
     * child filters themselves are shared.
     */
    LogicalFilter(final LogicalOperand operand, final List<Filter> filters) {
        this.operand = operand;
        this.filters = new ArrayList<>(filters);
    }

    public LogicalOperand getOperand() {
        return operand;
    }

    public List<Filter> getFilters() {
        // A read-only view. Writing to it throws, but the child filters it returns are the live
        // ones.
        return Collections.unmodifiableList(filters);
    }

    /**
     * The visitor sees this node again before each child, so a visitor that tracks the current
     * parent node attaches every child to this one, also after nested logical filters.
     */
    @Override
    public void accept(final FilterVisitor visitor) {
        // With no children the visitor never sees this node at all.
        for (Filter f : filters) {
            visitor.visit(this);
            f.accept(visitor);
        }
    }

    @Override
    public String describe() {
        // Two children give "(a AND b)", one child gives "(a)", and none gives "()".
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < filters.size(); i++) {
            if (i > 0) {
                sb.append(' ').append(operand).append(' ');
            }
            sb.append(filters.get(i).describe());
        }
        return sb.append(')').toString();
    }

    @Override
    public String toString() {
        return describe();
    }
}
