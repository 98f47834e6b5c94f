/*
 * Makes the entity-adding behaviour inherited from NmsEntityAdder usable as an EntityAdapter,
 * passing the creator bridge straight to the superclass.
 */
package me.selsarel.upgradeablespawners.nms.adapter;

import me.selsarel.upgradeablespawners.core.util.reflection.NmsEntityAdder;
import me.selsarel.upgradeablespawners.core.util.reflection.NmsHandler;

public class DefaultEntityAdapter extends NmsEntityAdder implements EntityAdapter {

    public DefaultEntityAdapter(NmsHandler.EntityCreatorBridge bridge) {
        super(bridge);
    }
}
