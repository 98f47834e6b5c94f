// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api.event;

import net.skinsrestorer.api.property.SkinProperty;

public interface SkinApplyEvent extends SkinsRestorerEvent {

    boolean isCancelled();

    <P> P getPlayer(Class<P> playerClass);

    SkinProperty getProperty();
}
