/*
 * Holds an immutable filter that can only be built through the nested builder. The builder
 * replaces empty text fields with "%", and by default the creation window runs from 1 January 1970
 * up to the moment the builder was made. None of the built fields can be null, because the
 * with-methods ignore null dates.
 */
package cern.accsoft.cals.extr.domain.core.snapshot;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

/**
 * Criteria Objects used to filter snapshots based on properties
 */
public class SnapshotCriteria implements Serializable {
    /** serialVersionUID. */
    private static final long serialVersionUID = 3330018780756101078L;
    
    
    private final String name;

    private final String description;

    private final String owner;

    private final DateTime createdBefore;

    private final DateTime createdAfter;

    private final boolean visible;

    /**
     * Copies the builder's current values, so later builder calls do not change an instance that
     * has already been built.
     */
    private SnapshotCriteria(SnapshotCriteriaBuilder builder) {
        this.name = builder.name;
        this.description = builder.description;
        this.owner = builder.owner;
        this.createdBefore = builder.createdBefore;
        this.createdAfter = builder.createdAfter;
        this.visible = builder.visible;
    }
    
    /**
     * 
     * @return String
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * 
     * @return String
     */
    
    public String getDescription() {
        return this.description;
    }

    /**
     * 
     * @return String
     */
    public String getOwner() {
        return this.owner;
    }

    /**
     * 
     * @return DateTime
     */
    public DateTime getCreatedBefore() {
        return this.createdBefore;
    }

    /**
     * 
     * @return DateTime
     */
    public DateTime getCreatedAfter() {
        return this.createdAfter;
    }

    /**
     * 
     * @return boolean
     */
    public boolean isPublic() {
        return this.visible;
    }
    
    
    
    /**
     * Snapshot Filtering Criteria Builder Mechanism
     */
    public static class SnapshotCriteriaBuilder {
        
        private final String name;

        private final String description;

        private final String owner;

        /**
         * The upper bound is taken when the builder is constructed, not when build runs, so a
         * builder kept for a while leaves out snapshots created after that moment.
         */
        private DateTime createdBefore = new DateTime();

        /**
         * Midnight on 1 January 1970 in the default time zone rather than in UTC, so the bound is
         * offset from the epoch instant on hosts outside UTC.
         */
        private DateTime createdAfter = new DateTime(1970, 1, 1, 0, 0);

        private boolean visible = false;

        public SnapshotCriteriaBuilder(String name, String owner) {
            // An omitted description gets "%", the same value an empty one would get.
            this(name, "%", owner);
        }

        public SnapshotCriteriaBuilder(String name, String description, String owner) {
            this.name = convertIfNeeded(name);
            this.description = convertIfNeeded(description);
            this.owner = convertIfNeeded(owner);
        }
        
        private String convertIfNeeded(String in) {
            // Spring's isEmpty treats both null and "" as empty, but a string of spaces is kept as
            // it is.
            return (StringUtils.isEmpty(in) ? "%" : in);
        }

        public SnapshotCriteriaBuilder withCreatedBefore(DateTime createdBefore) {
            // A null argument keeps the existing bound, so the window always has two ends.
            if (createdBefore != null) {
                this.createdBefore = createdBefore;
            }
            return this;
        }

        public SnapshotCriteriaBuilder withCreatedAfter(DateTime createdAfter) {
            if (createdAfter != null) {
                this.createdAfter = createdAfter;
            }
            return this;
        }

        /**
         * Cannot be undone; a builder that has been made public stays public for every later
         * build.
         */
        public SnapshotCriteriaBuilder withPublic() {
            this.visible = true;
            return this;
        }
        
        /**
         * Can be called more than once, and each call returns a new criteria object with the same
         * values.
         */
        public SnapshotCriteria build() {
            return new SnapshotCriteria(this);
        }
    }

}
