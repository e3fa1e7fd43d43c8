/*
 * Builds textured geometry from lists of quads. The constructor turns each four-corner quad into
 * two triangles, and copies positions and fixed corner texture coordinates into direct float
 * buffers. loadGLTexture must run with a current GL context before draw, because it fills in the
 * texture name that draw binds; until then draw binds name 0. draw points GL at both buffers and
 * issues a single triangle draw. The static BOX, FLAT and UPRIGHT arrays are the shapes that
 * subclasses pass in.
 */
package com.jalnovan.theflashlite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured shape made of quads, the mechanics that every scene object shares. Each quad is four
 * corners (bottom left, bottom right, top right, top left) and is drawn as two triangles with the
 * whole texture stretched over it.
 */
class Mesh {

    /** A box from -1 to 1 on every axis: front, back, left, right, top and bottom faces. */
    static final float[] BOX = {
            -1, -1,  1,   1, -1,  1,   1,  1,  1,  -1,  1,  1,
             1, -1, -1,  -1, -1, -1,  -1,  1, -1,   1,  1, -1,
            -1, -1, -1,  -1, -1,  1,  -1,  1,  1,  -1,  1, -1,
             1, -1,  1,   1, -1, -1,   1,  1, -1,   1,  1,  1,
            -1,  1,  1,   1,  1,  1,   1,  1, -1,  -1,  1, -1,
            -1, -1, -1,   1, -1, -1,   1, -1,  1,  -1, -1,  1,
    };
    /** A flat rectangle in the x–z plane, from -1 to 1 on both axes, its far end on top. */
    static final float[] FLAT = {-1, 0, 1,   1, 0, 1,   1, 0, -1,  -1, 0, -1};
    /** An upright rectangle in the x–y plane facing the viewer, from -1 to 1 on both axes. */
    static final float[] UPRIGHT = {-1, -1, 0,   1, -1, 0,   1, 1, 0,  -1, 1, 0};

    // Corners of a triangle pair, as indices into a quad's four corners.
    private static final int[] TRIANGLES = {0, 1, 2, 0, 2, 3};
    // Texture coordinates of the four corners; t runs down the bitmap.
    private static final float[] CORNER_TEXTURE = {0, 1,  1, 1,  1, 0,  0, 0};

    private final int resourceId;
    private final int vertexCount;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    private final int[] textures = new int[1];

    Mesh(float[] quads, int resourceId) {
        this.resourceId = resourceId;
        // Each quad takes 12 floats and becomes 6 vertices: BOX's 72 floats give 6 quads and 36
        // vertices, and FLAT's 12 give 6. The integer division drops any trailing floats that
        // don't fill a whole quad.
        vertexCount = quads.length / 12 * TRIANGLES.length;
        float[] vertices = new float[vertexCount * 3];
        float[] texture = new float[vertexCount * 2];
        for (int i = 0; i < vertexCount; i++) {
            int corner = TRIANGLES[i % TRIANGLES.length];
            // Vertex i belongs to quad i/6, and TRIANGLES picks which of that quad's corners it
            // is; for example, i=8 is quad 1, corner 2, read from float offset (4+2)*3=18.
            System.arraycopy(quads, (i / TRIANGLES.length * 4 + corner) * 3, vertices, i * 3, 3);
            // Every quad gets the same corner coordinates, so each face shows the whole bitmap.
            System.arraycopy(CORNER_TEXTURE, corner * 2, texture, i * 2, 2);
        }
        vertexBuffer = directBuffer(vertices);
        textureBuffer = directBuffer(texture);
    }

    // GL reads from native memory, so like GLRenderer's buffers these are direct and native-order.
    private static FloatBuffer directBuffer(float[] values) {
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(values.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuf.asFloatBuffer();
        buffer.put(values);
        // put advanced the position to the end; resetting it to 0 makes GL read the buffer from
        // its start.
        buffer.position(0);
        return buffer;
    }

    public void loadGLTexture(GL10 gl, Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // The generated name lands in textures[0], which draw binds later; calling this again
        // makes a new texture and replaces the name.
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        // Shrunk texels use nearest sampling and enlarged ones are blended linearly.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // texImage2D has already copied the pixels into GL, so the Java bitmap can be freed here.
        bitmap.recycle();
    }

    // GLRenderer enables the vertex and texture-coordinate arrays once, at surface setup.
    public void draw(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        // vertexCount counts vertices rather than triangles, which is what glDrawArrays expects.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
    }
}
