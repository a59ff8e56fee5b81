package cern.lsa.domain.commons;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Filters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collection of utility methods useful for entities.
 *
 */
public abstract class Entities {

    public static <V extends IdentifiedEntity> Map<Long, V> toIdsMap(Collection<V> entities) {
        // Rejects null input.
        Assert.notNull(entities, "Entities must be not null");
        // Keeps the iteration order. When ids repeat, the later entity replaces the earlier one at
        // the position of the first, e.g. ids [3,5,3] give keys {3,5} with the value for 3 being
        // the third entity.
        Map<Long, V> entitiesMap = new LinkedHashMap<>(entities.size());
        for (V entity : entities) {
            entitiesMap.put(entity.getId(), entity);
        }
        return entitiesMap;
    }

    /**
     *
     * @param entities List of entities to get IDs from
     * @return List of IDs
     */
    public static List<Long> getIds(List<? extends IdentifiedEntity> entities) {
        // Keeps duplicates and order.
        return getIds(entities, new ArrayList<>(entities.size()));
    }

    /**
     *
     * @param entities List of entities to get IDs from
     * @return Set of IDs
     */
    public static Set<Long> getIds(Set<? extends IdentifiedEntity> entities) {
        // Keeps the first-seen order and drops duplicates.
        return getIds(entities, new LinkedHashSet<>(entities.size()));
    }

    /**
     *
     * @param entities List of entities to get IDs from
     * @return Collection of IDs
     */
    public static Collection<Long> getIds(Collection<? extends IdentifiedEntity> entities) {
        return getIds(entities, new ArrayList<>(entities.size()));
    }

    /**
     *
     * @param entities List of entities to get IDs from
     * @return Set of IDs
     */
    public static Set<Long> getIdsSet(Collection<? extends IdentifiedEntity> entities) {
        // Duplicate ids appear once, e.g. ids [4,4,7] give {4,7}.
        return getIds(entities, new LinkedHashSet<>(entities.size()));
    }

    /**
     *
     * @param entities List of entities to get IDs from
     * @return List of IDs
     */
    public static List<Long> getIdsList(Collection<? extends IdentifiedEntity> entities) {
        return getIds(entities, new ArrayList<>(entities.size()));
    }

    /**
     *
     * @param entities List of entities to get IDs from
     * @param outputIds Collection the IDs are added to
     * @return the given output collection filled with the IDs
     */
    private static <C extends Collection<Long>> C getIds(Collection<? extends IdentifiedEntity> entities,
            C outputIds) {
        // A null entity throws NullPointerException.
        for (IdentifiedEntity entity : entities) {
            outputIds.add(entity.getId());
        }
        return outputIds;
    }

    public static Filters.Filter<IdentifiedEntity> idsIn(Collection<Long> ids) {
        // Copies ids once, so later changes to the caller's collection do not affect the filter
        // and lookups stay constant-time.
        final HashSet<Long> idsHashSet = new HashSet<>(ids);
        return new Filters.Filter<IdentifiedEntity>() {
            @Override
            public boolean accepts(IdentifiedEntity entity) {
                return idsHashSet.contains(entity.getId());
            }
        };
    }
}
