package me.selsarel.upgradeablespawners;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.StandInServer;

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
        // Uses the same java and class path as the test JVM, so the server finds the test classes.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "standin.StandInServer")
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // A StringBuffer, because the reader thread appends while @wait lines poll it.
        StringBuffer output = new StringBuffer();
        // Output is drained on its own thread, so a full pipe never blocks the server while input
        // is written.
        Thread reader = new Thread(() -> copy(process.getInputStream(), output));
        reader.start();
        try (OutputStream in = process.getOutputStream()) {
            for (String line : lines) {
                if (line.startsWith("@wait ")) {
                    long end = System.currentTimeMillis() + 20000;
                    // After 20 s the wait simply ends and the next lines are played; the
                    // assertions then show what was printed.
                    while (output.indexOf(line.substring(6)) < 0 && System.currentTimeMillis() < end) {
                        Thread.sleep(50);
                    }
                } else {
                    in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    in.flush();
                }
            }
        }
        // A server still running after two minutes is killed, which also ends the reader at the
        // closed stream.
        if (!process.waitFor(2, TimeUnit.MINUTES)) {
            process.destroyForcibly();
        }
        // Joined so that all output is in the buffer before it is returned.
        reader.join();
        return output.toString();
    }

    /**
     * Plays the lines in this JVM, with the plug-ins that setup and the "install" lines at the start install before
     * the start, and returns all that was printed. A Runnable among the lines runs on the server's thread once the
     * lines before it are done.
     */
    static String runHere(Consumer<StandInServer> setup, Object... lines) {
        int installs = 0;
        // Only leading install lines count; a later one is sent as a plain line.
        while (installs < lines.length && lines[installs].toString().startsWith("install ")) {
            installs++;
        }
        List<Object> names = List.of(lines).subList(0, installs);
        Iterator<Object> next = List.of(lines).subList(installs, lines.length).iterator();
        Reader reader = new Reader() {
            @Override
            public int read(char[] buffer, int offset, int length) {
                while (next.hasNext()) {
                    Object item = next.next();
                    // A Runnable runs inside read, after the lines before it were returned, and
                    // yields no characters.
                    if (item instanceof Runnable) {
                        ((Runnable) item).run();
                        continue;
                    }
                    String line = item + "\n";
                    // Each call returns exactly one whole line, so the caller's buffer must hold
                    // it.
                    line.getChars(0, line.length(), buffer, offset);
                    return line.length();
                }
                // Once all lines are played, -1 ends the input.
                return -1;
            }

            @Override
            public void close() {
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StandInServer.run(reader, new PrintStream(out, true, StandardCharsets.UTF_8), server -> {
            if (setup != null) {
                setup.accept(server);
            }
            // substring(8) drops the leading "install " and its space, leaving the plug-in name.
            names.forEach(name -> server.install(name.toString().substring(8)));
        });
        return out.toString(StandardCharsets.UTF_8);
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
