/*
 * SLF4J binding contract exposing a marker factory and its class name as text.
 */
package me.selsarel.upgradeablespawners.slf4j.spi;

import org.slf4j.IMarkerFactory;

public interface MarkerFactoryBinder {
   IMarkerFactory getMarkerFactory();

   String getMarkerFactoryClassStr();
}
