package com.telvovia.stbemu.web;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells an HTML page from other text and finds its charset.
 */
final class HtmlUtils {
    /** A meta charset declaration; group 2 is the charset name. */
    static final Pattern CHARSET_PATTERN =
            Pattern.compile("<meta[^>]*?charset\\s*=\\s*([\"']?)([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

    /** The first bytes of the stream, which are put back so the stream reads from the start. */
    static String readSignature(PushbackInputStream in) throws IOException {
        // The stream's pushback buffer must hold 20 bytes, or unread throws. One read may return
        // fewer, and only those are put back.
        byte[] buffer = new byte[20];
        int length = in.read(buffer);
        if (length <= 0) {
            return "";
        }
        in.unread(buffer, 0, length);
        // ISO-8859-1 maps each byte to one char, so a UTF-8 byte order mark shows up as the three
        // chars isHtmlSignature removes.
        return new String(buffer, 0, length, "ISO-8859-1");
    }

    static boolean isHtmlSignature(String signature) {
        String start = signature.replace("\u00ef\u00bb\u00bf", "").trim();
        // An XML declaration does not count as HTML, and empty input gives false.
        return start.startsWith("<") && !start.startsWith("<?xml");
    }

    static String detectCharset(String html, String fallback) {
        Matcher matcher = CHARSET_PATTERN.matcher(html);
        // A name the platform does not support gives the fallback, e.g. for charset=foo.
        if (matcher.find() && Charset.isSupported(matcher.group(2))) {
            return matcher.group(2);
        }
        return fallback;
    }
}
