/*
 * Builds and links GLES 2.0 shader programs, turns resource and theme values into layout objects,
 * colours and ints, and moves data into FloatBuffers, ContentValues and Bundles. createProgram
 * calls attachCompiledShader for each of its two sources, then drains the GL error queue with
 * checkGlError. All GL methods must run on a thread with a current GL context. getCurrentPageUrl
 * and createPageUrlBundle read and write the same extra key.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.os.Bundle;
import android.util.TypedValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.core.AppContext;
import androidx.appcompat.content.res.AppCompatResources;
import app.items.basic.AppComponents;
import model.ChunkInfo;
import grid.GridItemList;
import app.items.ItemList;
import app.items.ItemSource;
import valnonix.apps.vd.R;
import app.url.UrlUtils;

public class GlUtils {
    public static void attachCompiledShader(int type, String source, int program) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = {0};
        // The info log is fetched when the queried status isn't 1, but its text is discarded, and
        // the shader is still attached.
        GLES20.glGetShaderiv(shader, 35713, status, 0);
        if (status[0] != 1) {
            GLES20.glGetShaderInfoLog(shader);
        }
        GLES20.glAttachShader(program, shader);
        // Under GL rules, deleting an attached shader only flags it for deletion. It is freed when
        // the program no longer uses it, so the program keeps working.
        GLES20.glDeleteShader(shader);
        checkGlError();
    }

    public static void checkGlError() {
        // glGetError returns one flag per call, so the loop repeats until it reports 0, which
        // empties the queue.
        while (true) {
            int error = GLES20.glGetError();
            if (error != 0) {
                GLU.gluErrorString(error);
            } else {
                return;
            }
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        checkGlError();
        // The first shader is built from vertexSource and the second from fragmentSource. Both are
        // attached before linking.
        attachCompiledShader(35633, vertexSource, program);
        attachCompiledShader(35632, fragmentSource, program);
        GLES20.glLinkProgram(program);
        int[] status = {0};
        GLES20.glGetProgramiv(program, 35714, status, 0);
        // As with shaders, a failed link does not stop the method: the program handle is still
        // returned.
        if (status[0] != 1) {
            GLES20.glGetProgramInfoLog(program);
        }
        checkGlError();
        return program;
    }

    public static ItemList createRenderer(int resource, int default_, int res600, int res720, ItemSource model) {
        // A positive resource yields a grid; zero or a negative value yields AppComponents, which
        // needs no span count.
        if (resource > 0) {
            Context ctx = AppContext.context;
            ActivityManager am = (ActivityManager) ctx.getSystemService("activity");
            Resources resources = ctx.getResources();
            int spanCount = default_;
            // The 600dp flag is tested first, so if both flags are true, res600 wins over res720.
            if (resources.getBoolean(R.bool.isScreen600dp)) {
                spanCount = res600;
            } else if (resources.getBoolean(R.bool.isScreen720dp)) {
                spanCount = res720;
            }
            return new GridItemList(resource, spanCount, model);
        }
        return new AppComponents(model);
    }

    public static FloatBuffer toFloatBuffer(float[] data) {
        // Each float takes 4 bytes, so 3 floats need 12. flip() sets the position back to 0 and
        // the limit to the data length, so the buffer is ready to read.
        return (FloatBuffer) ((Buffer) ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(data)).flip();
    }

    public static ContentValues toContentValues(ChunkInfo chunk) {
        // Each column key matches a ChunkInfo field name, and every value is stored as a Long.
        ContentValues values = new ContentValues();
        values.put("id", Long.valueOf(chunk.id));
        values.put("partId", Long.valueOf(chunk.partId));
        values.put("chunkStart", Long.valueOf(chunk.chunkStart));
        values.put("chunkPos", Long.valueOf(chunk.chunkPos));
        values.put("chunkSize", Long.valueOf(chunk.chunkSize));
        values.put("nextChunkOff", Long.valueOf(chunk.nextChunkOff));
        values.put("downloaded", Long.valueOf(chunk.downloaded));
        return values;
    }

    public static int getColorFromAttr(Context ctx, TypedArray a, int index, TypedValue tv) {
        a.getValue(index, tv);
        // When the value type is 3, the resource ID is resolved as a colour state list and its
        // default colour is used. Any other type is read directly, with 0 as the default.
        if (tv.type == 3) {
            return AppCompatResources.getColorStateList(ctx, a.getResourceId(index, 0)).getDefaultColor();
        }
        return a.getColor(index, 0);
    }

    public static String getCurrentPageUrl(Intent intent) {
        Bundle bundle = intent.getExtras();
        String url = null;
        if (bundle != null) {
            url = bundle.getString("CURRENT_PAGE_URL_PARAM");
        }
        // Returns "" both when the intent has no extras and when the key is absent, so callers
        // never receive null.
        return url == null ? "" : url;
    }

    public static int getIntOrDimension(TypedArray a, int index, TypedValue tv) {
        a.getValue(index, tv);
        // Type 5 is read through getDimension and truncated to int; anything else is read with
        // getInt.
        return tv.type == 5 ? (int) a.getDimension(index, 0.0f) : a.getInt(index, 0);
    }

    public static boolean isPlainWord(String word) {
        // "hello" is true, while "a.b" and "" are false. Any dot rules a word out, even one
        // UrlUtils would not treat as a URL.
        return word.length() > 0 && !UrlUtils.isUrl(word) && !word.contains(".");
    }

    public static Bundle createPageUrlBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("CURRENT_PAGE_URL_PARAM", url);
        return bundle;
    }
}
