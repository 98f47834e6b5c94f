package me.selsarel.upgradeablespawners.core.util2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class HttpUtils {

    /**
     * The input must be an InputStream, or the cast throws ClassCastException. The stream is read
     * to its end but not closed here, so the caller must close it.
     */
    public static String readString(final AutoCloseable input, final Charset charset) throws IOException {
        final StringBuilderWriter sw = new StringBuilderWriter();
        copyStream((InputStream) input, sw, charset);
        return sw.toString();
    }

    /**
     * Copy and convert bytes from an {@link InputStream} to chars on a {@link Writer}.
     * <p>
     * This method uses the provided character set to read bytes and write characters or the default
     * character set if the character set is {@code null}.
     */
    public static void copyStream(final InputStream inputStream, final Writer writer, final Charset outputEncoding) throws IOException {
        // A null charset falls back to the platform default, so the same bytes can decode
        // differently on hosts with different defaults.
        final InputStreamReader reader = new InputStreamReader(inputStream, orDefaultCharset(outputEncoding));
        copyReader(reader, writer);
    }

    public static String getUrlText(String urlString) {
        return readUrl(urlString);
    }

    public static Charset orDefaultCharset(final Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE chars were copied, instead of an overflowed int.
     * All the chars are still written.
     */
    public static int copyReader(final Reader reader, final Writer writer) throws IOException {
        final long count = copy(reader, writer);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Copy chars from a {@link Reader} to a {@link Writer}.
     * <p>
     * This method buffers the input internally.
     * </p>
     *
     * @param reader the {@link Reader} to read from
     * @param writer the {@link Writer} to write to
     * @return the number of characters copied
     * @throws IOException if an I/O error occurs
     */
    public static long copy(final Reader reader, final Writer writer) throws IOException {
        return copyBuffered(reader, writer, new char[4096]);
    }

    /**
     * Copies until read returns -1. The buffer is reused for every chunk and only its first n
     * chars are written, so leftovers from an earlier, longer read never reach the writer.
     */
    public static long copyBuffered(final Reader reader, final Writer writer, final char[] buffer) throws IOException {
        long count = 0;
        int n;
        while (-1 != (n = reader.read(buffer))) {
            writer.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * An implementation of StringWriter that doesn't need to synchronize.
     */
    private static class StringBuilderWriter extends Writer implements Serializable {

        /**
         * Null strings or arrays passed to write are ignored. Close does nothing, so the content
         * can still be read through toString after closing.
         */
        private static final long serialVersionUID = -146927496096066153L;

        private final StringBuilder builder;

        /**
         * Constructs a new {@code StringBuilderWriter} with a default capacity.
         */
        public StringBuilderWriter() {
            this.builder = new StringBuilder();
        }

        /**
         * Constructs a new {@code StringBuilderWriter} with the specified capacity.
         *
         * @param capacity The initial capacity of the underlying StringBuilder
         */
        public StringBuilderWriter(final int capacity) {
            this.builder = new StringBuilder(capacity);
        }

        /**
         * Constructs a new {@code StringBuilderWriter} using the given builder.
         *
         * @param builder the builder to use, may be null
         */
        public StringBuilderWriter(final StringBuilder builder) {
            // A builder passed in is used directly, so anything written here also appears in the
            // caller's builder.
            this.builder = builder != null ? builder : new StringBuilder();
        }

        /**
         * Appends a single character to this Writer.
         *
         * @param value The character to append
         * @return This writer instance
         */
        @Override
        public Writer append(final char value) {
            builder.append(value);
            return this;
        }

        /**
         * Appends a character sequence to this Writer.
         *
         * @param value The character sequence to append
         * @return This writer instance
         */
        @Override
        public Writer append(final CharSequence value) {
            builder.append(value);
            return this;
        }

        /**
         * Appends a portion of a character sequence to the {@link StringBuilder}.
         *
         * @param value The character sequence to append
         * @param start The index of the first character
         * @param end The index of the last character + 1
         * @return This writer instance
         */
        @Override
        public Writer append(final CharSequence value, final int start, final int end) {
            builder.append(value, start, end);
            return this;
        }

        /**
         * Closing a {@code StringBuilderWriter} has no effect. The methods in this class can be called after
         * the stream has been closed without generating an {@code IOException}.
         */
        @Override
        public void close() {
            // no-op
        }

        /**
         * Flush the stream.
         */
        @Override
        public void flush() {
        }

        /**
         * Returns the underlying builder.
         *
         * @return The underlying builder
         */
        public StringBuilder getBuilder() {
            return builder;
        }

        /**
         * Returns {@link StringBuilder#toString()}.
         *
         * @return The contents of the String builder.
         */
        @Override
        public String toString() {
            return builder.toString();
        }

        /**
         * Writes a String to the {@link StringBuilder}.
         *
         * @param value The value to write
         */
        @Override
        public void write(final String value) {
            if (value != null) {
                builder.append(value);
            }
        }

        /**
         * Writes a portion of a character array to the {@link StringBuilder}.
         *
         * @param value The value to write
         * @param offset The index of the first character
         * @param length The number of characters to write
         */
        @Override
        public void write(final char[] value, final int offset, final int length) {
            if (value != null) {
                builder.append(value, offset, length);
            }
        }
    }

    public static String encodeField(Field field) throws UnsupportedEncodingException, IllegalAccessException {
        return URLEncoder.encode(field.get(Object.class).toString(), StandardCharsets.UTF_8.toString());
    }

    public static class HttpResponse {

        public final int statusCode;
        public final String body;

        public HttpResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }
    }

    /**
     * Both timeouts are 15 seconds. Only status 200 is read from the input stream; every other
     * code, including other 2xx codes, is read from the error stream, and the body is null when
     * the server sent none. With disconnect false the underlying connection is left open for
     * reuse.
     */
    @NotNull
    public static HttpResponse requestUrl(String url, boolean disconnect) throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = conn.getInputStream()) {
                    String s = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
                    return new HttpResponse(HttpURLConnection.HTTP_OK, s);
                }
            } else {
                // getInputStream throws for error statuses, so the error stream is how the body of
                // a failed response is kept.
                try (InputStream inputStream = conn.getErrorStream()) {
                    String s = inputStream == null ? null : new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
                    return new HttpResponse(conn.getResponseCode(), s);
                }
            }
        } finally {
            if (disconnect) {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Any failure escapes unchanged through sneakyThrow, including checked IOExceptions such as
     * timeouts or error statuses, even though the method declares none. A malformed URL becomes a
     * RuntimeException with no message or cause.
     */
    public static String readUrl(final String urlString) {
        try {
            final URL url;
            try {
                url = new URL(urlString);
            } catch (final MalformedURLException e) {
                throw new RuntimeException();
            }

            final URLConnection connection = url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // try-with-resources closes the stream once the body is read, since readString leaves
            // closing to its caller.
            try (AutoCloseable inputStream = connection.getInputStream()) {
                return readString(inputStream, StandardCharsets.UTF_8);
            }
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The string is parsed as a URL first, so it needs a protocol that URL knows; valid URI syntax
     * alone is not enough.
     */
    public static URI toUri(final String url) throws MalformedURLException, URISyntaxException {
        return new URL(url).toURI();
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and converts nothing at runtime, so the original throwable
        // propagates as it is. The method never returns; its return type only lets callers write
        // throw sneakyThrow(e), so the compiler sees that path end.
        throw (T) thrown;
    }
}
