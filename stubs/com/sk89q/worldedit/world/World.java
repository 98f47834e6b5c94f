// Stand-in for the WorldEdit API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldedit.world;

public interface World {

    String getName();
}
