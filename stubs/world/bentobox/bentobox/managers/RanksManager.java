// Stand-in for the BentoBox API (plug-in, not served by any registry here): only the members this plug-in calls.
package world.bentobox.bentobox.managers;

public class RanksManager {
    public static final int TRUSTED_RANK = 50;
    public static final int OWNER_RANK = 1000;
}
