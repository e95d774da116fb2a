// Stand-in for Minecraft's client play network handler; only passed along.
package net.minecraft;

public final class class_634 {}
