// Stand-in for Minecraft's command registry access; only passed along.
package net.minecraft;

public final class class_7157 {}
