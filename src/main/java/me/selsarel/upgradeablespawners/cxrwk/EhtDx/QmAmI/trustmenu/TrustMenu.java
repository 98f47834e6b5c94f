/*
 * Base inventory menu for listing and managing the players trusted on a role holder; subclasses
 * supply how players are trusted and untrusted and the displayed member limit. onPaged rebuilds
 * the members list, and getItemCount and addItemAt read that list, so onPaged must run before
 * items are placed. buildControls adds a trust button that opens a name prompt, an untrust button
 * that opens an untrust prompt, and a region toggle when the spawner stands in a protected area.
 * Clicks on member heads promote, demote or untrust, each gated by a management setting and by
 * role priority checks.
 */
package me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.trustmenu;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.api.framework.exceptions.PlayerUntrustedException;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;
import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.core.menu.item.button.IndexedItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.SimpleItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.ReplacingTimedItem;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import me.selsarel.upgradeablespawners.conversation.name.PlayerInputPrompt;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.AbstractRoleHolder;
import me.selsarel.upgradeablespawners.group.AbstractGroupTrust;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.core.util.LimitFormatter;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TrustMenu extends InventoryMenu {
    protected final AbstractRoleHolder spawner;
    /**
     * When null, priority checks use the holder's own role-priority test for the owner; otherwise
     * they compare against this minimum role.
     */
    @Nullable
    protected final SimpleRole minRole;
    /**
     * May be null, in which case left and right clicks on members never change roles, since
     * hasAccessSetting returns false.
     */
    private final ManagementSetting accessSetting;
    private final ManagementSetting trustSetting;
    private final ManagementSetting untrustSetting;
    /**
     * Rebuilt by onPaged; besides trusted players it may hold region members who are not trusted
     * on the spawner.
     */
    protected List<PlayerInfo> members;

    public TrustMenu(@NotNull String name, @NotNull AbstractPlayerData owner, @NotNull AbstractRoleHolder spawner, @Nullable ManagementSetting accessSetting,
                     ManagementSetting trustSetting, @NotNull ManagementSetting untrustSetting, @Nullable SimpleRole minRole) {
        super(name, owner);
        this.spawner = spawner;
        this.accessSetting = accessSetting;
        this.trustSetting = trustSetting;
        this.untrustSetting = untrustSetting;
        this.minRole = minRole;
    }

    @Override
    public void buildControls() {
        SimpleItem.create(this, "trust", null, new String[]{"{players}", "{max}"}, () -> new String[]{String.valueOf(this.members.size()),
                LimitFormatter.format(owner, getMaxMembers())}, null, null, event -> {
            // The trust setting is checked first. Then the spawner's trusted count is compared
            // with the owner's permission limit under the plugin prefix plus ".members", and only
            // if both pass is a name prompt opened.
            if (!spawner.checkManagementSetting(this.owner.getPlayer(), trustSetting, false))
                ReplacingTimedItem.create(this, "failure_noaccess", event);
            else if (spawner.getTrustedCount() >= UpgradeableSpawnersCore.getInstance().getPermissionProvider().getLimit(this.owner.getPlayer(), UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".members").getValue())
                ReplacingTimedItem.create(this, "failure_max", event.getSlot(), new String[]{"{max}"}, () -> new String[]{UpgradeableSpawnersCore.getInstance().getPermissionProvider().getLimitText(this.owner.getPlayer(),
                        UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".members")}, null, null);
            else this.owner.setInputPrompt(new PlayerInputPrompt(this.owner) {
                    @Override
                    protected CompletableFuture<Boolean> validateInput(@NotNull PlayerInfo info, boolean silent) {
                        var uuid = info.getUuid();

                        // Entering your own name is refused with a message; the comparison is
                        // against the viewer, not the owner.
                        if (uuid.equals(TrustMenu.this.viewer.getUUID())) {
                            this.session.sendMessage("general.player-self");
                            return CompletableFuture.completedFuture(false);
                        } else if (TrustMenu.this.trustPlayer(uuid)) {
                            TrustMenu.this.markChanged(TrustMenu.this.spawner);
                            return CompletableFuture.completedFuture(true);
                        }

                        return CompletableFuture.completedFuture(false);
                    }
                });
            

            return false;
        });

        var position = spawner.getPosition();

        // The region toggle is offered only when the spawner has a position and that location is
        // protected.
        if (position != null && ProtectionManager.getInstance().isProtected(position.toLocation(), true)) {
            // The status text is looked up in the messages under a key chosen by the current
            // allow-region flag.
            SimpleItem.create(this, "allow-region", null, new String[]{"{status}"}, () -> new String[]{getMessages().getString("w" + (
                    this.spawner.isAllowRegionMembers() ? "yes" : "no"))}, null, null, event -> {
                // Only the spawner's owner may flip the flag; anyone else sees a failure item
                // naming the owner.
                if (!this.spawner.getOwner().equals(this.viewer.getUUID())) {
                    ReplacingTimedItem.create(this, "failure_noaccess_owner", event, new String[]{"{player}"}, () -> new String[]{UpgradeableSpawnersCore.getInstance()
                            .getDataStore().getPlayerName(this.spawner.getOwner())}, null, null);
                    return false;
                }

                this.spawner.setAllowRegionMembers(!this.spawner.isAllowRegionMembers());
                return true;
            });
        }


        SimpleItem.create(this, "untrust", event -> {
            if (!spawner.checkManagementSetting(owner.getPlayer(), untrustSetting, false)) {
                // Without the untrust setting, a timed failure item replaces the button; otherwise
                // an UntrustPrompt bound to this menu takes the owner's next input.
                ReplacingTimedItem.create(this, "noaccess_untrust", event.getSlot(), null, null, null, null);
            } else owner.setInputPrompt(new UntrustPrompt(this, owner));

            return false;
        });
    }

    @Override
    public void addItemAt(int pos, int absolutePos) {
        // The member is taken from the sorted list by absolutePos, while pos is handed to the
        // item.
        var member = this.members.get(absolutePos);
        // Only group-backed holders have a parent group; for any other holder the group branch is
        // skipped.
        TrustGroup group = spawner instanceof AbstractGroupTrust ? ((AbstractGroupTrust) spawner).getParentGroup() : null;

        // Three cases: members trusted through the group and region-only members get items with no
        // click handler. Only players trusted directly on the spawner get handleClick. Region-only
        // members are always shown with the MEMBER role.
        if (group != null && group.isTrusted(member.getUuid())) {
            IndexedItem.create(this, "object_group", pos, member.getHead(), new String[]{"{role}", "{player}", "{group}"}, () -> new String[]{
                    this.spawner.getRole(member.getUuid()).getName(), member.getName(), group.getColorName()}, null, null, null);
        } else if (this.spawner.isTrusted(member.getUuid())) {
            IndexedItem.create(this, "object", pos, member.getHead(), new String[]{"{role}", "{player}"}, () -> new String[]{this.spawner.getRole(member.getUuid()).getName(), member
                    .getName()}, null, null, event -> this.handleClick(event, member));
        } else {
            IndexedItem.create(this, "object_region", pos, member.getHead(), new String[]{"{role}", "{player}"}, () -> new String[]{SimpleRole.MEMBER
                    .getName(), member.getName()}, null, null, null);
        }
    }

    public abstract boolean untrustPlayer(UUID player);

    public abstract boolean untrustFromEvent(UUID player, @NotNull InventoryClickEvent event);

    /**
     * Both the requested role and the player's current role must pass the owner's priority check.
     * The first failing check shows failure_priority naming that role and the bypass permission.
     */
    protected boolean canSetRole(SimpleRole role, UUID player, InventoryClickEvent event) {
        if (!this.hasPriority(this.minRole, role)) {
            ReplacingTimedItem.create(this, "failure_priority", event, new String[]{"{role}", "{bypass}"}, () -> new String[]{role.getNamePlain(), UpgradeableSpawnersCore.getInstance()
                    .getPermissionPrefix() + ".admin.priority"}, null, null);
            return false;
        } else if (!this.hasPriority(this.minRole, this.spawner.getRole(player))) {
            ReplacingTimedItem.create(this, "failure_priority", event, new String[]{"{role}", "{bypass}"},
                    () -> new String[]{this.spawner.getRole(player).getNamePlain(), UpgradeableSpawnersCore.getInstance()
                            .getPermissionPrefix() + ".admin.priority"}, null, null);
            return false;
        }

        return true;
    }

    protected boolean hasPriority(@Nullable SimpleRole minRole, SimpleRole role) {
        return minRole == null ? this.spawner.hasRolePriority(this.owner.getPlayer(), role) : this.spawner.hasPriority(this.owner.getPlayer(), minRole, role);
    }

    protected boolean checkAccess(InventoryClickEvent event) {
        if (!this.spawner.checkManagementSetting(this.owner.getPlayer(), this.accessSetting, false)) {
            ReplacingTimedItem.create(this, "failure_noaccess", event, null, null, null, null);
            return false;
        }

        return true;
    }

    @Override
    protected void onPaged() {
        var playerCache = UpgradeableSpawnersCore.getInstance().getDataStore();
        // Higher priority first, equal priorities sorted by name
        this.members = spawner.getTrusted().stream().map(playerCache::getPlayerData).sorted((o1, o2) -> {
            var role1 = this.spawner.getRole(o1.getUuid());
            var role2 = this.spawner.getRole(o2.getUuid());
            if (role2.getPriority() > role1.getPriority()) return 1;
            else return role1.getPriority() == role2.getPriority() ? o1.getName().compareTo(o2.getName()) : -1;
        }).collect(Collectors.toList());

        // Region members are appended after sorting, so they follow all trusted players in region
        // order. contains stops duplicates of players already listed.
        if (this.spawner.isAllowRegionMembers()) {
            var position = this.spawner.getPosition();

            // Without a position the sorted trusted list is kept and no region members are added.
            if (position == null) return;

            ProtectionManager.getInstance().getRegions(position.toLocation(), true, data -> true).values().forEach((region) -> region.getMembers().forEach(member -> {
                var info = playerCache.getPlayerData(member);
                if (!this.members.contains(info)) this.members.add(info);
            }));
        }
    }

    /**
     * Shown as {max} on the trust button through LimitFormatter; the limit that blocks trusting
     * comes from the permission provider instead.
     */
    protected abstract int getMaxMembers();

    @Override
    protected final int getItemCount() {
        return this.members.size();
    }

    protected boolean handleClick(InventoryClickEvent event, PlayerInfo playerInfo) {
        var player = playerInfo.getUuid();
        var type = event.getClick();
        SimpleRole target;

        // Left and right clicks change roles only when an access setting exists; otherwise they
        // fall through to false.
        if (hasAccessSetting() && (type == ClickType.LEFT || type == ClickType.RIGHT)) {
            if (this.spawner.isTrusted(player)) {
                if (this.checkAccess(event)) {
                    // Left click moves to the promoted role and right click to the demoted one; a
                    // null result, such as promoting past the top, does nothing.
                    target = type == ClickType.LEFT ? this.spawner.getRole(player).getPromote() : this.spawner.getRole(player).getDemote();

                    if (target != null && this.canSetRole(target, player, event)) {
                        // Exceptions from setRole are ignored, and true is still returned once the
                        // role passed the checks.
                        try {
                            this.spawner.setRole(player, target);
                            this.markChanged(this.spawner);
                        } catch (PlayerUntrustedException | IllegalArgumentException ignored) {
                        }

                        return true;
                    }
                }
            } else {
                // For a player not trusted directly, either click only demotes, and the access
                // setting is not checked.
                target = this.spawner.getRole(player).getDemote();

                if (target != null && this.canSetRole(target, player, event)) {
                    try {
                        this.spawner.setRole(player, target);
                        this.markChanged(this.spawner);
                    } catch (PlayerUntrustedException | IllegalArgumentException ignored) {
                    }

                    return true;
                }
            }
        } else if (type == ClickType.MIDDLE) {
            // Middle click defers to setState, which does nothing and returns false unless a
            // subclass overrides it.
            this.setState(playerInfo);
        } else if (type == ClickType.DROP) {
            // Dropping untrusts after two gates: the untrust setting, then the owner's priority
            // over the player's current role.
            if (!this.spawner.checkManagementSetting(this.owner.getPlayer(), this.untrustSetting, false)) {
                ReplacingTimedItem.create(this, "noaccess_untrust", event, null, null, null, null);
            } else {
                target = this.spawner.getRole(player);

                if (this.hasPriority(this.minRole, target)) {
                    // A click event is always present here, so untrustFromEvent is used and a true
                    // result marks the spawner changed.
                    if (this.handleUntrust(player, event)) {
                        this.markChanged(this.spawner);
                        return true;
                    }
                } else {
                    ReplacingTimedItem.create(this, "failure_priority", event, new String[]{"{role}", "{bypass}"},
                            () -> new String[]{target.getNamePlain(), UpgradeableSpawnersCore.getInstance()
                                    .getPermissionPrefix() + ".admin.priority"}, null, null);
                }
            }
        }

        // False is returned whenever no change was made, including failed checks and a null target
        // role.
        return false;
    }

    protected boolean setState(PlayerInfo player) {
        return false;
    }

    protected boolean hasAccessSetting() {
        return this.accessSetting != null;
    }

    /**
     * A true result is what lets the trust prompt mark the spawner changed and accept the input.
     */
    protected abstract boolean trustPlayer(UUID player);

    // Without a click event the player is untrusted directly
    private boolean handleUntrust(UUID player, @Nullable InventoryClickEvent event) {
        // Both branches are subclass methods, and their boolean decides whether the caller marks
        // the spawner changed.
        return event == null ? this.untrustPlayer(player) : this.untrustFromEvent(player, event);
    }
}
