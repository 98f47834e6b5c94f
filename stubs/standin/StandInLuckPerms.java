// Stand-in for the LuckPerms plug-in (not served by any registry here): the net.luckperms.api members this plug-in calls, over in-memory users.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.LuckPermsEvent;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilder;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.types.PermissionNode;
import net.luckperms.api.util.Tristate;

import org.bukkit.Bukkit;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Install under the name "LuckPerms". A user's nodes are the permissions of the stand-in player (as LuckPerms
 * serves the permissions of players); contexts are ignored. A change of a user's nodes is posted as a
 * UserDataRecalculateEvent to the subscribers. The API answers only the members this plug-in calls.
 */
public class StandInLuckPerms extends JavaPlugin {

    private final Map<UUID, User> users = new ConcurrentHashMap<>();
    private final List<Object[]> subscriptions = new CopyOnWriteArrayList<>();
    private final LuckPerms api = proxy(LuckPerms.class, (method, args) -> switch (method) {
        case "getEventBus" -> proxy(EventBus.class, (m, a) -> {
            // Only the event class and handler are recorded, and null is returned where LuckPerms
            // gives an EventSubscription.
            subscriptions.add(new Object[]{a[a.length - 2], a[a.length - 1]});
            return null;
        });
        case "getUserManager" -> proxy(UserManager.class, (m, a) -> switch (m) {
            case "getUser" -> Bukkit.getPlayer((UUID) a[0]) == null ? null : user((UUID) a[0]);
            case "loadUser" -> CompletableFuture.completedFuture(user((UUID) a[0]));
            // Nothing is stored: the future completes at once, unlike LuckPerms, which writes the
            // user to its storage.
            case "saveUser" -> CompletableFuture.completedFuture(null);
            case "getLoadedUsers" -> Bukkit.getOnlinePlayers().stream().map(p -> user(p.getUniqueId())).collect(Collectors.toSet());
            default -> throw new UnsupportedOperationException(m);
        });
        case "getServerName" -> "global";
        case "getNodeBuilderRegistry" -> proxy(NodeBuilderRegistry.class, (m, a) -> builder((String) a[0]));
        default -> throw new UnsupportedOperationException(method);
    });

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(LuckPerms.class, api, this, ServicePriority.Normal);
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private User user(UUID uuid) {
        return users.computeIfAbsent(uuid, id -> {
            StandInPlayer player = (StandInPlayer) Bukkit.getOfflinePlayer(id);
            Map<String, Boolean> permissionMap = new ConcurrentHashMap<>();
            CachedPermissionData permissionData = proxy(CachedPermissionData.class, (m, a) -> switch (m) {
                case "getPermissionMap" -> {
                    permissionMap.clear();
                    for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
                        permissionMap.put(info.getPermission(), info.getValue());
                    }
                    yield permissionMap;
                }
                // Never UNDEFINED, unlike LuckPerms, which gives UNDEFINED for a permission with
                // no node.
                case "checkPermission" -> Tristate.of(player.hasPermission((String) a[0]));
                default -> throw new UnsupportedOperationException(m);
            });
            CachedDataManager cachedData = proxy(CachedDataManager.class, (m, a) -> permissionData);
            User[] user = new User[1];
            NodeMap data = proxy(NodeMap.class, (m, a) -> {
                String key = ((Node) a[0]).getKey();
                switch (m) {
                    // The node's value and contexts are ignored, and SUCCESS is returned and an
                    // event posted even when nothing changed, where LuckPerms reports
                    // FAIL_ALREADY_HAS or FAIL_LACKS.
                    case "add" -> player.addPermission(key);
                    case "remove" -> player.removePermission(key);
                    default -> throw new UnsupportedOperationException(m);
                }
                recalculated(user[0]);
                return DataMutateResult.SUCCESS;
            });
            user[0] = proxy(User.class, (m, a) -> switch (m) {
                case "getUniqueId" -> id;
                case "getUsername" -> player.getName();
                case "data" -> data;
                case "getCachedData" -> cachedData;
                default -> throw new UnsupportedOperationException(m);
            });
            return user[0];
        });
    }

    @SuppressWarnings("unchecked")
    private void recalculated(User user) {
        UserDataRecalculateEvent event = proxy(UserDataRecalculateEvent.class, (m, a) -> switch (m) {
            case "getUser" -> user;
            case "getData" -> user.getCachedData();
            case "getLuckPerms" -> api;
            case "getEventType" -> UserDataRecalculateEvent.class;
            default -> throw new UnsupportedOperationException(m);
        });
        for (Object[] subscription : new ArrayList<>(subscriptions)) {
            if (((Class<?>) subscription[0]).isInstance(event)) {
                ((Consumer<LuckPermsEvent>) subscription[1]).accept(event);
            }
        }
    }

    private NodeBuilder<?, ?> builder(String key) {
        return proxy(NodeBuilder.class, (m, a) -> switch (m) {
            case "build" -> proxy(PermissionNode.class, (nm, na) -> switch (nm) {
                case "getKey", "getPermission" -> key;
                case "getValue" -> true;
                case "getType" -> NodeType.PERMISSION;
                // Nodes are equal by key alone; LuckPerms also compares value, contexts and
                // expiry.
                case "equals" -> na[0] instanceof Node && key.equals(((Node) na[0]).getKey());
                case "hashCode" -> key.hashCode();
                case "toString" -> key;
                default -> throw new UnsupportedOperationException(nm);
            });
            case "withContext", "value" -> builder(key);
            default -> throw new UnsupportedOperationException(m);
        });
    }

    private interface Answer {
        Object answer(String method, Object[] args) throws Throwable;
    }

    private static <T> T proxy(Class<T> type, Answer answer) {
        InvocationHandler handler = (proxy, method, args) -> {
            Object[] arguments = Objects.requireNonNullElse(args, new Object[0]);
            if (method.getDeclaringClass() == Object.class && type != PermissionNode.class) {
                return switch (method.getName()) {
                    case "equals" -> proxy == arguments[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> "StandIn" + type.getSimpleName();
                };
            }
            return answer.answer(method.getName(), arguments);
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
