package com.huawei.wakeup.coordination.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Static helpers that store one serialized object per file in the app's private files directory.
 */
public class FileUtil {
    private FileUtil() {
    }

    /**
     * tag.
     */
    private static final String TAG = "FileUtil";

    /**
     * Closing a Stream.
     *
     * @param toClose stream to close
     */
    public static <T extends AutoCloseable> void closeStream(T toClose) {
        // Null is ignored. Close failures are logged, never thrown.
        if (toClose != null) {
            try {
                toClose.close();
            } catch (IOException exception) {
                Logger.error("CloseUtil", "IOException in closeStream");
            } catch (Exception exception) {
                // AutoCloseable.close:Exception
                Logger.error("CloseUtil", "Exception in closeStream");
            }
        }
    }

    /**
     * Read an object from a file.
     *
     * @param context  context.
     * @param fileName save name
     * @return get result.
     */
    public static Object getObject(Context context, String fileName) {
        if (context != null && fileName != null) {
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            ObjectInputStream ois = null;
            try {
                // Open the file in the app's private files directory.
                fis = context.openFileInput(fileName);


                // The read buffer is 128 × 1024 = 131,072 bytes.
                bis = new BufferedInputStream(fis, 128 * 1024);
                ois = new SecureObjectInputStream(bis);

                return ois.readObject();
            } catch (IOException | ClassNotFoundException exception) {
                Logger.warn(TAG, "catch Exception when readObject in getObject");
            } finally {
                // Close the opened streams.
                closeStream(fis);
                closeStream(ois);
                closeStream(bis);
            }
        }
        // Failure yields a fresh Object, never null, so callers must type-check the result with
        // instanceof.
        return new Object();
    }

    /**
     * Write an object to a file.
     *
     * @param context  context.
     * @param fileName save name
     * @param obj      object to write.
     * @return save result.
     */
    public static boolean saveObject(Context context, String fileName, Object obj) {
        // A null obj fails the instanceof test and is rejected here as well.
        if (context != null && fileName != null && obj instanceof Serializable) {
            FileOutputStream fos = null;
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;

            try {
                // Open the file in the app's private files directory.
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

                // The serialized object is stored in the file.
                baos = new ByteArrayOutputStream();

                // The object is serialized into memory first. Bytes reach the file only after
                // writeObject has completed.
                oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                oos.flush();

                // After the object is serialized, use FileOutput Stream. write (baos) to write to the file.
                baos.writeTo(fos);
                // Clear the cache.
                baos.flush();
                fos.flush();
                // True only after the bytes have been written and flushed.
                return true;
            } catch (FileNotFoundException e) {
                Logger.warn(TAG, "catch FileNotFoundException when writeObject");
            } catch (IOException e) {
                Logger.warn(TAG, "catch IOException when writeObject");
            } finally {
                // Destroy the stream
                closeStream(fos);
                closeStream(oos);
                closeStream(baos);
            }
        } else {
            Logger.warn(TAG, "context is null or obj is not Serializable");
        }
        return false;

    }
}
