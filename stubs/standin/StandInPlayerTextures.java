// Stand-in host (Bukkit server): the skin textures of a player profile.
package standin;

import java.net.URL;
import java.util.Objects;

import org.bukkit.profile.PlayerTextures;
import org.jetbrains.annotations.Nullable;

public class StandInPlayerTextures implements PlayerTextures {

    private URL skin;

    @Nullable
    @Override
    public URL getSkin() {
        return skin;
    }

    @Override
    public void setSkin(@Nullable URL skinUrl) {
        this.skin = skinUrl;
    }

    @Override
    public boolean isEmpty() {
        return skin == null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandInPlayerTextures
                && Objects.equals(String.valueOf(skin), String.valueOf(((StandInPlayerTextures) obj).skin));
    }

    @Override
    public int hashCode() {
        return String.valueOf(skin).hashCode();
    }
}
