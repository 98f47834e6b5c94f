// Stand-in for the Minecraft server's entity class (server internals, compile-only: named only as a Class literal).
package net.minecraft.world.entity;

public abstract class Entity {
}
