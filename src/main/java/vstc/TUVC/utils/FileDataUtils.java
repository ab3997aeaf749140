/*
 * Java-serialises objects to one file per key under a fixed directory on external storage, and
 * reads them back. All save and read methods go through the two synchronized private helpers,
 * which share the singleton's lock with deleteAll, so these never interleave within the process.
 * Failures are logged and swallowed, and a broken file reads as null, like a missing one.
 */
package vstc.TUVC.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import vstc.TUVC.utilss.LogTools;

/**
 * Keeps the message lists in files on the phone's storage (Java serialisation), one file a key;
 * a key never saved, or a file that can't be read, reads as null.
 */
public class FileDataUtils {

    private static final FileDataUtils loader = new FileDataUtils();

    public static FileDataUtils getLoader() {
        return loader;
    }

    private File dir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "vstc.TUVC.client/msgcache");
        // mkdirs returns false when the directory already exists, the usual case, so its result is
        // not a failure signal; calling it each time lets saves work again after deleteAll.
        dir.mkdirs();
        return dir;
    }

    private synchronized void write(Object data, String key) {
        try {
            // FileOutputStream truncates an existing file, so a save replaces that key's earlier
            // contents; the key is used directly as the file name.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir(), key)));
            out.writeObject(data);
            out.close();
        } catch (Exception e) {
            LogTools.e("FileDataUtils write " + key + ": " + e);
        }
    }

    private synchronized Object read(String key) {
        File file = new File(dir(), key);
        // A missing file returns null without a log entry, unlike a file that fails to
        // deserialise.
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            Object data = in.readObject();
            in.close();
            return data;
        } catch (Exception e) {
            LogTools.e("FileDataUtils read " + key + ": " + e);
            return null;
        }
    }

    public void saveForList(Object list, String key) {
        write(list, key);
    }

    public Object readForList(String key) {
        return read(key);
    }

    /**
     * Checks only that the file exists, so a file that fails to deserialise still counts, and the
     * matching read then gives null.
     */
    public boolean isFileListExit(String key) {
        return new File(dir(), key).exists();
    }

    public void saveFor2Table(Object data, String key) {
        write(data, key);
    }

    public Object readFor2Table(String key) {
        return read(key);
    }

    public Object readForAdapter(String key) {
        return read(key);
    }

    /** Removes every kept file. */
    public synchronized void deleteAll() {
        // listFiles gives null when the directory can't be listed; only its direct entries are
        // deleted.
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
