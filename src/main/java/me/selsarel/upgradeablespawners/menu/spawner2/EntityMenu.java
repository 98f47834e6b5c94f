/*
 * Shows a purchase result for one mob option. The title names the entity, and the content is the
 * text configured under the result's string form, with the formatted cost and the entity name
 * filled in. It adds no controls.
 */
package me.selsarel.upgradeablespawners.menu.spawner2;

import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.menu.entities.EntityMenuState;
import me.selsarel.upgradeablespawners.config.MobOption;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityMenu extends SimpleFormMenu {
    private final MobOption entity;
    private final EntityMenuState.EntityPurchaseResult status;

    public EntityMenu(@NotNull AbstractPlayerData playerData,
                      MobOption entity,
                      EntityMenuState.EntityPurchaseResult status) {

        super("spawner_entity", playerData);
        this.entity = entity;
        this.status = status;
        rebuild();
    }

    @Override
    @NotNull
    public String getTitle() {
        // The label's {entity} token is replaced by the mob's name.
        return this.settings.label
                .replace("{entity}", entity.getName());
    }

    @Override
    @Nullable
    protected String getContent() {

        // Null when no content template exists; otherwise the text keyed by the result gets {cost}
        // from EconomySetup.formatValue and {entity} from the mob's name, paired by array index.
        return this.settings.content == null ? null : this.settings.content.replace("{content}",
                StringUtils.replaceEach(this.settings.getText(status.toString()),
                        new String[] {"{cost}", "{entity}"},
                        new String[] {EconomySetup.formatValue(entity.getCost()), entity.getName()}));
    }

    @Override
    protected void buildControls() {

    }
}
