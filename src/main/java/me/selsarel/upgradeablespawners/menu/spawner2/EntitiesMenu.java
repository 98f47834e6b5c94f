/*
 * Lists the entities a spawner can use as paged buttons, one per entry in the EntityMenuState
 * list, with a separate button key for entities already purchased. Pressing an entry tries to buy
 * it for the player. On a failure, EntityMenu is opened with the result; on success, the previous
 * menu is reopened. The list is sorted again each time the menu pages.
 */
package me.selsarel.upgradeablespawners.menu.spawner2;

import me.selsarel.upgradeablespawners.api.framework.exceptions.menu.UnhandledItemResponseException;
import me.selsarel.upgradeablespawners.core.gui.bedrock.BedrockMenu;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.menu.entities.EntityMenuState;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;

import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;

public class EntitiesMenu extends SimpleFormMenu {
    private final EntityMenuState entityList;

    public EntitiesMenu(SpawnerImpl spawner,
                        @NotNull AbstractPlayerData playerData) {
        super("spawner_entities", playerData);
        entityList = new EntityMenuState(spawner);
        rebuild();
    }

    @Override
    protected void onPaged() {
        // The shared list is sorted here, so the indexes given to addItemAt point into this order.
        entityList.sortEntities();
    }

    @Override
    protected int getItemCount() {
        // Paging is sized by the entity list; an empty list gives zero items.
        return entityList.entities.size();
    }

    @Override
    protected void addItemAt(int slot, int index) {
        // index selects from the entity list; slot is not used.
        var mob = entityList.entities.get(index);

        // Images that are URLs use the URL form type and anything else is treated as a path;
        // {unlocked} reads the message under "w" plus "yes" or "no", based on the player's
        // permission for the mob.
        SimpleFormView.create(this, entityList.purchased.contains(mob) ? "entity_purchased" : "entity",
                BedrockMenu.isUrl(mob.bedrockImage) ? FormImage.Type.URL : FormImage.Type.PATH, mob.bedrockImage,
                new String[] {"{entity}", "{cost}", "{unlocked}"},
                () -> new String[] {mob.getName(),
                        EconomySetup.formatValue(mob.getCost()),
                        getMessages().getString("w" + (this.owner.getPlayer().hasPermission(mob.getPermission()) ? "yes" : "no"))
                },
                response -> {

                    var result = entityList.purchase(this.owner, mob);

                    switch (result) {
                        // Both failures open EntityMenu with the result, which picks its text by
                        // that result.
                        case FAILURE_PERMISSION:
                        case FAILURE_COST: {
                            new EntityMenu(owner, mob, result).openAsync();
                            return false;
                        }
                        case SUCCESS: {
                            // On success the menu shown before this one is reopened.
                            reopenPrevious();
                            return false;
                        }
                    }

                    // Reached only for a purchase result the cases above do not handle.
                    throw new UnhandledItemResponseException();
                });
    }

    @Override
    protected void buildControls() {

    }
}
