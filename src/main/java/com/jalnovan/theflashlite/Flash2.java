/*
 * Upright quad mesh facing the viewer, drawn with the flash2 texture.
 */
package com.jalnovan.theflashlite;

/** A second flash of light, an upright sprite facing the viewer. */
class Flash2 extends Mesh {
    Flash2() {
        super(UPRIGHT, R.drawable.flash2);
    }
}
