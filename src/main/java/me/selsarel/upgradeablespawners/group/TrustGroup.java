/*
 * Represents a named, owner-scoped trust group that holds its own player roles plus the
 * GroupObjects bound to it, and that objects use as their parent through AbstractGroupTrust.
 * Objects are bound and unbound with addObject and removeObject, which keep the group's list and
 * the GroupRegistry object map in step. Persistence goes through the group storage: save writes
 * asynchronously and then clears the changed flag, while delete removes the stored group and then
 * unregisters it. Every role and management setting check returns true.
 */
package me.selsarel.upgradeablespawners.group;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.holder.ChangeSaveable;
import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.RoleSetting;
import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.api.framework.trusted.group.Group;
import me.selsarel.upgradeablespawners.api.framework.trusted.group.GroupObject;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.groupmenu.GroupMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.AbstractRoleHolder;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrustGroup extends AbstractRoleHolder implements Group {
    /**
     * Shared by all groups; each group created at runtime takes the next value, starting at 1.
     */
    public static final AtomicLong ID_COUNTER = new AtomicLong(1);
    public final List<GroupObject> objects;
    public final long id;
    private final UUID owner;

    private final boolean defaultGroup;
    protected boolean changed;
    protected long lastChangeTime;

    /**
     * A newly created group is marked changed so that the next save pass writes it.
     */
    public TrustGroup(String displayName, UUID owner, boolean defaultGroup) {
        super(displayName);
        this.id = ID_COUNTER.getAndIncrement();
        this.defaultGroup = defaultGroup;
        this.objects = new ArrayList<>();
        this.owner = owner;

        setSaveChange();
    }

    @Override
    public boolean isDefault() {
        return defaultGroup;
    }

    @Override
    @NotNull
    public UUID getOwner() {
        return owner;
    }

    @Override
    public void openMenu(@NotNull PlayerData playerData) {
        AbstractPlayerData apd = (AbstractPlayerData) playerData;
        new GroupMenu(apd, apd, this).openAsync();
    }

    /**
     * Used for groups loaded from storage: the id is taken as given, the counter is not advanced,
     * and the group starts unchanged. The objects list is kept as passed, so the caller's list
     * becomes this group's list.
     */
    public TrustGroup(long id, UUID owner, Map<UUID, SimpleRole> roles, String displayName, List<GroupObject> objects,
                      boolean defaultGroup) {
        super(null, roles, false, displayName);
        this.owner = owner;
        this.id = id;
        this.defaultGroup = defaultGroup;
        this.objects = objects;
    }

    /**
     * Bind an object to this group.
     *
     * @param object The object.
     * @return The TrustGroup that already has the object bound to it.
     * If null, the object has successfully been added to this group.
     */
    public TrustGroup addObject(GroupObject object) {
        // Checking this group's own list first makes a repeat call return this rather than null,
        // so callers can tell an object that is already here from one that was just added.
        if (objects.contains(object))
            return this;

        // If another group of the same owner already holds the object, that group keeps it and the
        // object is not moved.
        TrustGroup group = GroupRegistry.getGroup(getOwner(), object);
        if (group != null)
            return group;

        // The registry is updated first and the local list second, so both views agree after a
        // successful add.
        GroupRegistry.putGroupObject(getOwner(), this, object);
        objects.add(object);
        return null;
    }

    @Override
    public boolean checkRoleSetting(Player taker, RoleSetting setting, boolean message) {
        return true;
    }

    @Override
    public BlockPosition getPosition() {
        return null;
    }

    @Override
    public boolean hasRoleSetting(UUID player, RoleSetting setting) {
        return true;
    }

    @Override
    public boolean checkManagementSetting(Player taker, ManagementSetting setting, boolean message) {
        return true;
    }

    @Override
    public boolean hasManagementSetting(UUID player, ManagementSetting setting) {
        return true;
    }

    @Override
    public CompletableFuture<Void> delete() {
        // The registry entry is removed only after the storage deletion succeeds. On failure the
        // error is logged and the future completes normally with null, leaving the group
        // registered.
        return UpgradeableSpawners.getInstance().getDatabase().getGroupStorage().deleteGroupAsync(id).thenRun(() -> {
            GroupRegistry.unregister(this);
        }).exceptionally(e -> {
            UpgradeableSpawnersCore.error("Failed to delete group", e);
            return null;
        });
    }

    @Override
    public void setChangeSaveTime() {
        // Records when the save happened and clears the dirty flag; save calls this once the write
        // completes.
        this.lastChangeTime = System.currentTimeMillis();
        this.changed = false;
    }

    @Override
    @NotNull
    public String getColorName() {
        return getDisplayName();
    }

    public boolean containsObject(GroupObject object) {
        return objects.contains(object);
    }

    public JsonArray objectKeysToJson() {
        JsonArray keys = new JsonArray();
        objects.forEach(o -> keys.add(o.getKey().toString()));
        return keys;
    }

    public boolean removeObject(GroupObject object) {
        // The registry is touched only when the object was in this group's list, so removing an
        // object bound to another group leaves that binding alone.
        if (objects.remove(object)) {
            GroupRegistry.removeGroupObject(getOwner(), object);
            return true;
        }

        return false;
    }

    @Override
    public long getLastChangeSave() {
        return lastChangeTime;
    }

    @Override
    @NotNull
    public final CompletableFuture<Void> save() {
        // The changed flag is cleared only after the asynchronous write has finished.
        return UpgradeableSpawners.getInstance().getDatabase().getGroupStorage().saveGroupAsync(this)
                .thenRun(this::setChangeSaveTime);
    }

    @Override
    public boolean forceSaveOnShutdown() {
        return false;
    }

    @Override
    @NotNull
    public CompletableFuture<Void> saveAndPublishToRedis() {
        return this.save();
    }

    @Override
    public int compareToSave(ChangeSaveable saveable) {
        // Orders saveables by last save time, with older ones first.
        return Long.compare(getLastChangeSave(), saveable.getLastChangeSave());
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public void setSaveChange() {
        this.changed = true;
    }

    @Override
    public boolean hasSaveChange() {
        return changed;
    }

    @Nullable
    public JsonObject toJson() {
        // A group with no roles and no bound objects serialises to null; for example, a new empty
        // group produces no JSON.
        if (this.roles.isEmpty() && objects.isEmpty())
            return null;

        JsonObject json = new JsonObject();
        json.addProperty("name", getPlainName());
        json.add("trusted", serializeRoles());
        JsonArray objects = new JsonArray();
        this.objects.forEach(object -> objects.add(object.toString()));
        json.add("objects", objects);
        return json;
    }
}
