/*
 * Stand-in for Fabric's Kit type (io.fabric.sdk.android:fabric), which no registry serves:
 * the base of what Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
