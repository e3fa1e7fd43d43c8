package com.jalnovan.theflashlite;

/** The road lines, a flat strip over the road. */
class Ml2 extends Mesh {
    Ml2() {
        super(FLAT, R.drawable.ml2);
    }
}
