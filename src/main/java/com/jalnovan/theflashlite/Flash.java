/*
 * Upright quad mesh facing the viewer, drawn with the flash texture.
 */
package com.jalnovan.theflashlite;

/** A flash of light, an upright sprite facing the viewer. */
class Flash extends Mesh {
    Flash() {
        super(UPRIGHT, R.drawable.flash);
    }
}
