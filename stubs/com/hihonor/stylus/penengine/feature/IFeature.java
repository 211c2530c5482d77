/*
 * Stands in for the pen engine SDK's feature marker (com.hihonor.stylus.penengine.feature), which
 * the stroke estimate wrappers implement.
 */
package com.hihonor.stylus.penengine.feature;

public interface IFeature {
}
