// Stand-in for Minecraft's CommandBuildContext (host API, plain; not the real game).
package net.minecraft.commands;

/** The registries commands are built against; nothing here reads them. */
public interface CommandBuildContext {
}
