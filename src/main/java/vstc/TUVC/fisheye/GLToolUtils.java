/*
 * OpenGL ES 2.0 helpers. initTexParams sets linear filtering and edge clamping on whatever texture
 * is bound to GL_TEXTURE_2D, so it must follow glBindTexture. createProgram compiles a vertex and
 * a fragment shader through loadShader and links them; it returns the program name, or 0 after
 * logging the GL info log.
 */
package vstc.TUVC.fisheye;

import android.opengl.GLES20;

import vstc.TUVC.utilss.LogTools;

/**
 * GL helpers the fisheye renderers share: texture parameters and shader programs.
 */
public class GLToolUtils {

    private static final String TAG = "GLToolUtils";

    /** Linear filtering and clamping at the edges for the texture bound to GL_TEXTURE_2D. */
    public static void initTexParams() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Compiles both shaders and links them into a program; 0 when a step fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If either shader fails, the method returns 0 here, before any program object is created.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            LogTools.d(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            // A failed program is deleted so the caller gets only 0, which GL never uses as a
            // program name.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // GL_COMPILE_STATUS is GL_FALSE (0) on failure; the shader is then deleted and 0 returned.
        if (status[0] == 0) {
            LogTools.d(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
