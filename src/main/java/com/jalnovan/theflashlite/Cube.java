/*
 * Box-shaped mesh with the cube texture; subclasses can pass another texture.
 */
package com.jalnovan.theflashlite;

/** A box beside the road. */
class Cube extends Mesh {
    Cube() {
        this(R.drawable.cube);
    }

    Cube(int resourceId) {
        super(BOX, resourceId);
    }
}
