package me.selsarel.upgradeablespawners;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server in a JVM of its own, as the README does, in the given working folder (its data goes
 * to plugins/ there, so a second run in the same folder is a restart).
 */
final class Host {

    private Host() {
    }

    /**
     * Plays the lines and returns all that was printed. A line "@wait text" sends nothing: it waits (up to 20 s) until
     * the output holds the text, for what the plug-in does off the server's threads.
     */
    static String run(Path folder, String... lines) throws IOException, InterruptedException {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "standin.StandInServer")
                .directory(folder.toFile()).redirectErrorStream(true).start();
        StringBuffer output = new StringBuffer();
        Thread reader = new Thread(() -> copy(process.getInputStream(), output));
        reader.start();
        try (OutputStream in = process.getOutputStream()) {
            for (String line : lines) {
                if (line.startsWith("@wait ")) {
                    long end = System.currentTimeMillis() + 20000;
                    while (output.indexOf(line.substring(6)) < 0 && System.currentTimeMillis() < end) {
                        Thread.sleep(50);
                    }
                } else {
                    in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    in.flush();
                }
            }
        }
        if (!process.waitFor(2, TimeUnit.MINUTES)) {
            process.destroyForcibly();
        }
        reader.join();
        return output.toString();
    }

    private static void copy(InputStream from, StringBuffer to) {
        char[] buffer = new char[8192];
        try (Reader reader = new InputStreamReader(from, StandardCharsets.UTF_8)) {
            int read;
            while ((read = reader.read(buffer)) != -1) {
                to.append(buffer, 0, read);
            }
        } catch (IOException ignored) {
            // the process ended
        }
    }
}
