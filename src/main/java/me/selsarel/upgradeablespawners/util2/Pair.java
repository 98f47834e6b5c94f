package me.selsarel.upgradeablespawners.util2;

import java.util.Objects;

import me.coley.recaf.metadata.InsnComment;

import org.jetbrains.annotations.NotNull;

public class Pair<K, V> {
    private final K key;
    private final V value;

    /**
     * Key must be non-null; value may be null.
     */
    public Pair(@NotNull K key, V value) {
        this.key = Objects.requireNonNull(key, "key required");
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Pair) {
            Pair other = (Pair) o;
            return other.key.equals(key) && Objects.equals(other.value, value);
        }

        return false;
    }

    @Override
    @InsnComment(At_0 = "ADTmFWbxN0bHBTdqR3UY5mTnxWT3lkaOp3ZE5EMRRlT5VVMalDR6B1QxVDVk1mbSpEd0QVN")
    public int hashCode() {
        // Uses the same two fields as equals, so equal pairs hash alike.
        return Objects.hash(this.key, this.value);
    }

    @NotNull
    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
