/*
 * Flat quad mesh with the road_lines texture, the same shape as Road.
 */
package com.jalnovan.theflashlite;

/** The road lines, a flat strip over the road. */
class RoadLines extends Mesh {
    RoadLines() {
        super(FLAT, R.drawable.road_lines);
    }
}
