package com.torritia.client.model.armor;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The armour meshes: each is the humanoid armour shape (head, hat, body, arms, legs, grown by the
 * given deformation, baked 64×64) with the few pieces its armour adds, hung on the part they sit on.
 */
public final class IafArmorMeshes {
    private IafArmorMeshes() {}

    public static MeshDefinition iceScale(CubeDeformation deformation) {
        // Two short spikes swept back from the brow.
        return horns(humanoid(deformation), deformation, 1, 2);
    }

    public static MeshDefinition lightningScale(CubeDeformation deformation) {
        return horns(humanoid(deformation), deformation, 1, 4);
    }

    public static MeshDefinition fireScale(CubeDeformation deformation) {
        return horns(humanoid(deformation), deformation, 2, 3);
    }

    /** Dragonsteel: the scale armour's horns on plated shoulders. */
    public static MeshDefinition iceSteel(CubeDeformation deformation) {
        return horns(pauldrons(humanoid(deformation), deformation), deformation, 1, 2);
    }

    public static MeshDefinition lightningSteel(CubeDeformation deformation) {
        return horns(pauldrons(humanoid(deformation), deformation), deformation, 1, 4);
    }

    public static MeshDefinition fireSteel(CubeDeformation deformation) {
        return horns(pauldrons(humanoid(deformation), deformation), deformation, 2, 3);
    }

    public static MeshDefinition troll(CubeDeformation deformation) {
        // Thick hide pads on both shoulders.
        return pauldrons(humanoid(deformation), deformation);
    }

    public static MeshDefinition deathworm(CubeDeformation deformation) {
        MeshDefinition mesh = humanoid(deformation);
        // The worm's jaw worn as a hood, over the face.
        part(mesh, "head").addOrReplaceChild("hood",
                CubeListBuilder.create().texOffs(32, 32).addBox(-4.0F, -9.0F, -5.0F, 8, 3, 9, deformation),
                PartPose.ZERO);
        return mesh;
    }

    public static MeshDefinition seaSerpent(CubeDeformation deformation) {
        MeshDefinition mesh = humanoid(deformation);
        // A fin along the top of the head.
        part(mesh, "head").addOrReplaceChild("fin",
                CubeListBuilder.create().texOffs(40, 32).addBox(-0.5F, -12.0F, -3.0F, 1, 4, 8, deformation),
                PartPose.ZERO);
        return mesh;
    }

    public static MeshDefinition silver(CubeDeformation deformation) {
        return humanoid(deformation);
    }

    /** The humanoid armour shape; the hat is grown half a pixel more than the rest. */
    private static MeshDefinition humanoid(CubeDeformation deformation) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8, deformation),
                PartPose.ZERO);
        head.addOrReplaceChild("hat",
                CubeListBuilder.create().texOffs(32, 0).addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8, deformation.extend(0.5F)),
                PartPose.ZERO);
        root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8, 12, 4, deformation),
                PartPose.ZERO);
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4, 12, 4, deformation),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(40, 16).addBox(-1.0F, -2.0F, -2.0F, 4, 12, 4, deformation),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4, 12, 4, deformation),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4, 12, 4, deformation),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        return mesh;
    }

    private static MeshDefinition pauldrons(MeshDefinition mesh, CubeDeformation deformation) {
        part(mesh, "right_arm").addOrReplaceChild("right_pauldron",
                CubeListBuilder.create().texOffs(0, 32).addBox(-4.0F, -3.0F, -3.0F, 5, 3, 6, deformation),
                PartPose.ZERO);
        part(mesh, "left_arm").addOrReplaceChild("left_pauldron",
                CubeListBuilder.create().texOffs(0, 32).addBox(-1.0F, -3.0F, -3.0F, 5, 3, 6, deformation),
                PartPose.ZERO);
        return mesh;
    }

    /** A horn on each side of the head, {@code width} pixels thick and {@code length} long. */
    private static MeshDefinition horns(MeshDefinition mesh, CubeDeformation deformation, int width, int length) {
        PartDefinition head = part(mesh, "head");
        head.addOrReplaceChild("right_horn",
                CubeListBuilder.create().texOffs(24, 32).addBox(-4.0F - width, -8.0F, -1.0F, width, width, length, deformation),
                PartPose.ZERO);
        head.addOrReplaceChild("left_horn",
                CubeListBuilder.create().texOffs(24, 32).addBox(4.0F, -8.0F, -1.0F, width, width, length, deformation),
                PartPose.ZERO);
        return mesh;
    }

    private static PartDefinition part(MeshDefinition mesh, String name) {
        return mesh.getRoot().getChild(name);
    }
}
