/*
 * Holds a context type's scheduling items and re-sorts them by start time after each change.
 * addScheduling and setSchedulings skip items the list already contains, judged by the items'
 * equals. getSchedulings returns that same live list. The copy constructor copies only what the
 * parent type copies, so subclasses must fill the list themselves.
 */
package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.settings.type.TypeScheduler;
import cern.lsa.domain.settings.type.TypeSchedulingItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Scheduler implementation containing scheduled types.
 */
public abstract class TypeSchedulerImpl extends ContextTypeImpl implements TypeScheduler {

    private static final long serialVersionUID = 1L;

    /**
     * Sorted list of scheduling items.
     */
    private final List<TypeSchedulingItem> scheduledTypes = new LinkedList<>();

    protected TypeSchedulerImpl() {
        super();
    }

    protected TypeSchedulerImpl(long id, String name) {
        super(id, name);
    }

    /**
     * Copy constructor without the scheduled types
     *
     * @param src the type scheduler to clone
     */
    protected TypeSchedulerImpl(TypeSchedulerImpl src) {
        super(src);
    }

    public void addScheduling(TypeSchedulingItem newScheduling) {
        if (!scheduledTypes.contains(newScheduling)) {
            scheduledTypes.add(newScheduling);
        }
        Collections.sort(scheduledTypes, TypeSchedulingItem.SCHEDULING_START_TIME_COMPARATOR);
    }

    public void setSchedulings(List<TypeSchedulingItem> newSchedulings) {
        // Clearing first makes this a replacement rather than a merge; a repeated item in
        // newSchedulings keeps only its first occurrence.
        scheduledTypes.clear();
        for (TypeSchedulingItem item : newSchedulings) {
            if (!scheduledTypes.contains(item)) {
                scheduledTypes.add(item);
            }
        }
        Collections.sort(scheduledTypes, TypeSchedulingItem.SCHEDULING_START_TIME_COMPARATOR);
    }

    @Override
    public List<TypeSchedulingItem> getSchedulings() {
        // The internal list itself is returned, so a caller that changes it bypasses the duplicate
        // check and the sorting.
        return scheduledTypes;
    }

}
