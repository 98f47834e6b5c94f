/*
 * Wraps a ValueEditor in the "select_value" inventory menu. Building the controls just delegates
 * to the editor, which supplies the step, current and confirm buttons.
 */
package me.selsarel.upgradeablespawners.gui.value;

import java.util.function.Consumer;
import java.util.function.Function;

import me.selsarel.upgradeablespawners.core.menu.item.button.PredicateItem;
import me.selsarel.upgradeablespawners.core.gui.registry.basic.BasicRegistry;
import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;

public class ValueMenu extends InventoryMenu {
    private final ValueEditor<InventoryMenu, BasicRegistry, BaseItem, PredicateItem> editor;

    public ValueMenu(
            @NotNull AbstractPlayerData owner,
            Function<Double, String> formatter,
            Consumer<Double> callback,
            double value,
            boolean allowNegative) {

        super("select_value", owner);
        // Assigned before rebuild, the constructor's last step, because buildControls calls build
        // on this field.
        this.editor = new ValueEditor<>(this, formatter, callback, value, allowNegative);
        this.rebuild();
    }

    @Override
    protected void buildControls() {
        this.editor.build();
    }
}
