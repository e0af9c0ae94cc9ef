/*
 * Reads assets and files into UTF-8 strings, and writes, deletes and creates files and folders.
 * Assets come from the application's AssetManager via SPContextProvider. The readers share
 * readFully and close their stream in finally through closeQuietly, whether or not the read
 * succeeded. IO failures are logged under "FILE" and become false, "" for assets, or null for
 * files.
 */
package com.velvilor.wallet.base.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Files and assets as UTF-8 text.
 */
public final class SPFileUtil {

    /**
     * The charset used to decode every text read here.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private SPFileUtil() {
    }

    /**
     * @param dir  asset folder, "" for the assets root
     * @param name file name in that folder
     */
    public static boolean isAssetFileExist(String dir, String name) {
        try {
            // A null dir means the assets root. Names are matched exactly and case-sensitively,
            // against direct entries of that folder only.
            String[] names = getAssets().list(dir == null ? "" : dir);
            if (names != null) {
                for (String n : names) {
                    if (n.equals(name)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            SPLog.w("FILE", e);
        }
        return false;
    }

    /**
     * @return the asset's text, or "" if it can't be read
     */
    public static String loadAssetAsString(String assetPath) {
        InputStream in = null;
        try {
            in = getAssets().open(assetPath);
            // The whole asset is buffered in memory before decoding.
            return new String(readFully(in), UTF_8);
        } catch (IOException e) {
            SPLog.w("FILE", "Load asset failed(" + assetPath + "): " + e.getLocalizedMessage());
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The asset's text without comment lines (lines whose first non-blank characters are "//").
     */
    public static String loadAssetAsStringTrimComment(String assetPath) {
        String content = loadAssetAsString(assetPath);
        // An empty result, including the "" from a failed read, is returned unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        StringBuilder sb = new StringBuilder();
        // Splits on LF or CRLF and rejoins with LF, so CRLF endings become LF and every kept line
        // ends with a newline. split drops trailing empty strings, so trailing blank lines are
        // lost. A line like "a // b" is kept.
        for (String line : content.split("\r?\n")) {
            if (!line.trim().startsWith("//")) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * @return the file's text, or null if it can't be read
     */
    public static String loadFileAsString(String filePath) {
        // A null or empty path gives null, the same result as a read failure.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            return new String(readFully(in), UTF_8);
        } catch (IOException e) {
            SPLog.w("FILE", "Load file failed(" + filePath + "): " + e.getLocalizedMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content.
     */
    public static boolean writeFile(String filePath, byte[] content) {
        if (TextUtils.isEmpty(filePath) || content == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // append=false truncates an existing file. A missing parent folder makes the open
            // fail, so the method returns false.
            out = new FileOutputStream(filePath, false);
            out.write(content);
            out.flush();
            return true;
        } catch (IOException e) {
            SPLog.w("FILE", "Write file failed(" + filePath + "): " + e.getLocalizedMessage());
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * "a/b/name.ext" gives "name".
     */
    public static String getFilenameWithoutExtByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Only the platform separator is searched. "a/b.tar.gz" gives "b.tar", and ".env" gives
        // "".
        int lastSep = filePath.lastIndexOf(File.separatorChar);
        String name = lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
        int lastPoi = name.lastIndexOf('.');
        return lastPoi == -1 ? name : name.substring(0, lastPoi);
    }

    public static boolean exists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return deleteRecursively(new File(filePath));
    }

    /**
     * Makes the file (and its folders) unless it exists as a file already.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        // A folder already at the path yields false, since it is not a file.
        if (file.exists()) {
            return file.isFile();
        }
        // A bare name such as new File("x") has a null parent, which makes createOrExistsDir, and
        // so this method, return false.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            SPLog.w("FILE", e);
            return false;
        }
    }

    /**
     * Makes the folder unless it exists as a folder already.
     */
    public static boolean createOrExistsDir(File dir) {
        // mkdirs also creates any missing ancestor folders.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    private static boolean deleteRecursively(File file) {
        // A path that is already gone counts as deleted.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child's result is ignored. If any child survives, the folder stays
                    // non-empty and its final delete returns false.
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    private static AssetManager getAssets() {
        return SPContextProvider.getInstance().getApplication().getAssets();
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 4 KB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            // Close errors are swallowed so they do not replace the read or write result already
            // decided.
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
