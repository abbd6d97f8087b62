// Stand-in for the app's backend: request-body parsing (form-urlencoded and multipart/form-data) for StubServer.
package stubserver;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Forms {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Forms() {
    }

    /** Parses "a=1&b=2" (a query string or a form-urlencoded body); null gives an empty map. */
    static Map<String, String> urlEncoded(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                map.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
            }
        }
        return map;
    }

    /**
     * Parses a multipart/form-data body. Text parts map name -> value; a file part maps name -> its
     * file name and name + "Size" -> its size in bytes. Returns null when the content type names no
     * boundary.
     */
    static Map<String, String> multipart(String contentType, byte[] body) {
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // ISO-8859-1 keeps one char per byte, so binary file parts keep their exact length.
        String all = new String(body, ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            Matcher file = FILENAME.matcher(head);
            if (file.find()) {
                map.put(name.group(1), file.group(1));
                map.put(name.group(1) + "Size", String.valueOf(value.length()));
            } else {
                map.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return map;
    }
}
