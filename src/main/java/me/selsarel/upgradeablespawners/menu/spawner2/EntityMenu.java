package me.selsarel.upgradeablespawners.menu.spawner2;

import me.selsarel.upgradeablespawners.core.gui.config.form.bedrock.FormSettings;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.core.util.ValueFormatter;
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
        return ((FormSettings) this.settings).label
                .replace("{entity}", entity.getName());
    }

    @Override
    @Nullable
    protected String getContent() {

        return ((FormSettings) this.settings).content == null ? null : ((FormSettings) this.settings).content.replace("{content}",
                StringUtils.replaceEach(((FormSettings) this.settings).getText(status.toString()),
                        new String[] {"{cost}", "{entity}"},
                        new String[] {ValueFormatter.formatValue(entity.getCost()), entity.getName()}));
    }

    @Override
    protected void addButtons() {

    }
}
