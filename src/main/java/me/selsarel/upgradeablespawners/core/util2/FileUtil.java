/*
 * Reads all remaining lines of a reader into a list, in order and without line terminators. An
 * empty reader yields an empty list, and the reader is not closed here.
 */
package me.selsarel.upgradeablespawners.core.util2;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    private FileUtil() {
    }

    public static List<String> readLines(BufferedReader reader) throws IOException {
        List<String> lines = new ArrayList<>();
        String line;

        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }

        return lines;
    }
}
