package com.badlogic.gdx.backends.lwjgl3;

import com.badlogic.gdx.Gdx;

import org.lwjgl.glfw.GLFW;

/** Presses and releases Escape as GLFW reports a key, for the tests. */
public final class KeyPress {
    private KeyPress() {
    }

    public static void escape() {
        DefaultLwjgl3Input input = (DefaultLwjgl3Input) Gdx.input;
        long handle = input.window.getWindowHandle();
        input.keyCallback(handle, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        input.keyCallback(handle, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_RELEASE, 0);
    }
}
