/*
 * Box mesh with Cube's geometry, drawn with the cube2 texture.
 */
package com.jalnovan.theflashlite;

/** A box beside the road, second look. */
class Cube2 extends Cube {
    Cube2() {
        super(R.drawable.cube2);
    }
}
