/*
 * Wraps one menu and exposes paging hooks for it; the defaults report no paging, delegate the
 * title, and throw UnsupportedOperationException for item and page callbacks until a subclass
 * overrides them.
 */
package me.selsarel.upgradeablespawners.menu.paged;

import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;

import org.jetbrains.annotations.NotNull;

public abstract class MenuPageHandler<M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>>
{
    protected final M menu;

    public MenuPageHandler(M menu)
    {
        this.menu = menu;
    }

    public boolean canClose()
    {
        return true;
    }

    public void onItemAdded(int slot, int index)
    {
        PagedMenu.unsupported();
    }

    @NotNull
    public String getTitle()
    {
        return this.menu.getTitle();
    }

    public final boolean openMenu()
    {
        // Shows the menu only when it is a FormMenu and reports whether it did; other menu types
        // are left to the caller.
        if (this.menu instanceof FormMenu) {
            this.menu.show();
            return true;
        } else {
            return false;
        }
    }

    public int getItemCount()
    {
        return PagedMenu.NO_PAGE;
    }

    public void onPaged()
    {
        PagedMenu.unsupported();
    }

    public abstract void build();
}
