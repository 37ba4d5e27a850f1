/*
 * Marker interface that adds no members beyond those inherited from IModel.
 */
package com.solnonia.hos.model;

public interface IFields extends IModel {
}
