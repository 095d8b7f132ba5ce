// Stand-in for Fabric API's AttachmentRegistry (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private AttachmentRegistry() {
    }

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> setup) {
        Builder<A> builder = new Builder<>();
        setup.accept(builder);
        AttachmentType<A> type = new AttachmentType<>(id, builder.codec, builder.copyOnDeath, builder.initializer);
        if (TYPES.putIfAbsent(id, type) != null) throw new IllegalArgumentException("Attachment type " + id + " is already registered");
        return type;
    }

    public static AttachmentType<?> get(Identifier id) {
        return TYPES.get(id);
    }

    /** Every registered type, in registration order (what saving a target walks). */
    public static java.util.Collection<AttachmentType<?>> all() {
        return java.util.Collections.unmodifiableCollection(TYPES.values());
    }

    public static final class Builder<A> {
        private Codec<A> codec;
        private boolean copyOnDeath;
        private Supplier<A> initializer;

        private Builder() {
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }
    }
}
