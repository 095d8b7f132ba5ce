// Stand-in for Fabric API's AttachmentType (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

/** A kind of data kept per target (entity), with how it is saved, copied and first made. */
public final class AttachmentType<A> {
    private final Identifier identifier;
    private final Codec<A> persistenceCodec;
    private final boolean copyOnDeath;
    private final Supplier<A> initializer;

    AttachmentType(Identifier identifier, Codec<A> persistenceCodec, boolean copyOnDeath, Supplier<A> initializer) {
        this.identifier = identifier;
        this.persistenceCodec = persistenceCodec;
        this.copyOnDeath = copyOnDeath;
        this.initializer = initializer;
    }

    public Identifier identifier() {
        return identifier;
    }

    public Codec<A> persistenceCodec() {
        return persistenceCodec;
    }

    public boolean isPersistent() {
        return persistenceCodec != null;
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public Supplier<A> initializer() {
        return initializer;
    }
}
