// Stand-in for the app's web API server and Google's geocoding/places web services, run on this
// machine for the app's jobs and tests: reads the multipart/form-data bodies of post uploads.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A multipart/form-data parser that keeps each part's bytes exactly. */
final class Multipart {

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] CRLF_CRLF = {'\r', '\n', '\r', '\n'};
    private static final Pattern PARAM = Pattern.compile(";\\s*([\\w*-]+)=(?:\"([^\"]*)\"|([^;\\s]*))");

    /** One part: its form name, its file name (null when not a file), its Content-Type and bytes. */
    static class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** Splits body by the boundary named in contentType; IllegalArgumentException when malformed. */
    static List<Part> parse(String contentType, byte[] body) {
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            throw new IllegalArgumentException("not multipart/form-data with a boundary");
        }
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        // The first delimiter has no CRLF before it when it opens the body.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        if (pos < -2) {
            throw new IllegalArgumentException("boundary not found");
        }
        while (true) {
            pos += delimiter.length;
            if (pos + 2 > body.length || (body[pos] == '-' && body[pos + 1] == '-')) {
                return parts;
            }
            int headersStart = indexOf(body, CRLF, pos) + 2;
            int headersEnd = indexOf(body, CRLF_CRLF, headersStart - 2);
            int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (headersStart < 2 || end < 0) {
                throw new IllegalArgumentException("unterminated part");
            }
            Part part = new Part();
            String headers = new String(body, headersStart, headersEnd - headersStart + 2, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                String key = colon < 0 ? "" : line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    part.name = param(value, "name");
                    part.filename = param(value, "filename");
                } else if (key.equals("content-type")) {
                    part.contentType = value;
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, end);
            parts.add(part);
            pos = end;
        }
    }

    /** The value of a header parameter such as name="pic1", quoted or not; null when absent. */
    private static String param(String header, String key) {
        Matcher m = PARAM.matcher(header);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(key)) {
                return m.group(2) != null ? m.group(2) : m.group(3);
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
