/*
 * Box mesh with Cube's geometry, drawn with the cube3 texture.
 */
package com.jalnovan.theflashlite;

/** A box beside the road, third look. */
class Cube3 extends Cube {
    Cube3() {
        super(R.drawable.cube3);
    }
}
