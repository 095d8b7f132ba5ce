/*
 * Lets an enum constant report its pose name as a string.
 */
package com.torritia.client.model.util;

public interface IEnumDragonPoses {
    String getPose();
}
