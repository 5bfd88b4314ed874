/*
 * Builds dated, practically unique relative names for media files, and prepares the parent folders
 * of a path before a file is written there.
 */
package com.ralbero.common.util;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public class PathUtil {

    /**
     * A new relative path for a media file, one folder a day, e.g. "20201231/0f8f...e1.jpg".
     */
    public static String createFileName(String fileType) {
        // BASIC_ISO_DATE gives yyyyMMdd, and the UUID without its four hyphens gives 32 hex
        // digits, so two names in one day's folder practically never collide.
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/"
                + UUID.randomUUID().toString().replace("-", "") + "." + fileType;
    }

    /**
     * The file at the path, its folders created.
     */
    public static File getFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return file;
    }
}
