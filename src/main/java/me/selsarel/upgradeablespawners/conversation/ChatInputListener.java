package me.selsarel.upgradeablespawners.conversation;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawners2;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatInputListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent e) {
        AbstractPlayerData session = UpgradeableSpawners2.getInstance().getPlayerManager().getPlayerData(e.getPlayer());

        if (session.getTaskHandler() instanceof ChatInputPrompt<?> prompt) {
            e.setCancelled(true);
            UpgradeableSpawners2.getScheduler().runTask(() -> prompt.onChatMessage(e.getMessage()));
        }
    }
}
