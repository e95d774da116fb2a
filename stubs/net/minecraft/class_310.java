// Stand-in for Minecraft's game client; only passed along.
package net.minecraft;

public final class class_310 {}
