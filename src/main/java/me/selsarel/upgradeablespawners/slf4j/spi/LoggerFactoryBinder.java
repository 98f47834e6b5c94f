/*
 * SLF4J binding contract exposing a logger factory and its class name as text.
 */
package me.selsarel.upgradeablespawners.slf4j.spi;

import org.slf4j.ILoggerFactory;

public interface LoggerFactoryBinder {
   ILoggerFactory getLoggerFactory();

   String getLoggerFactoryClassStr();
}
