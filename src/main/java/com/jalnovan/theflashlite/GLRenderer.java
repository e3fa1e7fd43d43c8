/*
 * Renders an animated wallpaper scene of a sky, a scrolling three-piece road and two rows of
 * stretched cube towers, with road-line strips and flash sprites drawn over them without depth
 * testing. The wallpaper service calls onSurfaceCreated, which loads each drawable's texture and
 * sets blend, fog and depth state, then onSurfaceChanged, which sets the perspective projection,
 * then onDrawFrame once per frame. Each frame first steps a set of oscillating and wrapping
 * counters held in fields, then draws every object from an identity modelview using those
 * counters, so all motion is shared state advanced frame by frame. setParallax feeds a horizontal
 * shift that most objects add to their x translation, and an FPS count is logged about every five
 * seconds.
 */
package com.jalnovan.theflashlite;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLU;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

class GLRenderer implements GLWallpaperService.Renderer {

    private static final String TAG = "GLRenderer";
    /**
     * Horizontal parallax shift written by setParallax and added to the x translation of every
     * object except the sky and the two flashes that sit at z = +10.
     */
    private float xOffset;
    private final Context context;
    private Cube cube = new Cube();
    private Cube2 cube2 = new Cube2();
    private Cube3 cube3 = new Cube3();
    private Flash flash = new Flash();
    private Flash2 flash2 = new Flash2();
    private Road road = new Road();
    private Sky sky = new Sky();
    private RoadLines roadLines = new RoadLines();
    /**
     * Each xDir/yDir/zDir flag selects whether its paired xTrans/yTrans/zTrans value is rising (1)
     * or falling (0); onDrawFrame reads and updates them every frame.
     */
    int zDir=1;
    float zTrans=0;
    int zDir2=1;
    float zTrans2=0;
    int zDir3=1;
    float zTrans3=0;
    int zDir5=1;
    float zTrans5=0;
    int yDir=1;
    float yTrans=0;
    int yDir2=1;
    float yTrans2=0;
    int xDir=1;
    float xTrans=0;
    int xDir2=1;
    float xTrans2=0;
    int xDir3=1;
    float xTrans3=0;
    int xDir4=1;
    float xTrans4=0;
    int xDir5=1;
    float xTrans5=0;
    /**
     * Per-frame step for zTrans; zTrans2 and zTrans3 add it to their own bases, so at 0.3 they
     * move 1.1 and 0.8 units per frame.
     */
    float zDelta = 0.3f;
    float rDelta = 0.3f;
    /**
     * Spin angle in degrees for the last three road-line strips; it falls by 1.5 each frame with
     * no bound.
     */
    private float rquad;
    /**
     * Swing angle in degrees, bouncing between about -30 and 30, used to tilt flash2 and the first
     * three road-line strips.
     */
    private float rquad2;
    private long startTime;
    /**
     * fpsStartTime and numFrames count frames over the current logging window in onDrawFrame.
     */
    private long fpsStartTime;
    private long numFrames;
    /**
     * Index into fogMode; 0 selects GL_EXP, where FOG_START and FOG_END have no effect.
     */
    private int fogFilter = 0;
    private int[] fogMode = {GL10.GL_EXP, GL10.GL_EXP2, GL10.GL_LINEAR};
    private float[]   fogColor = {0.1f, 0.1f , 0.1f, 1.0f};
    private float[] lightAmbient = {1.0f, 1.0f, 1.0f, 1.0f};
    private float[] lightDiffuse = {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * The fourth component of 1 makes this a positional light at z = -2 rather than a directional
     * one.
     */
    private float[] lightPosition = {0, 0, -2, 1};


    /**
     * Direct buffers holding copies of the arrays above, in the form glFogfv and the other glXxxfv
     * calls take.
     */
    private FloatBuffer fogColorBuffer;
    private FloatBuffer lightAmbientBuffer;
    private FloatBuffer lightDiffuseBuffer;
    private FloatBuffer lightPositionBuffer;


    private int rDir;
    /**
     * Starts at 0, so on the first frame rquad2 moves down and the swing begins toward -30.
     */
    private int rDir2;
    GLRenderer(Context context) {
        this.context = context;

        // GL reads these arrays from native memory, so each buffer is direct, in native byte
        // order, sized 4 bytes per float, and rewound to position 0 so GL starts at the first
        // element.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(lightAmbient.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        lightAmbientBuffer = byteBuf.asFloatBuffer();
        lightAmbientBuffer.put(lightAmbient);
        lightAmbientBuffer.position(0);

        byteBuf = ByteBuffer.allocateDirect(lightDiffuse.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        lightDiffuseBuffer = byteBuf.asFloatBuffer();
        lightDiffuseBuffer.put(lightDiffuse);
        lightDiffuseBuffer.position(0);

        byteBuf = ByteBuffer.allocateDirect(lightPosition.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        lightPositionBuffer = byteBuf.asFloatBuffer();
        lightPositionBuffer.put(lightPosition);
        lightPositionBuffer.position(0);

        byteBuf = ByteBuffer.allocateDirect(fogColor.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        fogColorBuffer = byteBuf.asFloatBuffer();
        fogColorBuffer.put(fogColor);
        fogColorBuffer.position(0);


        // Drawables are built here without a GL context; their textures are loaded only once a
        // context exists, in onSurfaceCreated.
        cube = new Cube();
        cube2 = new Cube2();
        cube3 = new Cube3();
        flash = new Flash();
        flash2 = new Flash2();
        road = new Road();
        sky = new Sky();
        roadLines = new RoadLines();



    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // This callback runs again whenever the surface is recreated, so every drawable's texture
        // is loaded again into the current context.
        cube.loadGLTexture(gl, this.context);
        cube2.loadGLTexture(gl, this.context);
        cube3.loadGLTexture(gl, this.context);
        flash.loadGLTexture(gl, this.context);
        flash2.loadGLTexture(gl, this.context);
        road.loadGLTexture(gl, this.context);
        sky.loadGLTexture(gl, this.context);
        roadLines.loadGLTexture(gl, this.context);

        startTime = System.currentTimeMillis();
        fpsStartTime = startTime;
        numFrames = 0;
        // Fragments with alpha exactly 0 are discarded before they reach the depth buffer, so
        // transparent parts of sprites do not hide what is drawn after them.
        GLES10.glEnable(GL10.GL_ALPHA_TEST);
        GLES10.glAlphaFunc(GL10.GL_GREATER,  0.0f);
        gl.glEnable(GL10.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha colors; a texel with
        // alpha 1 fully replaces the pixel behind it.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Enables the vertex and texture-coordinate arrays that the drawables' array-based draw
        // calls read.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        // With GL_EXP the fog factor is e^(-density·distance): an object 100 units away keeps
        // e^-1, about 37 percent of its color, and takes 63 percent of fogColor.
        gl.glFogf(GL10.GL_FOG_MODE, fogMode[fogFilter]);
        gl.glFogfv(GL10.GL_FOG_COLOR, fogColorBuffer);
        gl.glFogf(GL10.GL_FOG_DENSITY, 0.01f);
        gl.glHint(GL10.GL_FOG_HINT, GL10.GL_FASTEST);
        gl.glFogf(GL10.GL_FOG_START, 1.0f);
        gl.glFogf(GL10.GL_FOG_END, 2.0f);
        gl.glEnable(GL10.GL_FOG);
        // Requests perspective-correct texture interpolation, which matters for the long road and
        // road-line strips seen at steep angles.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if(height == 0) { 						//Prevent A Divide By Zero By
			height = 1; 						//Making Height Equal One
		}


		// Viewport covers the whole surface; it is reset on every size change because the surface
		// dimensions can change.
		gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION); 	//Select The Projection Matrix
		gl.glLoadIdentity(); 				//Reset The Projection Matrix

		//Calculate The Aspect Ratio Of The Window
		float ratio = (float) width / height;

		// 80 degree vertical field of view, near plane 1 and far plane 100; a 1080 x 1920 surface
		// gives ratio 0.5625. Objects whose origin starts past 100, such as the third road copy at
		// -124, come into range only after zTrans has advanced them.
		GLU.gluPerspective(gl, 80.0f, ratio, 1.0f, 100.0f);
    }


    @Override
    public void onDrawFrame(GL10 gl) {

        // Fog mode is applied again each frame so a change to fogFilter takes effect without
        // recreating the surface.
        gl.glFogf(GL10.GL_FOG_MODE, fogMode[fogFilter]);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);

        // zTrans5 bounces between -5 and 5 in steps of 0.5: at 5 the first block flips zDir5 to 0
        // and the second block steps down in the same frame, while at -5 the second block only
        // flips zDir5 back to 1, so the value rests one frame at the bottom.
        if(zDir5==1 && zTrans5< 5) {
            zTrans5+=0.5f;
        } else {
            zDir5=0;
        }
        if(zDir5==0 && zTrans5> -5) {
            zTrans5-=0.5f;
        } else {
            zDir5=1;
        }
        // Grows without bound in the negative direction; glRotatef accepts any angle, so wrapping
        // is not needed for the rotation itself.
        rquad-=1.5f;
        // Same two-block bounce as zTrans5, between -30 and 30 degrees in 0.5 degree steps.
        if(rDir2==1 && rquad2 < 30) {
            rquad2+=0.5f;
        } else {
            rDir2=0;
        }
        if(rDir2==0 && rquad2 > -30) {
            rquad2-=0.5f;
        } else {
            rDir2=1;
        }
        // zDir is never changed, so zTrans climbs by zDelta and snaps back to 0 once it reaches
        // 60. Road copies and tower rows are laid out 60 units apart, so after the snap each copy
        // stands where its neighbour stood, keeping the scroll continuous; changing the 60 means
        // changing that spacing too.
        if(zDir==1 && zTrans < 60) {
            zTrans+=zDelta;
        } else {
            zTrans=0.0f;
        }
        // Road-line set moved by zTrans2 steps 1.1 per frame, so it wraps after about 55 frames,
        // faster than the road beneath it.
        if(zDir2==1 && zTrans2 < 60) {
            zTrans2+=0.8f + zDelta;
        } else {
            zTrans2=0.0f;
        }
        // Second road-line set steps 0.8 per frame and wraps after about 75 frames.
        if(zDir3==1 && zTrans3 < 60) {
            zTrans3+=0.5f + zDelta;
        } else {
            zTrans3=0.0f;
        }

        // yTrans bounces between about -0.3 and 0.3 in 0.01 steps and narrows or widens the first
        // road-line set.
        if(yDir==1 && yTrans < 0.3f) {
            yTrans+=0.01f;
        } else {
            yDir=0;
        }
        if(yDir==0 && yTrans > -0.3f) {
            yTrans-=0.01f;
        } else {
            yDir=1;
        }
        // yTrans2 bounces between about -0.4 and 0.4 in 0.02 steps and widens or narrows the other
        // road-line sets.
        if(yDir2==1 && yTrans2 < 0.4f) {
            yTrans2+=0.02f;
        } else {
            yDir2=0;
        }
        if(yDir2==0 && yTrans2 > -0.4f) {
            yTrans2-=0.02f;
        } else {
            yDir2=1;
        }


        // xTrans2 acts as a counter: from 0 it reaches 4, then 8, and while it is at or above 6
        // xTrans3 rises an extra 0.0003 per frame. xTrans2 returns to 0 each time xTrans3 tops out
        // below, which starts the count again.
        if(xDir2==1 && xTrans2 < 6.0f) {
            xTrans2+=4.0f;
        } else {
            xTrans3+=0.0003;
        }
        // xTrans3 rises about 0.004 per frame to 0.06, then falls 0.0015 per frame to -0.005, so
        // the flash it moves jumps up quickly and sinks slowly.
        if(xDir3==1 && xTrans3 < 0.06f) {
            xTrans3+=0.004f;
        } else {
            xDir3=0;
            xTrans2=0.0f;
        }
        if(xDir3==0 && xTrans3 > -0.005f) {
            xTrans3-=0.0015f;
        } else {
            xDir3=1;
        }

        // Same counter pattern as xTrans2: xTrans4 goes 0, 3, 6, and at 5 or more adds 0.0003 per
        // frame to xTrans5.
        if(xDir4==1 && xTrans4 < 5.0f) {
            xTrans4+=3.0f;
        } else {
            xTrans5+=0.0003;
        }
        // xTrans5 rises about 0.003 per frame to 0.04 and falls at the same rate to -0.009, giving
        // the second small flash a bob out of step with the first.
        if(xDir5==1 && xTrans5 < 0.04f) {
            xTrans5+=0.003f;
        } else {
            xDir5=0;
            xTrans4=0.0f;
        }
        if(xDir5==0 && xTrans5 > -0.009f) {
            xTrans5-=0.003f;
        } else {
            xDir5=1;
        }
        // xTrans jitters between about -0.06 and 0.06 in 0.03 steps, a bounce of only a few frames
        // that makes the large flashes flicker in size and height.
        if(xDir==1 && xTrans < 0.06f) {
            xTrans+=0.03f;
        } else {
            xDir=0;
        }
        if(xDir==0 && xTrans > -0.06f) {
            xTrans-=0.03f;
        } else {
            xDir=1;
        }

        // Each object starts from identity so translations from the previous object never carry
        // over.
        gl.glLoadIdentity();

        // The two translations add up to (5, 60, -100); -100 equals the far plane distance set in
        // onSurfaceChanged, so the sky's origin sits on the back of the view volume and moving it
        // further back would clip it.
        gl.glTranslatef(5.0f, 20.0f, -100.0f);
        gl.glTranslatef(0.0f, 40.0f, 0.0f );
        gl.glScalef(65.0f, 65.0f, 1.0f);
        // Fog is turned off so the distant sky keeps its own color; re-enabling it here also
        // brings fog back after the overlays of the previous frame left it off.
        gl.glDisable(GL10.GL_FOG);
        sky.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        // Three road copies at z -4, -64 and -124 are spaced 60 apart to match the zTrans wrap;
        // scaling z by 30 stretches each along the view direction.
        gl.glTranslatef(-1.0f, -8.3f, -4.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans);

        //make it longer
        gl.glScalef(4.9f, 0.2f, 30.0f);
        road.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(-1.0f, -8.3f, -64.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans);

        //make it longer
        gl.glScalef(4.9f, 0.2f, 30.0f);
        road.draw(gl);
        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glTranslatef(-1.0f, -8.3f, -124.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans);

        //make it longer
        gl.glScalef(4.9f, 0.2f, 30.0f);
        road.draw(gl);
        gl.glPopMatrix();



        gl.glLoadIdentity();
        // Right-hand tower row from z -2 to -60; a y scale of 4 to 7 stretches each cube into a
        // tower, and the row repeats exactly 60 units further back starting at z -62.
        gl.glTranslatef(2.0f, -4.5f, -2.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 4.0f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -3.0f, -6.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.2f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -12.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 6.0f, 1.0f);
        // Fog is disabled only around this draw and switched back on right after, so objects drawn
        // later are still fogged.
        gl.glDisable(GL10.GL_FOG);
        cube2.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -20.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube3.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(7.0f, -2.0f, -20.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 7.0f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -3.5f, -28.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.3f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -3.5f, -34.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -40.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.2f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -44.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 4.0f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -52.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube3.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(4.5f, -4.0f, -52.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.2f, 5.5f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -60.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.3f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(6.5f, -2.5f, -60.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 7.0f, 1.0f);
        gl.glDisable(GL10.GL_FOG);
        cube.draw(gl);
        gl.glEnable(GL10.GL_FOG);
        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.5f, -62.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 4.0f, 1.0f);
        // The repeated right-hand row begins here, each tower 60 units behind its twin in the
        // first row, but with fog left on.
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -3.0f, -66.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.2f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -72.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 6.0f, 1.0f);
        cube2.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -80.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(7.0f, -2.0f, -80.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 7.0f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -3.5f, -88.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.3f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -3.5f, -94.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -100.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.2f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -104.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 4.0f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -112.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(4.5f, -4.0f, -112.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.2f, 5.5f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glTranslatef(2.0f, -4.0f, -120.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.3f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(6.5f, -2.5f, -120.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 7.0f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        // Left-hand tower row from z -2.5 to -60 with some pairs at x -6 and -7; it too repeats 60
        // units further back from z -62.5.
        gl.glTranslatef(-4.0f, -2.0f, -2.5f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.2f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -3.5f, -5.5f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 4.0f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -11.5f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 6.0f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-6.0f, -2.0f, -11.5f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 6.0f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -20.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube2.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -29.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.3f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -3.0f, -34.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 4.5f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -42.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-6.0f, -2.0f, -42.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -48.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -54.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.2f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -60.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.3f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-7.0f, -2.0f, -60.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 9.0f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -62.5f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.2f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -3.5f, -65.5f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 4.0f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -71.5f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 6.0f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-6.0f, -2.0f, -71.5f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 6.0f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -80.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube2.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -89.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.3f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -3.0f, -94.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 4.5f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -102.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-6.0f, -2.0f, -102.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube3.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -108.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.5f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -114.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.2f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-4.0f, -2.0f, -120.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 5.3f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glTranslatef(-7.0f, -2.0f, -120.0f);
        gl.glTranslatef(0.0f, 0.0f, zTrans);
        gl.glTranslatef(xOffset, 0.0f, 0.0f);

        //make it bigger
        gl.glScalef(1.0f, 9.0f, 1.0f);
        cube.draw(gl);
        gl.glPopMatrix();


        // fog stays off for the overlays drawn below
        gl.glDisable(GL10.GL_FOG);
        // White color leaves texture colors unchanged under the default modulate texture
        // environment.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glLoadIdentity();
        // Depth test is off while drawing flash2 so it paints over the towers whatever their
        // depth, and is switched back on right after.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // At xTrans 0.06 this gives y = -4.88 and a scale of 25.06 by 25.24; because the last call
        // before draw acts first, the rquad2 rotation is applied to the sprite before it is scaled
        // and moved.
        gl.glTranslatef(xOffset-1.2f, -5.0f+xTrans+xTrans, -64.0f);
        gl.glScalef(25.0f+xTrans, 25.0f+xTrans+xTrans+xTrans+xTrans, 1.0f);
        gl.glRotatef(rquad2,   0.0f,   0.0f,   1.0f);
        flash2.draw(gl);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();

        //road lines

        gl.glLoadIdentity();
        // Road-line strips are drawn without depth test, after the road, so they always appear on
        // top of it.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(-1.0f, -8.3f, -4.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans2);

        // Tilts the strip about the view axis by rquad2, swinging it up to 30 degrees either way.
        gl.glRotatef(rquad2,   0.0f,   0.0f,   1.0f);

        //make it longer
        gl.glScalef(4.9f-yTrans, 0.2f, 35.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(-1.0f, -8.3f, -64.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans2);

        gl.glRotatef(rquad2,   0.0f,   0.0f,   1.0f);

        //make it longer
        gl.glScalef(4.9f-yTrans, 0.2f, 35.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(-1.0f, -8.3f, -124.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans2);

        gl.glRotatef(rquad2,   0.0f,   0.0f,   1.0f);

        //make it longer
        gl.glScalef(4.9f-yTrans, 0.2f, 35.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // Second line set sits 4 units further back than the first, moves by zTrans3 and is
        // widened by yTrans2, from about 4.5 to 5.3.
        gl.glTranslatef(-1.0f, -8.3f, -8.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans3);

        //make it longer
        gl.glScalef(4.9f+yTrans2, 0.2f, 30.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(-1.0f, -8.3f, -68.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans3);

        //make it longer
        gl.glScalef(4.9f+yTrans2, 0.2f, 30.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(-1.0f, -8.3f, -128.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans3);

        //make it longer
        gl.glScalef(4.9f+yTrans2, 0.2f, 30.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(-1.0f, -8.3f, -8.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans3);

        // Third set repeats the second set's placement but spins continuously with rquad.
        gl.glRotatef(rquad,   0.0f,   0.0f,   1.0f);

        //make it longer
        gl.glScalef(4.9f+yTrans2, 0.2f, 30.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();



        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(-1.0f, -8.3f, -68.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans3);

        gl.glRotatef(rquad,   0.0f,   0.0f,   1.0f);

        //make it longer
        gl.glScalef(4.9f+yTrans2, 0.2f, 30.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();


        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(-1.0f, -8.3f, -128.0f);
        gl.glTranslatef(xOffset, 0.0f, zTrans3);

        gl.glRotatef(rquad,   0.0f,   0.0f,   1.0f);

        //make it longer
        gl.glScalef(4.9f+yTrans2, 0.2f, 30.0f);
        roadLines.draw(gl);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();

        //flashes

        gl.glLoadIdentity();
        // Large flash follows the parallax shift and bobs by xTrans; at xTrans 0.06 its y is
        // -4.94.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glTranslatef(xOffset-1.2f, -5.0f+xTrans, -64.0f);
        gl.glScalef(20.0f, 20.0f, 1.0f);
        flash.draw(gl);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // This flash ignores xOffset, so parallax does not move it; only xTrans3 moves it,
        // vertically.
        gl.glTranslatef(0, xTrans3, 10.0f);
        gl.glScalef(1.0f, 1.0f, 1.0f);
        flash.draw(gl);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();

        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // Same as the previous flash but driven by xTrans5, so the two bob out of step.
        gl.glTranslatef(0, xTrans5, 10.0f);
        gl.glScalef(1.0f, 1.0f, 1.0f);
        flash.draw(gl);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glPopMatrix();


        // FPS accounting runs after all drawing, so each drawn frame counts once.
        numFrames++;

        long time = System.currentTimeMillis();
        long delta = time - fpsStartTime;

        // For 300 frames counted over 5012 ms the log shows 300 × 1000 / 5012, about 59.86 frames
        // per second, and the window restarts from zero.
        if (delta > 5*1000) { // output every 5 seconds
            float fps = (numFrames * 1000.0f / delta);
            Log.d(TAG, "Frames per second: " + fps + " (" + numFrames + " frames in " + delta + " ms)");

            fpsStartTime = System.currentTimeMillis();
            numFrames = 0;
        }

    }

    public void release() {
    }

    public void setParallax(float xOffset) {
        // Doubles the value passed in and flips its sign: 0.5 gives -1.0 and 1.0 gives -2.0, so
        // objects move left as the value grows.
        this.xOffset = -xOffset-xOffset;
    }
}
