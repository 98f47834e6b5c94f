// Stand-in for the Paper/Folia API (server fork, compile-only: this plug-in reaches it only on Paper/Folia): only the members this plug-in calls.
package com.destroystokyo.paper.profile;

public interface PlayerProfile extends org.bukkit.profile.PlayerProfile {
}
