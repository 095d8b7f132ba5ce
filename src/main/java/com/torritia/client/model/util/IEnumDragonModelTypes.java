/*
 * Lets an enum constant report its model type as a string.
 */
package com.torritia.client.model.util;

public interface IEnumDragonModelTypes {
    String getModelType();
}
