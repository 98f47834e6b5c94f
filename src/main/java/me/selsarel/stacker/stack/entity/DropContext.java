/*
 * Holds the items and experience a kill produces, identified by the entity and item given at
 * construction. Equality and hashing use only those two, so contexts from the same entity and item
 * match even when their drops differ. Drops start unset, and setDrops must run before either
 * dropAt, which otherwise throws IllegalStateException.
 */
package me.selsarel.stacker.stack.entity;

import java.util.Collection;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DropContext {
    @Nullable
    private final Entity entity;

    @Nullable
    private final ItemStack item;
    @Nullable
    private Collection<ItemStack> drops;

    private int experience;

    public void removeDropsOfType(ItemStack equipItem) {
        // While drops are unset nothing happens; otherwise every drop whose material equals the
        // given item's is removed, regardless of amount or meta.
        if (drops != null) {
            drops.removeIf(d -> d.getType() == equipItem.getType());
        }
    }

    public Collection<ItemStack> getDrops() {
        return drops;
    }

    public DropContext(@Nullable Entity entity, @Nullable ItemStack item) {
        this.entity = entity;
        this.item = item;
    }

    public int getExperience() {
        return experience;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DropContext)) {
            return false;
        }

        DropContext another = (DropContext) obj;
        return Objects.equals(another.entity, this.entity) && Objects.equals(another.item, this.item);
    }

    public void dropAt(@NotNull Location location) {
        dropAt(location, drops);
    }

    public void dropAt(@NotNull Location loc, @Nullable Collection<ItemStack> drops) {
        if (drops == null) throw new IllegalStateException("Drops aren't set");

        World world = loc.getWorld();
        assert world != null;

        drops.forEach(item -> world.dropItemNaturally(loc, item));

        // The stored experience becomes an orb only when the entity given at construction is a
        // player; for any other entity no experience is spawned here.
        if (entity instanceof Player) {
            ExperienceOrb exp = (ExperienceOrb) world.spawnEntity(loc, EntityType.EXPERIENCE_ORB);
            exp.setExperience(experience);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(entity, item);
    }

    public boolean hasDrops() {
        return drops != null;
    }

    public DropContext setDrops(@NotNull Collection<ItemStack> drops, int exp) {
        this.drops = drops;
        this.experience = exp;
        return this;
    }
}
