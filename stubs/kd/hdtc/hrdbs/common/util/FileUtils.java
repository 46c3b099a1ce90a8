// Stand-in for the host platform: the temp file cache is local disk; a url names a file there.
package kd.hdtc.hrdbs.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;

public class FileUtils {
    public static TempFileCacheDownloadable.Content getCacheContentFromTempUrl(String url) {
        File file = new File(url);
        try {
            return file.isFile() ? new TempFileCacheDownloadable.Content(new FileInputStream(file)) : null;
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }
}
