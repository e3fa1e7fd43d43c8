/*
 * Flat ground quad mesh drawn with the road texture.
 */
package com.jalnovan.theflashlite;

/** A stretch of road, flat on the ground. */
class Road extends Mesh {
    Road() {
        super(FLAT, R.drawable.road);
    }
}
