// Stand-in host (Bukkit server): a player profile (id, name, skin textures); no look-ups, there is no Mojang service here.
package standin;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only the skin is carried over when textures are set or the profile is cloned; Bukkit's profiles
 * copy the cape and the rest of the texture data as well.
 */
public class StandInPlayerProfile implements PlayerProfile {

    private final UUID uniqueId;
    private final String name;
    private StandInPlayerTextures textures = new StandInPlayerTextures();

    public StandInPlayerProfile(@Nullable UUID uniqueId, @Nullable String name) {
        if (uniqueId == null && (name == null || name.isEmpty())) {
            throw new IllegalArgumentException("Name and ID cannot both be blank");
        }
        this.uniqueId = uniqueId;
        this.name = name;
    }

    @Nullable
    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Nullable
    @Override
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public PlayerTextures getTextures() {
        return textures;
    }

    @Override
    public void setTextures(@Nullable PlayerTextures textures) {
        this.textures = new StandInPlayerTextures();
        if (textures != null) {
            this.textures.setSkin(textures.getSkin());
        }
    }

    @NotNull
    @Override
    public StandInPlayerProfile clone() {
        StandInPlayerProfile clone = new StandInPlayerProfile(uniqueId, name);
        clone.setTextures(textures);
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StandInPlayerProfile)) {
            return false;
        }
        StandInPlayerProfile other = (StandInPlayerProfile) obj;
        return Objects.equals(uniqueId, other.uniqueId) && Objects.equals(name, other.name) && textures.equals(other.textures);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, name, textures);
    }

    @Override
    public String toString() {
        return "PlayerProfile{id=" + uniqueId + ", name=" + name + ", skin=" + textures.getSkin() + "}";
    }
}
