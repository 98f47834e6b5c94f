// Stand-in for the GriefPrevention API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.ryanhamshire.GriefPrevention;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;

/**
 * The claims, kept in memory.
 */
public abstract class DataStore {
    private final List<Claim> claims = new CopyOnWriteArrayList<>();

    public void addClaim(Claim claim) {
        claims.add(claim);
    }

    public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
        if (cachedClaim != null && cachedClaim.contains(location)) {
            return cachedClaim;
        }

        for (Claim claim : claims) {
            if (claim.contains(location)) {
                return claim;
            }
        }
        return null;
    }
}
