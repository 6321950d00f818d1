// Stand-in for the utilcode library (com.blankj:utilcode): folder checks and listing.
package com.blankj.utilcode.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {
    public static boolean isDir(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static List<File> listFilesInDir(String path) {
        File[] files = path == null ? null : new File(path).listFiles();
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }
}
