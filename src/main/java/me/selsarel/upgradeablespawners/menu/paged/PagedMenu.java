/*
 * Adds paging to Menu: a subclass reports an item count, and the entry slots from the registry
 * settings are filled with the slice of items for the current zero-based page. Paging is off while
 * getItemCount returns NO_PAGE, which skips onPaged, page clearing and filling. show, refresh and
 * the rebuild through buildContent each reach fillItems, which clears the page slots, calls
 * addItemAt for each item and adds navigation when there are two or more pages. Subclasses that
 * page must override addItemAt, and also addNavigation when there can be more than one page, since
 * the defaults throw.
 */
package me.selsarel.upgradeablespawners.menu.paged;

import java.util.concurrent.atomic.AtomicInteger;

import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public abstract class PagedMenu<M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>>
        extends Menu<M, S, V, T>
{
    /**
     * Zero-based; the title shows it plus one.
     */
    protected int pageIndex;

    public static final int NO_PAGE = -1;

    protected PagedMenu(@NotNull String mode, @NotNull AbstractPlayerData player)
    {
        this(mode, player, player);
    }

    protected PagedMenu(@NotNull String mode, @NotNull AbstractPlayerData player, @NotNull AbstractPlayerData viewer)
    {
        this(mode, player, viewer, true);
    }

    protected PagedMenu(@NotNull String mode, @NotNull AbstractPlayerData player, @NotNull AbstractPlayerData viewer, boolean canGoBack)
    {
        super(mode, player, viewer, canGoBack);
    }

    @Override
    public final void show()
    {
        // onPaged runs before Menu.show refreshes the menu and schedules the open.
        if (this.getItemCount() != NO_PAGE) this.onPaged();
        super.show();
    }

    protected final void refreshWithoutPaging()
    {
        // Skips this class's page clearing and refilling.
        super.refresh();
    }

    protected @NotNull IntSet getPager()
    {
        return this.getSettings().getEntrySlots();
    }

    protected void clearPageItems()
    {
        // The lambda always returns true, so handleSlot is called for every page slot.
        this.getPager().allMatch(slot -> { this.handleSlot(slot); return true; });
    }

    protected void onPaged()
    {
    }

    protected final int computeSlot(int index)
    {
        return index >= 0 ? (this.pageIndex + 1) * this.getPager().getCount(index) : -1;
    }

    protected int getItemCount()
    {
        return NO_PAGE;
    }

    protected final int getPageIndex()
    {
        return this.pageIndex;
    }

    protected final int getPageCount()
    {
        int size = this.getItemCount();
        int pages = this.getPager().size();
        // Ceiling division: 25 items over 10 slots gives (25 + 9) / 10 = 3. No items, NO_PAGE or
        // no slots give 1.
        return size >= 1 && pages != 0 ? (size + pages - 1) / pages : 1;
    }

    protected void addNavigation()
    {
        unsupported();
    }

    protected void onBuildFinished()
    {
    }

    @Override
    protected void buildContent()
    {
        this.buildStaticItems();
        this.buildControls();
        if (this.getItemCount() != NO_PAGE) this.fillItems();
        if (this.hasBack) this.setBackLabel(this.previous == null ? this.getMessages().getString("previous") : this.previous.getTitle().trim());
        this.onBuildFinished();
    }

    @Override
    protected final void handleEntry(int slot, T entry)
    {
        switch (entry.owner.type) {
            case REFRESH:
                // Page buttons keep the current page, any other refresh goes back to the first one.
                if (!entry.owner.key.startsWith("page_")) this.pageIndex = 0;
                // reloadPage only rebuilds while the menu is open.
                this.reloadPage();
                break;
            case ENTRY:
                this.reloadPage();
                break;
            default:
                super.handleEntry(slot, entry);
        }

    }

    protected final boolean hasNext()
    {
        int size = this.getPager().size();
        // True when items remain past this page: with 10 slots on page index 1, more than 20 items
        // are needed.
        return this.getItemCount() > this.pageIndex * size + size;
    }

    @Override
    public void load()
    {
        if (this.state == MenuState.OPEN) {
            // onPaged runs before the rebuild; Menu.load then reloads, and buildContent refills
            // this page.
            if (this.getItemCount() != NO_PAGE) this.onPaged();
            super.load();
        }
    }

    public final void reloadPage()
    {
        this.load();
    }

    @Override
    @NotNull
    public String getTitle()
    {
        // With page index 0 of 3 pages, {page} becomes 1 and {pages} becomes 3.
        return StringUtils.replaceEach(super.getTitle(), new String[]{"{page}", "{pages}"}, new String[]{String.valueOf(this.pageIndex + 1), String.valueOf(this.getPageCount())});
    }

    @Override
    public void refresh()
    {
        if (this.getItemCount() != NO_PAGE) this.clearPageItems();
        super.refresh();
        // fillItems refills the page after Menu.refresh has re-rendered the kept entries.
        this.fillItems();
    }

    protected void addItemAt(int slot, int index)
    {
        unsupported();
    }

    public static void unsupported()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    protected final void fillItems()
    {
        int size = this.getItemCount();
        if (size != NO_PAGE) {
            this.clearPageItems();
            IntSet pager = this.getPager();
            int start = pageIndex * pager.size();
            AtomicInteger index = new AtomicInteger(start);
            // Example: page index 2, 10 slots, 25 items. Indices 20 to 24 go into the first five
            // slots, then the lambda returns false and the remaining slots stay cleared.
            // AtomicInteger carries the counter through the lambda.
            pager.allMatch(slot -> { if (index.get() >= size) return false; else { this.addItemAt(slot, index.getAndIncrement()); return true; } });
            // Navigation is added only when the items span more than one page.
            if (this.getPageCount() > 1) this.addNavigation();
            this.onFilled();
        }

    }

    protected void onFilled()
    {
    }
}
