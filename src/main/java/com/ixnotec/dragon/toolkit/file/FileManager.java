package com.ixnotec.dragon.toolkit.file;

import android.content.Context;
import android.content.res.AssetManager;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The files of one engine: a writable folder (the cache) and, optionally, read-only model files
 * shipped in the assets under a folder and a subfolder, stored with an extra extension (such as
 * ".png") so the packager leaves them uncompressed. A file is named by its plain name; an asset is
 * copied into the cache the first time it is opened, so readers always get a real file.
 */
public class FileManager {
    private final AssetManager assets;

    private final String assetExtension;

    private final String[] assetFolders;

    private final File cacheDir;

    /**
     * A manager of the writable folder path, relative to the app's files folder.
     */
    public FileManager(Context context, String path) {
        this.assets = null;
        this.assetExtension = "";
        this.assetFolders = new String[0];
        this.cacheDir = resolve(context, path);
    }

    public FileManager(Context context, String assetExtension, String assetFolder, String assetSubFolder,
        String cacheFolder) {
        this.assets = context.getAssets();
        this.assetExtension = assetExtension == null ? "" : assetExtension;
        this.assetFolders = assetFolder == null || assetFolder.equals(assetSubFolder)
            ? new String[] {assetSubFolder} : new String[] {assetFolder, assetSubFolder};
        this.cacheDir = resolve(context, cacheFolder);
    }

    private static File resolve(Context context, String path) {
        File dir = path != null && path.startsWith(File.separator) ? new File(path)
            : new File(context.getFilesDir(), path == null ? "" : path);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.warn(FileManager.class, "Cannot create " + dir);
        }
        return dir;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * Names of the files (in the cache and in the assets) whose whole name matches the pattern.
     */
    public String[] findFiles(Pattern pattern) {
        List<String> found = new ArrayList<>();
        String[] cached = cacheDir.list();
        if (cached != null) {
            for (String name : cached) {
                if (pattern.matcher(name).matches()) {
                    found.add(name);
                }
            }
        }
        for (String name : listAssets()) {
            if (pattern.matcher(name).matches() && !found.contains(name)) {
                found.add(name);
            }
        }
        return found.toArray(new String[0]);
    }

    private List<String> listAssets() {
        List<String> names = new ArrayList<>();
        if (assets == null) {
            return names;
        }
        for (String folder : assetFolders) {
            try {
                String[] list = assets.list(folder == null ? "" : folder);
                if (list == null) {
                    continue;
                }
                for (String name : list) {
                    if (name.endsWith(assetExtension)) {
                        names.add(name.substring(0, name.length() - assetExtension.length()));
                    }
                }
            } catch (IOException e) {
                Logger.warn(this, "Cannot list assets of " + folder);
            }
        }
        return names;
    }

    public boolean exists(String name) {
        return new File(cacheDir, name).exists() || listAssets().contains(name);
    }

    /**
     * The file in the cache, copied there from the assets first when only they hold it; null when
     * neither has it.
     */
    public File getFile(String name) {
        File file = new File(cacheDir, name);
        if (file.exists() || assets == null) {
            return file.exists() ? file : null;
        }
        for (String folder : assetFolders) {
            String assetName = (folder == null || folder.isEmpty() ? "" : folder + "/") + name + assetExtension;
            try (InputStream in = assets.open(assetName); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                return file;
            } catch (IOException e) {
                // not in this folder (or the copy failed): try the next one
                if (file.exists() && !file.delete()) {
                    Logger.warn(this, "Cannot remove partial copy " + file);
                }
            }
        }
        return null;
    }

    public FileInputStream openFileForReading(String name) {
        File file = getFile(name);
        try {
            return file == null ? null : new FileInputStream(file);
        } catch (IOException e) {
            Logger.error(this, "Cannot read " + name, e);
            return null;
        }
    }

    public FileOutputStream openFileForWriting(String name) {
        try {
            return new FileOutputStream(new File(cacheDir, name));
        } catch (IOException e) {
            Logger.error(this, "Cannot write " + name, e);
            return null;
        }
    }

    public Writer openFileForWritingChar(String name) {
        FileOutputStream out = openFileForWriting(name);
        return out == null ? null : new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }

    /**
     * Deletes the file from the cache (shipped assets cannot be deleted).
     */
    public boolean delete(String name) {
        File file = new File(cacheDir, name);
        return file.exists() && file.delete();
    }
}
