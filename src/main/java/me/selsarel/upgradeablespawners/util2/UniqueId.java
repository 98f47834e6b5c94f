package me.selsarel.upgradeablespawners.util2;

import java.io.Serializable;

import me.selsarel.upgradeablespawners.core.api.access.CacheAccess;
import me.selsarel.upgradeablespawners.core.ttl.storage.RedisPublishable;
import me.selsarel.upgradeablespawners.core2.PluginCore;

/**
 * 128-bit id: the upper 48 bits of the high half hold a timestamp, and its low 16 bits plus the
 * whole low half form an 80-bit counter.
 */
public class UniqueId implements Serializable, Comparable, CacheAccess {
  private static final long serialVersionUID = -3563159514112487717L;
  private static final long HIGH_MASK = 0xffffffffffff0000L;
  private static final long LOW_MASK = 0xffffL;
  private long mostSignificantBits;
  private long leastSignificantBits;

  public UniqueId() {
  }

  /**
   * Constructs a unique id
   */
  public UniqueId(long mostSignificantBits, long leastSignificantBits) {
    this.mostSignificantBits = mostSignificantBits;
    this.leastSignificantBits = leastSignificantBits;
  }

  public long getMostSignificantBits() {
    return mostSignificantBits;
  }

  public long getLeastSignificantBits() {
    return leastSignificantBits;
  }

  /**
   * @return timestamp kept in the upper 48 bits of the most significant half
   */
  public long getTimestamp() {
    return this.mostSignificantBits >>> 16;
  }

  public byte[] toBytes() {
    byte[] bytes = new byte[16];
    for (int i = 0; i < 8; i++) {
      // Big-endian: byte 0 is the top byte of the high half, and bytes 8 to 15 come from the low
      // half.
      bytes[i] = (byte) ((this.mostSignificantBits >> 8 * (7 - i)) & 0xFF);
    }

    for (int i = 8; i < 16; i++) {
      bytes[i] = (byte) ((this.leastSignificantBits >> 8 * (15 - i)) & 0xFF);
    }

    return bytes;
  }

  public UniqueId increment() {
    long newLeastSigBits;
    // -1L is the only low half whose increment wraps.
    if (this.leastSignificantBits != -1L) {
      newLeastSigBits = this.leastSignificantBits + 1L;
      return new UniqueId(this.mostSignificantBits, newLeastSigBits);
    }

    // overflow carries into the low 16 bits of the most significant half, which wrap to 0 when full
    if ((this.mostSignificantBits & LOW_MASK) != LOW_MASK) {
      // Low half -1 with counter bits 0x0005 gives counter bits 0x0006 and low half 0.
      return new UniqueId(this.mostSignificantBits + 1L, 0L);
    }

    newLeastSigBits = this.mostSignificantBits & HIGH_MASK;
    return new UniqueId(newLeastSigBits, 0L);
  }

  @Override
  public int hashCode() {
    long hilo = this.mostSignificantBits ^ this.leastSignificantBits;
    // Same folding as java.util.UUID: XOR both halves, then XOR the two 32-bit words.
    return ((int) (hilo >> 32)) ^ (int) hilo;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    UniqueId other = (UniqueId) o;
    return mostSignificantBits == other.mostSignificantBits && leastSignificantBits == other.leastSignificantBits;
  }

  /**
   * @param input to parse
   */
  public static UniqueId parse(String input) {
    return RedisPublishable.parseId(input);
  }

  public static UniqueId next() {
    return PluginCore.getInstance().getRegistry().nextId();
  }

  public int compare(UniqueId other) {
    // Signed comparison, so ids whose high half is negative sort before all others.
    return this.mostSignificantBits < other.mostSignificantBits ? -1 : this.mostSignificantBits > other.mostSignificantBits ? 1 : this.leastSignificantBits < other.leastSignificantBits ? -1 : this.leastSignificantBits > other.leastSignificantBits ? 1 : 0;
  }

  @Override
  public String toString() {
    // Fields at offsets 0, 10 and 18 with 10, 8 and 8 characters fill all 26.
    final char[] chars = new char[26];
    RedisPublishable.writeDigits(chars, this.getTimestamp(), 10, 0);
    // Joins the low 16 bits of the high half with the top 24 bits of the low half into one 40-bit
    // value.
    RedisPublishable.writeDigits(chars, ((this.mostSignificantBits & LOW_MASK) << 24) | (this.leastSignificantBits >>> 40), 8, 10);
    RedisPublishable.writeDigits(chars, this.leastSignificantBits, 8, 18);
    return new String(chars);
  }

  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException for anything that is not a UniqueId.
    return this.compare((UniqueId) o);
  }
}
