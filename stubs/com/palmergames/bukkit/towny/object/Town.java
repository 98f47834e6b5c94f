// Stand-in for the Towny API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.palmergames.bukkit.towny.object;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A town: its mayor and residents (the mayor is one of them).
 */
public class Town {
    private final String name;
    private final Resident mayor;
    private final List<Resident> residents = new CopyOnWriteArrayList<>();

    public Town(String name, Resident mayor) {
        this.name = name;
        this.mayor = mayor;
        residents.add(mayor);
    }

    public void addResident(Resident resident) {
        residents.add(resident);
    }

    public boolean hasResident(String name) {
        for (Resident resident : residents) {
            if (resident.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public Resident getMayor() {
        return mayor;
    }
}
