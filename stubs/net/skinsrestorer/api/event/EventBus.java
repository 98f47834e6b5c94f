// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api.event;

import java.util.function.Consumer;

public interface EventBus {

    <E extends SkinsRestorerEvent> void subscribe(Object plugin, Class<E> eventClass, Consumer<E> listener);
}
