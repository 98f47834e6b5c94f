/*
 * Menu registry for Bedrock forms that adds a body text and a map of named text values to
 * ItemRegistry's buttons, label and slots. BedrockMenu.buildMenu fills the values with lowercased
 * keys, matching the lowercasing in hasValue and getText.
 */
package me.selsarel.upgradeablespawners.core.gui.registry.menu;

import java.util.Map;
import java.util.Objects;

import me.selsarel.upgradeablespawners.forms.component.AbstractFormButton;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.gui.bedrock.form.FormBase;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

import org.jetbrains.annotations.NotNull;

public class ContentMenu extends ItemRegistry<AbstractFormButton, FormBase> {
    public final String content;
    /**
     * Stored and returned as given; callers that change the returned map change this menu.
     */
    private final Map<String, String> values;

    public ContentMenu(String key, Map<String, AbstractFormButton> items, int slotCount, String label, boolean locked, String content, Map<String, String> values, IntSet entrySlots) {
        super(key, items, slotCount, label, locked, entrySlots);

        this.content = content;
        this.values = values;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public boolean hasValue(@NotNull String name) {
        return values.containsKey(StringUtil.toLowerCase(name));
    }

    @NotNull
    public String getText(@NotNull String name) {
        // Throws NullPointerException naming the value when it is absent, so call hasValue first
        // for optional values.
        return Objects.requireNonNull(values.get(StringUtil.toLowerCase(name)), "Value doesn't exist: " + name);
    }
}
