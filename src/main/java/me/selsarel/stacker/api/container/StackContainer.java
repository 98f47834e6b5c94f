/*
 * Declares no methods, so it serves only as a shared marker type.
 */
package me.selsarel.stacker.api.container;

public interface StackContainer {
}
