/*
 * Base for messages exchanged between servers over Redis, carrying a sender name, an optional
 * target server and a typed payload. Outgoing messages read the sender name from the plugin
 * config. The JSON constructor restores only the routing fields and leaves the payload null.
 * toJson writes the routing fields under "server", and isTargetServer decides on receipt whether
 * this server acts.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler;

import com.google.gson.JsonObject;

import me.selsarel.upgradeablespawners.util2.JsonHelper;
import me.selsarel.upgradeablespawners.core2.PluginCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RedisMessage<V> {
  protected final transient V payload;
  protected String serverName;
  @Nullable
  protected String target;

  public RedisMessage(V payload) {
    this(null, payload);
  }

  public RedisMessage(@Nullable String server, V payload) {
    this.payload = payload;
    this.target = server;
    this.serverName = PluginCore.getInstance().getService().getConfig().getServerName();
  }

  /**
   * Expects the "server" object that toJson produces, not the whole message.
   */
  public RedisMessage(@NotNull JsonObject serverObj) {
    this.target = JsonHelper.getString(serverObj, "target");
    this.serverName = serverObj.get("sender").getAsString();
    this.payload = null;
  }

  @NotNull
  public JsonObject toJson() {
    JsonObject obj = new JsonObject();
    JsonObject serverObj = new JsonObject();
    serverObj.addProperty("sender", this.serverName);
    serverObj.addProperty("target", this.target);
    obj.add("server", serverObj);

    return obj;
  }

  /**
   * Check if the message is for our server or not.
   *
   * @return Whether or not the message is for our server.
   */
  public boolean isTargetServer() {
    String serverName = PluginCore.getInstance().getService().getConfig().getServerName();
    // With local name "a": sender "b" and target null gives true, sender "a" and target null gives
    // false, and target "a" gives true whatever the sender.
    return (!serverName.equals(this.getServerName()) && this.target == null) || serverName.equals(this.target);
  }

  public String getServerName() {
    return this.serverName;
  }

  public final V getPayload() {
    return this.payload;
  }
}
