/*
 * Upright quad mesh drawn with the sky texture, used as the backdrop.
 */
package com.jalnovan.theflashlite;

/** The sky, an upright backdrop facing the viewer. */
class Sky extends Mesh {
    Sky() {
        super(UPRIGHT, R.drawable.sky);
    }
}
