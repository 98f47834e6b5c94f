/*
 * A concurrent key-value cache whose entries record their creation time; an entry counts as
 * expired once at least ttl whole seconds have passed. Each instance adds itself to a shared
 * static collection when constructed, which lets TtlCleanupTask sweep every live cache, and leaves
 * it on close. Removals through remove, removeAllKeys, close and cleanUp call the onRemove hook
 * for non-null values, while removeByValue and clear skip it. clear calls onClear, and so does a
 * cleanUp after which the size fell.
 */
package me.selsarel.upgradeablespawners.core.ttl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.selsarel.upgradeablespawners.core.util.DurationHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TtlCache<K, V> {

    /**
     * Shared by every instance; the concurrent queue lets the cleanup task iterate while caches
     * are created or closed on other threads.
     */
    private static final Collection<TtlCache<?, ?>> allCaches = new ConcurrentLinkedQueue<>();
    private final Map<K, TtlCache.Entry<V>> entries = new ConcurrentHashMap<>();
    private final int ttl;
    /**
     * A value below 1 means no size limit; see put.
     */
    private final int maxSize;

    public static Collection<TtlCache<?, ?>> getAllCaches() {
        return allCaches;
    }

    public final int size() {
        return entries.size();
    }

    public final Set<Map.Entry<K, TtlCache.Entry<V>>> getEntrySet() {
        return entries.entrySet();
    }

    public TtlCache(int ttl) {
        this(ttl, -1);
    }

    public TtlCache(int ttl, int maxSize) {
        this.ttl = ttl;
        this.maxSize = maxSize;
        allCaches.add(this);
    }

    public void removeByValue(@NotNull final V value) {
        Objects.requireNonNull(value, "value");
        entries.entrySet().removeIf((entry) -> value.equals(entry.getValue().getValue()));
    }

    public final void clear() {
        this.entries.clear();
        this.onClear();
    }

    @Nullable
    public final TtlCache.Entry<V> getEntry(K key) {
        return this.entries.get(key);
    }

    public V get(K key) {
        TtlCache.Entry<V> entry = this.entries.get(key);
        return entry == null ? null : entry.value;
    }

    public boolean containsKey(K key) {
        return this.entries.containsKey(key);
    }

    public final void close() {
        // Entries are removed first so onRemove runs for each one before the cache leaves the
        // shared collection.
        this.removeAllKeys();
        allCaches.remove(this);
    }

    /**
     * Keys are copied into a list first, so remove and its onRemove hook run once per key without
     * iterating the live key set.
     */
    public final void removeAllKeys() {
        (new ArrayList<>(this.entries.keySet())).forEach(this::remove);
    }

    public final V remove(K key) {
        TtlCache.Entry<V> entry = this.entries.remove(key);
        if (entry != null) {
            V value = entry.getValue();
            if (value != null) {
                this.onRemove(value);
            }

            return value;
        } else {
            return null;
        }
    }

    // When full, only existing keys may be replaced
    public final void put(K key, V value) {
        // With maxSize 2 and keys a and b present, put(c, ...) is silently dropped, while put(a,
        // ...) replaces a's entry with a fresh timestamp.
        if (this.maxSize < 1 || this.entries.size() < this.maxSize || this.entries.containsKey(key)) {
            this.entries.put(key, new TtlCache.Entry<>(value));
        }
    }

    protected void onRemove(V value) {
    }

    public boolean isExpired(TtlCache.Entry<V> entry) {
        // Compares whole seconds: with ttl 60, an entry 59.9 s old is kept and one 60 s old is
        // expired.
        return DurationHelper.secondsSince(entry.timestamp) >= this.ttl;
    }

    protected void onClear() {
    }

    public final void cleanUp() {
        int sizeBefore = this.size();
        // Expired keys are collected into a list before removal so each goes through remove and
        // its onRemove hook.
        this.entries.entrySet().stream().filter((entry) -> {
            return this.isExpired(entry.getValue());
        }).map(Map.Entry::getKey).toList().forEach(this::remove);
        if (sizeBefore > this.size()) {
            this.onClear();
        }

    }

    public static class Entry<V> {
        /**
         * Epoch milliseconds at construction; put always builds a new Entry, so putting a key
         * again restarts its lifetime.
         */
        private final long timestamp;
        private final V value;

        public V getValue() {
            return this.value;
        }

        public Entry(V value) {
            this.value = value;
            this.timestamp = System.currentTimeMillis();
        }
    }
}
