// Stand-in host (Bukkit server): an experience orb.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.jetbrains.annotations.NotNull;

public class StandInEntityOrb extends StandInEntity implements ExperienceOrb {

    private int experience;

    public StandInEntityOrb(@NotNull Location location, int experience) {
        super(EntityType.EXPERIENCE_ORB, location);
        this.experience = experience;
    }

    @Override
    public int getExperience() {
        return experience;
    }

    @Override
    public void setExperience(int value) {
        this.experience = value;
    }
}
