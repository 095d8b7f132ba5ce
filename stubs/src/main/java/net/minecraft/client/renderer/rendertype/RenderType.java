// Stand-in for Minecraft's RenderType (host API, plain; not the real game).
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;
    private final RenderSetup state;

    public RenderType(String name, RenderSetup state) {
        this.name = name;
        this.state = state;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }
}
