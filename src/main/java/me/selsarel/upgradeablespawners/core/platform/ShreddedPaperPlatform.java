/*
 * Paper behaviour reused unchanged, with only the reported server type and name set to
 * ShreddedPaper.
 */
package me.selsarel.upgradeablespawners.core.platform;

public class ShreddedPaperPlatform extends PaperPlatform {

    @Override
    public ServerType getType() {
        return ServerType.SHREDDEDPAPER;
    }

    @Override
    public String getName() {
        return "ShreddedPaper";
    }
}
