// Stand-in host (Bukkit server): the item meta of a head (its owner profile).
package standin;

import java.util.Objects;

import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInItemMetaSkull extends StandInItemMeta implements SkullMeta {

    private PlayerProfile ownerProfile;

    @Nullable
    @Override
    public PlayerProfile getOwnerProfile() {
        return ownerProfile == null ? null : ownerProfile.clone();
    }

    @Override
    public void setOwnerProfile(@Nullable PlayerProfile profile) {
        this.ownerProfile = profile == null ? null : profile.clone();
    }

    @Nullable
    @Override
    public com.destroystokyo.paper.profile.PlayerProfile getPlayerProfile() {
        // A profile set through setOwnerProfile that is not a Paper profile reads back as null
        // here, whereas Paper returns any owner profile that was set.
        return ownerProfile instanceof com.destroystokyo.paper.profile.PlayerProfile
                ? (com.destroystokyo.paper.profile.PlayerProfile) ownerProfile : null;
    }

    @Override
    public void setPlayerProfile(@Nullable com.destroystokyo.paper.profile.PlayerProfile profile) {
        this.ownerProfile = profile;
    }

    @Override
    protected boolean isEmpty() {
        return super.isEmpty() && ownerProfile == null;
    }

    @NotNull
    @Override
    public StandInItemMetaSkull clone() {
        StandInItemMetaSkull clone = (StandInItemMetaSkull) super.clone();
        clone.ownerProfile = ownerProfile == null ? null : ownerProfile.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(ownerProfile, ((StandInItemMetaSkull) obj).ownerProfile);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(ownerProfile);
    }
}
