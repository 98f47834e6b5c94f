package me.selsarel.upgradeablespawners.slf4j.spi;

import me.selsarel.upgradeablespawners.slf4j.ILoggerFactory;

public interface LoggerFactoryBinder {
   ILoggerFactory getLoggerFactory();

   String getLoggerFactoryClassStr();
}
