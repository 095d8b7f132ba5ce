// Stand-in launcher (host's part, plain; not the real game): applies the mod's mixin configs as Fabric Loader does, as a Java agent.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * {@code -javaagent:host-stubs.jar}: before the game's classes load, reads the mixin configs that
 * fabric.mod.json lists, selects them for the client side when its client entry point is on the class
 * path (the server side otherwise), and runs every class of the game, the loader and the mod through the
 * Mixin transformer as it loads. A mixin that does not apply stops the JVM, as it stops the game.
 * The Mixin service (class bytes and classes from the class path) is this class's {@link Service}.
 */
public final class MixinAgent implements ClassFileTransformer {
    /** Packages that go through the transformer: the game, the loader and its API, and the mod. */
    private static final List<String> TRANSFORMED = List.of("net/minecraft/", "com/mojang/", "net/fabricmc/", "com/torritia/");
    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        JsonObject meta;
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("No fabric.mod.json on the class path");
            meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        MixinBootstrap.init();
        // Fabric Loader takes the side from the launcher that started the game. This stub instead
        // picks the client side when any class named by a client entry point is found on the class
        // path, and the server side otherwise.
        boolean client = false;
        JsonObject entrypoints = meta.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has("client")) {
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                client |= ClassLoader.getSystemResource(name.replace('.', '/') + ".class") != null;
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        // Fabric Loader treats the mixins array as optional and adds an object entry only when its
        // environment matches the side. This stub needs the array to be present and adds every
        // config, ignoring environment.
        for (JsonElement config : meta.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        Service service = (Service) MixinService.getService();
        instrumentation.addTransformer(new MixinAgent(service.factory().createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || TRANSFORMED.stream().noneMatch(name::startsWith)) return null;
        try {
            byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            return out == bytes ? null : out;
        } catch (Throwable e) {
            System.out.flush();
            System.err.println("[launcher] mixin failed on " + name.replace('/', '.') + ": the start stops, as in the game");
            e.printStackTrace();
            System.err.flush();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }

    /** The Mixin service of the stand-in: classes and their bytes from the system class loader, properties in a map. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IClassTracker, IGlobalPropertyService {
        private final Map<String, Object> properties = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        IMixinTransformerFactory factory() {
            return getInternal(IMixinTransformerFactory.class);
        }

        @Override
        public String getName() {
            return "Stand-in";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return null;
        }

        @Override
        public IClassTracker getClassTracker() {
            return this;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of();
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return ClassLoader.getSystemResourceAsStream(name);
        }

        @Override
        @Deprecated
        public java.net.URL[] getClassPath() {
            return new java.net.URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            return Class.forName(name, true, ClassLoader.getSystemClassLoader());
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return findClass(name, initialize);
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in).accept(node, readerFlags);
                return node;
            }
        }

        @Override
        public void registerInvalidClass(String name) {
        }

        @Override
        public boolean isClassLoaded(String name) {
            return false;
        }

        @Override
        public String getClassRestrictions(String name) {
            return "";
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) properties.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            properties.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) properties.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = properties.get(((Key) key).name());
            return value == null ? defaultValue : value.toString();
        }
    }
}
