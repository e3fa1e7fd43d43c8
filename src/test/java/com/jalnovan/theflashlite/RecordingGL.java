/*
 * A test double for GL10 built on a dynamic proxy. Every call is appended to calls as an array of
 * the method name followed by its arguments, and calls(name) filters that log by method name.
 * glGenTextures is the only call with any effect: it writes rising names, starting at 1, into the
 * caller's array.
 */
package com.jalnovan.theflashlite;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 for tests: notes each call as its name then its arguments, and hands out texture names. */
class RecordingGL {
    final List<Object[]> calls = new ArrayList<>();
    /**
     * Starting at 1 means no name handed out is 0, the name a Mesh binds before its texture is
     * loaded.
     */
    private int nextTexture = 1;

    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("glGenTextures")) {
                    ((int[]) args[1])[(int) args[2]] = nextTexture++;
                }
                List<Object> call = new ArrayList<>();
                call.add(method.getName());
                // Methods with no parameters get a null args array, so those calls record just the
                // name.
                if (args != null) {
                    Collections.addAll(call, args);
                }
                calls.add(call.toArray());
                return null;
            });

    List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                found.add(call);
            }
        }
        return found;
    }
}
