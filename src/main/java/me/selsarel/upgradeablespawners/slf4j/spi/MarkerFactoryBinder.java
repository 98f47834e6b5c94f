package me.selsarel.upgradeablespawners.slf4j.spi;

import me.selsarel.upgradeablespawners.slf4j.IMarkerFactory;

public interface MarkerFactoryBinder {
   IMarkerFactory getMarkerFactory();

   String getMarkerFactoryClassStr();
}
