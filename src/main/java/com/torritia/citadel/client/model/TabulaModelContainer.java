package com.torritia.citadel.client.model;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * A Tabula model as read from its JSON file: the texture size and a tree of cubes. A pose file has
 * the same form and may list only the cubes it turns, each with just a name and a rotation.
 *
 * @param cubes the root cubes
 */
public record TabulaModelContainer(String name, int textureWidth, int textureHeight, List<Cube> cubes) {

    /**
     * One cube: pivot ({@code position}) and box corner ({@code offset}) in model pixels, rotation
     * in degrees, box size and texture offset; absent arrays read as zeros.
     */
    public record Cube(String name, @Nullable float[] position, @Nullable float[] rotation, @Nullable float[] offset,
                       @Nullable int[] dimensions, @Nullable int[] textureOffset, @Nullable List<Cube> children) {

        public float position(int axis) {
            return position == null ? 0.0F : position[axis];
        }

        public float rotation(int axis) {
            return rotation == null ? 0.0F : rotation[axis];
        }

        public float offset(int axis) {
            return offset == null ? 0.0F : offset[axis];
        }

        public int dimension(int axis) {
            return dimensions == null ? 0 : dimensions[axis];
        }

        public int textureOffset(int axis) {
            return textureOffset == null ? 0 : textureOffset[axis];
        }

        public List<Cube> childList() {
            return children == null ? List.of() : children;
        }
    }
}
