package com.huawei.gfxEngine;

import android.animation.TimeInterpolator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES30;
import android.opengl.GLES32;
import androidx.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;

/**
 * Utils class to help with a variety of operations
 * Including open gl program creating and info loging
 */
public class Utils {

    // Console loging tag
    public static final String TAG = "GfxEngine";

    // Size definition of different types in bytes
    public static final int FLOAT_SIZE_BYTES = 4;
    public static final int SHORT_SIZE_BYTES = 2;
    public static final int INT_SIZE_BYTES = 4;

    // Definition indicate if program linking error cause exception
    public final static boolean THROW_WHEN_PROGRAM_ERROR = false;

    // GL texture format extended definition
    public final static String TEXTURE_PVRTC = "PVRTC";
    public final static String TEXTURE_S3TC = "S3TC";
    public final static String TEXTURE_ETC1 = "ETC1";
    public final static String TEXTURE_ATC = "ATC";
    public final static String TEXTURE_UNCOMPRESSED = "UNCOMPRESSED";

    /**
     * Helper to read text source of shader from resource id
     *
     * @param context Context to get information
     * @param rid     Resource id of shader source text file
     * @return Text source of shader
     */
    public static String loadShaderSource(Context context, int rid) {
        String source = "";
        String newLine = "\n";

        if (context == null) {
            Log.w(TAG, "readShaderSource context is null");
            return source;
        }

        Resources res = context.getResources();
        if (res == null) {
            Log.w(TAG, "readShaderSource res is null");
            return source;
        }

        // An unknown id throws Resources.NotFoundException here. It is not caught, unlike the IO
        // errors below.
        InputStream inputStream = res.openRawResource(rid);

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line ending, so every line, the last included, ends with a
                // single "\n". CRLF sources become LF.
                stringBuilder.append(line).append(newLine);
            }
            source = stringBuilder.toString();
        } catch (IOException e) {
            // A read error leaves source as the empty string, and the caller gets "" instead of an
            // exception.
            Log.w(TAG, "IOException when loadShaderSource from resId");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.w(TAG, "IOException when close reader in loadShaderSource");
                }
            }
        }

        return source;
    }

    /**
     * Helper to read text source of shader from an asset file
     *
     * @param context Context to get information
     * @param path    Path filename of shader source text
     * @return Text source of shader
     */
    public static String loadShaderSource(Context context, String path) {
        String source = "";

        if (context == null) {
            Log.w(TAG, "readShaderSource context is null");
            return source;
        }

        AssetManager am = context.getAssets();
        if (am == null) {
            Log.w(TAG, "readShaderSource asset is null");
            return source;
        }

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        Reader reader = null;
        Writer writer = new StringWriter();
        try {
            // Unlike the resource-id variant, failures here throw RuntimeException instead of
            // returning "".
            inputStream = am.open(path);
            if (inputStream != null) {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                reader = new BufferedReader(inputStreamReader);
                // Reads in chunks of BUFFER_SIZE, 32768 chars, and keeps the text as is, line
                // endings included.
                char[] buffer = new char[BUFFER_SIZE];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                source = writer.toString();
            } else {
                throw new RuntimeException("Error: Null InputStream from app's asset manager:" + path);
            }
        } catch (IOException e) {
            throw new RuntimeException(
                    "Error: Cannot get InputStream from app's asset manager:" + path);
        } finally {
            // The three close calls are each guarded, so one failure does not stop the others.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "loadShaderSource, IOException when close inputStream");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "loadShaderSource, IOException when close inputStreamReader");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "loadShaderSource, IOException when close reader");
                }
            }
        }

        return source;
    }

    /**
     * Helper to create GL program with vertex text source and fragment text source
     *
     * @param vsource Vertex shader text
     * @param fsource Fragment shader text
     * @return New program handler
     */
    public static int createProgram(String vsource, String fsource) {
        // Any failure returns 0, which is never a valid program name. Callers must check for it.
        int vshader = loadShader(GLES30.GL_VERTEX_SHADER, vsource);
        if (vshader == 0) {
            return 0;
        }

        int fshader = loadShader(GLES30.GL_FRAGMENT_SHADER, fsource);
        if (fshader == 0) {
            GLES30.glDeleteShader(vshader);
            return 0;
        }

        int program = GLES30.glCreateProgram();
        if (program != 0) {
            GLES30.glAttachShader(program, vshader);
            checkGlError("glAttachShader");
            GLES30.glAttachShader(program, fshader);
            checkGlError("glAttachShader");
            GLES30.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);
            // After a failed link, the program is deleted and 0 returned, so no half-built program
            // leaks out.
            if (linkStatus[0] != GLES30.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES30.glGetProgramInfoLog(program));
                GLES30.glDeleteProgram(program);
                program = 0;
            }
        }

        // The program keeps attached shaders alive until it is deleted, so these calls only flag
        // them. On a failed link, the shaders are freed here for good.
        GLES30.glDeleteShader(vshader);
        GLES30.glDeleteShader(fshader);
        return program;
    }

    /**
     * Helper to create GL program with vertex text source and GEOMETRY fragment text source
     *
     * @param vsource Vertex shader text source
     * @param fsource Fragment shader text source
     * @param gsource Geometry shader text source
     * @return New program handler
     */
    public static int createProgram(String vsource, String fsource, String gsource) {
        int vshader = loadShader(GLES30.GL_VERTEX_SHADER, vsource);
        if (vshader == 0) {
            return 0;
        }

        int fshader = loadShader(GLES30.GL_FRAGMENT_SHADER, fsource);
        if (fshader == 0) {
            GLES30.glDeleteShader(vshader);
            return 0;
        }

        int gshader = loadShader(GLES32.GL_GEOMETRY_SHADER, gsource);
        if (gshader == 0) {
            GLES30.glDeleteShader(vshader);
            GLES30.glDeleteShader(fshader);
            return 0;
        }

        int program = GLES30.glCreateProgram();
        if (program != 0) {
            GLES30.glAttachShader(program, vshader);
            checkGlError("glAttachShader");
            GLES30.glAttachShader(program, fshader);
            checkGlError("glAttachShader");
            GLES30.glAttachShader(program, gshader);
            checkGlError("glAttachShader");
            GLES30.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES30.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES30.glGetProgramInfoLog(program));
                GLES30.glDeleteProgram(program);
                program = 0;
            }
        }

        GLES30.glDeleteShader(vshader);
        GLES30.glDeleteShader(fshader);
        GLES30.glDeleteShader(gshader);

        return program;
    }

    /**
     * Helper to detect open gl errors
     *
     * @param op Error where happens
     */
    public static void checkGlError(String op) {
        int error;
        // glGetError returns one flag per call, and several may be pending, so the loop drains all
        // of them. Later checks then report only new errors.
        while ((error = GLES30.glGetError()) != GLES30.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /**
     * Helper component to help load the shader
     *
     * @param shaderType Load vertex shader or fragment shader
     * @param source     Text source of the shader
     * @return New shader handle
     */
    private static int loadShader(int shaderType, String source) {
        int shader = GLES30.glCreateShader(shaderType);
        if (shader != 0) {
            GLES30.glShaderSource(shader, source);
            GLES30.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compiled, 0);
            // 0 is GL_FALSE. On failure the shader is deleted and 0 returned, and the type is
            // logged as its numeric GL enum.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ":");
                Log.e(TAG, GLES30.glGetShaderInfoLog(shader));
                GLES30.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Helper to transfer array to native buffer
     *
     * @param array Data array need to be transfer
     * @return Transfer data buffer
     */
    public static FloatBuffer getFloatBuffer(float[] array) {
        // A direct buffer in native byte order is the form GL can read. For 12 floats, it
        // allocates 48 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end. It is reset to 0 so GL reads from the first element.
        buffer.put(array).position(0);
        return buffer;
    }

    /**
     * Helper to transfer array to native buffer
     *
     * @param array Data array need to be transfer
     * @return Transfer data buffer
     */
    public static IntBuffer getIntBuffer(int[] array) {
        IntBuffer buffer = ByteBuffer.allocateDirect(array.length * INT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asIntBuffer();
        buffer.put(array).position(0);
        return buffer;
    }

    /**
     * Helper to transfer array to native buffer
     *
     * @param array Data array need to be transfer
     * @return Transfer data buffer
     */
    public static ShortBuffer getShortBuffer(short[] array) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(array.length * SHORT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(array).position(0);
        return buffer;
    }

    /**
     * Detect Device hardware open gl es compatibility
     *
     * @param context Context of the function call information
     * @return Result weather device hardware is compatible
     */
    public static boolean detectOpenGLES30(Context context) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x30000 means 3.0.
        return (info.reqGlEsVersion >= 0x30000);
    }

    /**
     * For debugging log the Matrix values
     *
     * @param matrix 4*4 Matrix need to be printed
     * @param info   Information of the caller
     */
    public static void log(float[] matrix, String info) {
        Log.i(TAG, info);
        // The matrix is column-major: elements 0, 4, 8 and 12 form the first row. The array must
        // hold at least 16 values.
        Log.d(TAG, "[" + matrix[0] + ", " + matrix[4] + ", " + matrix[8] + ", " + matrix[12] + "]");
        Log.d(TAG, "[" + matrix[1] + ", " + matrix[5] + ", " + matrix[9] + ", " + matrix[13] + "]");
        Log.d(TAG, "[" + matrix[2] + ", " + matrix[6] + ", " + matrix[10] + ", " + matrix[14] + "]");
        Log.d(TAG, "[" + matrix[3] + ", " + matrix[7] + ", " + matrix[11] + ", " + matrix[15] + "]");
    }

    private final static int BUFFER_SIZE = 0x8000;
    /*
     * Cached extension and format support data
     */
    static HashMap<String, Boolean> sExtensionMap = null, sFormatMap = null;

    /**
     * Synchronized, so the two caches are filled once, by one thread. glGetString needs a current
     * GL context on the calling thread, so the first isSupported call must come from the GL
     * thread.
     */
    private static synchronized void updateSupportedFormats() {
        if (sExtensionMap == null) {
            sExtensionMap = new HashMap<String, Boolean>();
            sFormatMap = new HashMap<String, Boolean>();

            String[] extensions =
                    GLES30.glGetString(GLES30.GL_EXTENSIONS).split(" ");

            for (String extension : extensions)
                sExtensionMap.put(extension, true);

            // ETC1 always gets a key, which may be false. The other formats get a key only when an
            // extension matches, and a missing key reads as false in isSupported.
            sFormatMap.put(TEXTURE_ETC1, ETC1Util.isETC1Supported());

            // ATC support may be exposed under any of these extension names
            if (null != sExtensionMap.get("GL_AMD_compressed_ATC_texture")
                    || null != sExtensionMap.get("GL_ATI_compressed_texture_atitc")
                    || null != sExtensionMap.get("GL_ATI_texture_compression_atitc"))
                sFormatMap.put(TEXTURE_ATC, true);

            // S3TC is commonly known as DXTC; check all three extensions of DXT
            if (null != sExtensionMap.get("GL_EXT_texture_compression_dxt1")
                    || null != sExtensionMap.get("GL_EXT_texture_compression_s3tc")
                    || null != sExtensionMap.get("OES_texture_compression_S3TC"))
                sFormatMap.put(TEXTURE_S3TC, true);

            if (null != sExtensionMap.get("GL_IMG_texture_compression_pvrtc"))
                sFormatMap.put(TEXTURE_PVRTC, true);
        }
    }

    /**
     * Boolean value inquire if a texture format is supported
     *
     * @param format String name of the format such as ETC1
     * @return if current platform supports a specific texture
     */
    public static boolean isSupported(String format) {
        updateSupportedFormats();
        // Formats without a map entry, including any unrecognized name, read as false.
        Boolean result = sFormatMap.get(format);
        return (result != null) ? result : false;
    }

    /**
     * Get a list of bitmaps from a resource id array
     *
     * @param context Context Android context
     * @param resIds  Array of resource ids
     * @return array of bitmaps
     */
    public static Bitmap[] getBitmaps(@NonNull Context context, @NonNull int[] resIds){
        return getBitmaps(context, resIds, 1, true);
    }

    /**
     * Get a list of bitmaps from a resource id array
     *
     * @param context Context Android context
     * @param resIds  Array of resource ids
     * @param inSampleSize sample size used when decoding the bitmaps
     * @return array of bitmaps
     */
    public static Bitmap[] getBitmaps(@NonNull Context context, @NonNull int[] resIds, int inSampleSize){
        return getBitmaps(context, resIds, inSampleSize, true);
    }

    /**
     * Get a list of bitmaps from a resource id array
     *
     * @param context Context Android context
     * @param resIds  Array of resource ids
     * @param inPremultiplied indicate if the bitmap should premultiply
     * @return array of bitmaps
     */
    public static Bitmap[] getBitmaps(@NonNull Context context, @NonNull int[] resIds, boolean inPremultiplied){
        return getBitmaps(context, resIds, 1, inPremultiplied);
    }

    /**
     * Get a list of bitmaps from a resource id array
     *
     * @param context Context Android context
     * @param resIds  Array of resource ids
     * @param inSampleSize sample size used when decoding the bitmaps
     * @param inPremultiplied indicate if the bitmap should premultiply
     * @return array of bitmaps
     */
    public static Bitmap[] getBitmaps(@NonNull Context context, @NonNull int[] resIds, int inSampleSize, boolean inPremultiplied){
        int size = resIds.length;
        Resources res = context.getResources();
        Bitmap[] images = new Bitmap[size];
        SparseArray<Bitmap> imageLoaded = new SparseArray<>();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPremultiplied = inPremultiplied;

        for(int i = 0; i < size; i++){
            int id = resIds[i];
            // Repeated ids are decoded once and share one Bitmap object, so recycling one slot
            // affects every slot with the same id. A null decode is stored as null, so the next
            // repeat of that id is decoded again.
            Bitmap image = imageLoaded.get(id);
            if(image == null){
                // Sample size 1 takes the direct decodeResource path. Any other value goes through
                // the two-pass stream decode.
                if(inSampleSize == 1){
                    images[i] = BitmapFactory.decodeResource(res, id, opts);
                }else{
                    images[i] = decodeResource(res, id, inSampleSize, inPremultiplied);
                }
                imageLoaded.put(id, images[i]);
            }else{
                images[i] = image;
            }
        }

        return images;
    }

    private static Bitmap decodeResource(Resources res, int id, int inSampleSize, boolean inPremultiplied){
        InputStream is = res.openRawResource(id);
        BufferedInputStream buffer = new BufferedInputStream(is);
        try{
            // The mark lets the stream rewind after the bounds pass below. Its limit is the byte
            // count available at this point.
            buffer.mark(buffer.available());
        }catch(IOException e){
            Log.e(TAG, "buffer mark with : " + e.getMessage());
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPremultiplied = inPremultiplied;
        // The bounds-only pass returns no bitmap. It only fills the size fields of opts and
        // consumes bytes from the stream.
        BitmapFactory.decodeStream(buffer, null, opts);

        try{
            // Rewinds to the mark, so the real decode reads the image from its first byte.
            buffer.reset();
        }catch(IOException e){
            Log.e(TAG, "buffer reset with : " + e.getMessage());
        }
        opts.inJustDecodeBounds = false;
        // A sample size of 2 halves width and height, leaving a quarter of the pixels.
        opts.inSampleSize = inSampleSize;
        try{
            return BitmapFactory.decodeStream(buffer, null, opts);
        }finally{
            try{
                buffer.close();
            }catch(IOException e){
                Log.e(TAG, "buffer close with : " + e.getMessage());
            }
        }
    }

    /**
     * Get value of dimension from resource id
     *
     * @param context Context of the function call information
     * @param resId   resource id of the value
     */
    public static int toInt(@NonNull Context context, int resId){
        // getDimensionPixelSize rounds to whole pixels, and a nonzero dimension never rounds to 0.
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Get array of dimension from resource id array
     *
     * @param res     Resources of resource
     * @param resIds  resource id array of the values
     */
    public static int[] toInt(@NonNull Resources res, @NonNull int[] resIds){
        int len = resIds.length;
        int[] rt = new int[len];
        for(int i = 0; i < len; i++){
            rt[i] = res.getDimensionPixelSize(resIds[i]);
        }
        return rt;
    }

    /**
     * Get unrounded value of dimension from resource id
     *
     * @param context Context of the function call information
     * @param resId   resource id of the value
     */
    public static float toFloat(@NonNull Context context, int resId){
        // getDimension keeps the fraction after density scaling, for example 1.5 px.
        return context.getResources().getDimension(resId);
    }

    /**
     * Get unrounded value of dimension from resource id
     *
     * @param context Context of the function call information
     * @param resId   resource id of the value
     * @param s       Given scale for the value.  Warning: because of density, the resource value
     *                could be 0, so it might be a good idea not to pass 0 scale value to get unique value.
     */
    public static float toFloat(@NonNull Context context, int resId, float s){
        return context.getResources().getDimension(resId) * s;
    }

    /**
     * Get value of dimension from resource id
     *
     * @param context Context of the function call information
     * @param resId   resource id of the value
     */
    public static long toLong(@NonNull Context context, int resId){
        // Same rounded pixel size as toInt, widened to long.
        return context.getResources().getDimensionPixelSize(resId);
    }


    /**
     * Get array of unrounded dimensions from resource id array
     *
     * @param context   Context of the function call information
     * @param resIds    resource id array of the values
     * @param s         Given scale for the value.  Warning: because of density, the resource value
     *                  could be 0, so it might be a good idea not to pass 0 scale value to get unique value.
     */
    public static float[] toFloat(@NonNull Context context, int[] resIds, float s){
        Resources res = context.getResources();
        int len = resIds.length;
        float[] rt = new float[len];
        for(int i = 0; i < len; i++){
            rt[i] = res.getDimension(resIds[i]) * s;
        }
        return rt;
    }

    /**
     * Get two dimensional array of unrounded dimensions from resource id
     *
     * @param resIds     resource id array of the values
     * @param s          Given scale for the value.  Warning: because of density, the resource value
     *                   could be 0, so it might be a good idea not to pass 0 scale value to get unique value.
     *
     * @return float[][] return mutable
     */
    public static float[][] toFloat(@NonNull Context context, int[][] resIds, float s){
        Resources res = context.getResources();
        int h = resIds.length, w;
        float[][] rt = new float[h][];
        for(int i = 0; i < h; i++){
            // Null rows stay null in the result. Rows may differ in length, and each keeps its
            // own.
            if(resIds[i] != null){
                w = resIds[i].length;
                rt[i] = new float[w];
                for(int j = 0; j < w; j++){
                    // Each value is the density-scaled dimension times s, for example 10 px and s
                    // 0.5 give 5.
                    rt[i][j] = res.getDimension(resIds[i][j]) * s;
                }
            }
        }
        return rt;
    }

	
    /**
     * Trapezoid Interpolator
     *
     */
    public static TimeInterpolator trapezoid(){
        return trapezoid(0.25f);
    }

    /**
     * Trapezoid Interpolator
     *
     * @param turnPoint Turn point in time direction
     */
    public static TimeInterpolator trapezoid(final float turnPoint){
        final float coef = 1 / turnPoint;
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                // Shape for turnPoint 0.25: coef is 4, so t 0.1 gives 0.4, t from 0.25 to 0.75
                // gives 1, and t 0.9 gives 0.4. The rise and fall meet only when turnPoint lies in
                // (0, 0.5].
                return t <= turnPoint ? t * coef : t < (1 - turnPoint) ? 1 : (1 - t) * coef;
            }
        };
    }

    /**
     * Trapezoid Interpolator
     *
     * @param turnPoint0 first Turn point in time direction
     * @param turnPoint1 Second Turn point in time direction
     */
    public static TimeInterpolator trapezoid(final float turnPoint0, final float turnPoint1){
        final float coef0 = 1 / turnPoint0;
        final float coef1 = 1 / (1 - turnPoint1);
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                // The rise reaches 1 at turnPoint0, and the fall reaches 0 at t = 1. For 0.2 and
                // 0.7, coef0 is 5 and coef1 is about 3.33, so t 0.85 gives 0.5. This needs 0 <
                // turnPoint0 <= turnPoint1 < 1.
                return t <= turnPoint0 ? t * coef0 : t < turnPoint1 ? 1 : (1 - t) * coef1;
            }
        };
    }

    /**
     * Delay Linear Interpolator
     *
     */
    public static TimeInterpolator delayLinear(){
        return delayLinear(0.25f);
    }

    /**
     * Delay Linear Interpolator
     *
     * @param delayPoint Turn point in time direction
     */
    public static TimeInterpolator delayLinear(final float delayPoint){
        return new TimeInterpolator(){
            @Override
            public float getInterpolation(float t){
                // The output stays 0 until delayPoint, then rises linearly to 1 at t = 1. For
                // 0.25, t 0.625 gives 0.5. delayPoint must be below 1, or the division has no
                // range left.
                return t < delayPoint ? 0 : (t - delayPoint) / (1 - delayPoint);
            }
        };
    }
}
