// Stand-in for Minecraft's CameraType (host API, plain; not the real game).
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }

    /** The next view, as the camera key steps through them. */
    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }
}
