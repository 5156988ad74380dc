/*
 * Declares an empty class with no members and no behaviour.
 */
package net.mcreator.vampire.eventhandlers;

public class GrimoireRegistry {}
