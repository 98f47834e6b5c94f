// Stand-in host (Bukkit server): a plug-in or server logger that prints on the stand-in server's output.
package standin;

import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.jetbrains.annotations.Nullable;

/**
 * Prints {@code [<prefix>] <message>} (INFO and below) or {@code <LEVEL>: [<prefix>] <message>} (WARNING, SEVERE)
 * on {@link StandInServer#out()}, followed by the stack trace of a logged exception. A null prefix prints the
 * message alone (the server logger).
 */
public class StandInLogger extends Logger {

    public StandInLogger(@Nullable String prefix) {
        super(prefix == null ? "Minecraft" : prefix, null);
        setUseParentHandlers(false);
        setLevel(Level.ALL);
        String head = prefix == null ? "" : "[" + prefix + "] ";
        SimpleFormatter formatter = new SimpleFormatter();
        addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                PrintStream out = StandInServer.out();
                String level = record.getLevel().intValue() >= Level.WARNING.intValue() ? record.getLevel().getName() + ": " : "";
                synchronized (out) {
                    out.println(level + head + formatter.formatMessage(record));
                    if (record.getThrown() != null) {
                        record.getThrown().printStackTrace(out);
                    }
                }
            }

            @Override
            public void flush() {
                StandInServer.out().flush();
            }

            @Override
            public void close() {
            }
        });
    }
}
