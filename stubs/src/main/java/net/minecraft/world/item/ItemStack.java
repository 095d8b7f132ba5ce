// Stand-in for Minecraft's ItemStack (host API, plain; not the real game).
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    /**
     * Count, then the item's registry id; an empty stack is a lone 0. Data components are not
     * carried.
     */
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.of((buffer, stack) -> {
                buffer.writeVarInt(stack.getCount());
                if (!stack.isEmpty()) {
                    buffer.writeUtf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                }
            }, buffer -> {
                int count = buffer.readVarInt();
                if (count <= 0) return EMPTY;
                Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .get(net.minecraft.resources.Identifier.parse(buffer.readUtf()))
                        .map(net.minecraft.core.Holder.Reference::value).orElse(null);
                return item == null ? EMPTY : new ItemStack(item, count);
            });
    /** A stack saved as {@code {id, count, components}}, each component written by its codec (one without a codec is not saved). */
    public static final com.mojang.serialization.Codec<ItemStack> CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public Object encode(ItemStack stack) {
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            tag.putString("id", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            tag.putInt("count", stack.getCount());
            net.minecraft.nbt.CompoundTag components = new net.minecraft.nbt.CompoundTag();
            stack.components.forEach((type, value) -> encodeComponent(components, type, value));
            if (!components.isEmpty()) tag.put("components", components);
            return tag;
        }

        @Override
        public ItemStack decode(Object data) {
            net.minecraft.nbt.CompoundTag tag = (net.minecraft.nbt.CompoundTag) data;
            Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(net.minecraft.resources.Identifier.parse(tag.getStringOr("id", "air"))).orElse(null);
            if (item == null) return EMPTY;
            ItemStack stack = new ItemStack(item, tag.getIntOr("count", 1));
            net.minecraft.nbt.CompoundTag components = tag.getCompoundOrEmpty("components");
            for (String name : components.keySet()) {
                net.minecraft.core.component.DataComponentType<?> type = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE
                        .getValue(net.minecraft.resources.Identifier.parse(name));
                if (type != null && type.codec() != null) stack.components.put(type, type.codec().decode(components.get(name)));
            }
            return stack;
        }
    };

    @SuppressWarnings("unchecked")
    private static <T> void encodeComponent(net.minecraft.nbt.CompoundTag components, net.minecraft.core.component.DataComponentType<T> type, Object value) {
        if (type.codec() != null) {
            components.put(net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(),
                    (net.minecraft.nbt.Tag) type.codec().encode((T) value));
        }
    }

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    /** Whether the stack shows the enchantment glint; the stand-in has no enchantments, so never. */
    public boolean hasFoil() {
        return false;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Uses up items, except for a creative player. */
    public void consume(int amount, net.minecraft.world.entity.LivingEntity user) {
        if (!(user instanceof net.minecraft.world.entity.player.Player player && player.isCreative())) shrink(amount);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    /** A stack of another item with this stack's count and components. */
    public ItemStack transmuteCopy(ItemLike other) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(other, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Data components set on this stack (the item's defaults are not modelled). */
    private final java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> components = new java.util.HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(net.minecraft.core.component.DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(net.minecraft.core.component.DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(net.minecraft.core.component.DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(net.minecraft.core.component.DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public boolean has(net.minecraft.core.component.DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Takes up to the amount off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    /** The attribute modifiers this stack gives in the slot. */
    public void forEachModifier(net.minecraft.world.entity.EquipmentSlot slot, java.util.function.BiConsumer<net.minecraft.core.Holder<
            net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        if (!isEmpty()) item.forEachModifier(slot, action);
    }

    public boolean isCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        return !isEmpty() && item.isCorrectToolForDrops(this, state);
    }

    /** As the item's properties set it. */
    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    /** An empty stack is no item's, as the game's empty stack is air. */
    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    /** The same item in the same number. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && (a.isEmpty() || isSameItemSameComponents(a, b));
    }

    /** The same item with the same components (a potion's contents, a name). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return Objects.equals(a.getItem(), b.getItem()) && a.components.equals(b.components);
    }

    /** The custom name, else the item name component, else the item's translated name. */
    public net.minecraft.network.chat.Component getHoverName() {
        net.minecraft.network.chat.Component name = get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
        if (name == null) name = get(net.minecraft.core.component.DataComponents.ITEM_NAME);
        if (name != null) return name;
        if (isEmpty()) return net.minecraft.network.chat.Component.translatable("block.minecraft.air");
        return item.getName(this);
    }

    /** Enchantments on this stack and their levels. */
    private final java.util.Map<net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> enchantments = new java.util.LinkedHashMap<>();

    /** Puts the enchantment on at the level, replacing a level it had. */
    public void enchant(net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** The enchantments on this stack with their levels. */
    public net.minecraft.world.item.enchantment.ItemEnchantments getEnchantments() {
        return new net.minecraft.world.item.enchantment.ItemEnchantments(enchantments);
    }
}
