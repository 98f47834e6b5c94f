/*
 * Keeps a static in-memory index of trust groups per owner UUID. It has two views that register
 * and unregister update together: a GroupObject-to-group map that resolves which group an object
 * is bound to, and a list of all the owner's groups used for lookups by default flag or id.
 * TrustGroup.addObject and removeObject change only the object map, through putGroupObject and
 * removeGroupObject. Per-owner entries are created lazily and are dropped by unregister once they
 * become empty.
 */
package me.selsarel.upgradeablespawners.group;

import com.esotericsoftware.kryo.util.Null;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.trusted.group.GroupObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GroupRegistry {
    /**
     * Each GroupObject maps to one group per owner, and a later put for the same object replaces
     * the earlier binding.
     */
    private static final Map<UUID, Map<GroupObject, TrustGroup>> groupsByOwner = new HashMap<>();
    private static final Map<UUID, Collection<TrustGroup>> groupListsByOwner = new HashMap<>();

    public static void register(TrustGroup group) {
        UUID owner = group.getOwner();
        Map<GroupObject, TrustGroup> map = groupsByOwner.computeIfAbsent(owner, uuid -> new HashMap<>());
        // Binds every object the group already holds; an object bound to another group is silently
        // reassigned to this one.
        group.objects.forEach(object -> map.put(object, group));

        Collection<TrustGroup> groupList = groupListsByOwner.computeIfAbsent(owner, (key) -> new ArrayList<>());
        groupList.add(group);
    }

    public static void putGroupObject(UUID player, TrustGroup group, GroupObject object) {
        groupsByOwner.computeIfAbsent(player, uuid -> new HashMap<>()).put(object, group);
    }

    public static Set<GroupObject> getGroupObjects(UUID player) {
        // Returns a live key view of the owner's map, so removals through it change the registry;
        // an unknown owner gets an empty set.
        return groupsByOwner.getOrDefault(player, Collections.emptyMap()).keySet();
    }

    public static void removeGroupObject(UUID player, GroupObject object) {
        Map<GroupObject, TrustGroup> map = groupsByOwner.get(player);
        if (map == null)
            return;

        map.remove(object);
    }

    @Nullable
    public static Map<GroupObject, TrustGroup> getGroupMap(UUID player) {
        return groupsByOwner.get(player);
    }

    @Nullable
    public static Collection<TrustGroup> getGroupsOfOwner(UUID player) {
        return groupListsByOwner.get(player);
    }

    @Nullable
    public static TrustGroup getGroup(UUID owner, @Null GroupObject object) {
        // A null object yields null, which initParentGroup then replaces with the default group.
        if (object == null)
            return null;

        Map<GroupObject, TrustGroup> map = groupsByOwner.get(owner);
        return map == null ? null : map.get(object);
    }

    @Nullable
    public static Collection<TrustGroup> getGroupList(UUID owner) {
        return groupListsByOwner.get(owner);
    }

    @Nullable
    public static TrustGroup getDefaultGroup(@NotNull UUID owner) {
        Collection<TrustGroup> collection = groupListsByOwner.get(owner);
        if (collection == null)
            return null;

        // Returns the first default group in registration order.
        for (TrustGroup group : collection)
            if (group.isDefault())
                return group;

        return null;
    }

    @Nullable
    public static TrustGroup getGroupById(UUID owner, int id) {
        Collection<TrustGroup> collection = groupListsByOwner.get(owner);
        if (collection == null)
            return null;

        for (TrustGroup group : collection)
            if (group.id == id)
                return group;

        return null;
    }

    public static void unregister(@NotNull TrustGroup group) {
        UUID owner = group.getOwner();

        Collection<TrustGroup> collection = groupListsByOwner.get(owner);
        if (collection != null) {
            collection.remove(group);

            if (collection.isEmpty()) {
                groupListsByOwner.remove(owner);
            }
        }

        Map<GroupObject, TrustGroup> map = groupsByOwner.get(owner);
        if (map == null)
            return;

        // Removes every object binding that points at this group, including bindings that are not
        // in its objects list.
        map.entrySet().removeIf(entry -> entry.getValue().equals(group));

        if (map.isEmpty()) {
            groupsByOwner.remove(owner);
        }
    }
}
