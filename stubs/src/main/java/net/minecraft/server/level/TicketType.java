// Stand-in for Minecraft's TicketType (host API, plain; not the real game): only the types the mod names.
package net.minecraft.server.level;

/** Why chunks are kept loaded; a timeout of 0 keeps them until the ticket is removed. */
public record TicketType(String name, long timeout) {
    public static final TicketType DRAGON = new TicketType("dragon", 0L);
}
