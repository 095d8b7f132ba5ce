// Stand-in for Blaze3D's RenderPipeline (host API, plain; not the real game).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
