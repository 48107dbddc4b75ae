package com.star.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String host;
    private final Map<String, String> parts = new ConcurrentHashMap<String, String>();

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                // String.valueOf turns a missing query into the text "null".
                parts.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0;) {
                    body.write(b);
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                // Keeps only the boundary parameter from a header such as multipart/form-data;
                // boundary=XYZ.
                String boundary = type.replaceAll(".*boundary=([^;]+).*", "$1");
                // ISO-8859-1 maps each byte to one char, so splitting and cutting the body never
                // breaks a byte sequence.
                for (String part : body.toString("ISO-8859-1").split("--" + boundary)) {
                    // head is where the part's headers end. The value runs from head + 4 up to two
                    // chars before the end, which drops the CRLF that precedes the next boundary.
                    int head = part.indexOf("\r\n\r\n");
                    Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                    // Pieces with no header block or no name, such as the preamble and the closing
                    // "--", are skipped.
                    if (head > 0 && name.find()) {
                        parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
                    }
                }
                byte[] answer = ("{\"url_slt\":\"s\",\"url\":\"http://files" + path + "\"}").getBytes("UTF-8");
                ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
            }
        });
        server.start();
        host = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void uploadSendsTheFormAndReturnsTheUrl() throws Exception {
        File file = tmp.newFile("up.txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        // MD5 of "abc" is the standard test vector. md5sumStr gives uppercase hex and md5sumFile
        // lowercase.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HttpFile.md5sumStr("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HttpFile.md5sumFile(file.getPath()));

        assertEquals("http://files/upload", HttpFile.upload(host, "p1", "pw", "o1", file.getPath(), true));
        // The token is md5sumStr of profileId, "==" and the password. The file part arrives as its
        // raw content "abc".
        assertEquals(HttpFile.md5sumStr("p1==pw"), parts.get("token"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", parts.get("hashCode"));
        assertEquals("pub", parts.get("category"));
        assertEquals("up.txt", parts.get("fileName"));
        assertEquals("p1", parts.get("profileId"));
        assertEquals("o1", parts.get("orgId"));
        assertEquals("true", parts.get("needIcon"));
        assertEquals("abc", parts.get("file"));

        parts.clear();
        // With orgId null and the last argument false, category becomes pri, no orgId field is
        // sent, and needIcon is false.
        assertEquals("http://files/upload", HttpFile.upload(host, "p1", "pw", null, file.getPath(), false));
        assertEquals("pri", parts.get("category"));
        assertNull(parts.get("orgId"));
        assertEquals("false", parts.get("needIcon"));

        parts.clear();
        // A null password or a blank profileId makes upload return "" without contacting the
        // server, so parts stays empty.
        assertEquals("", HttpFile.upload(host, "p1", null, "o1", file.getPath(), true));
        assertEquals("", HttpFile.upload(host, " ", "pw", "o1", file.getPath(), true));
        assertTrue(parts.isEmpty());
    }

    @Test
    public void uploadOldPostsTheFile() throws Exception {
        File file = tmp.newFile("old.txt");
        Files.write(file.toPath(), "xyz".getBytes("UTF-8"));
        assertEquals("http://files/old", HttpFile.upload_old("http://" + host + "/old", file.getPath()));
        assertEquals("xyz", parts.get("file"));
        // upload_old sends the file name in the query string, not as a form field.
        assertTrue(parts.get("query").endsWith("fileName=old.txt"));
        File odd = tmp.newFile("a b&c.txt");
        assertEquals("http://files/old", HttpFile.upload_old("http://" + host + "/old", odd.getPath()));
        // The name is URL-encoded: the space becomes + and & becomes %26.
        assertTrue(parts.get("query").endsWith("fileName=a+b%26c.txt"));
        try {
            // A 500 status must raise an Exception with exactly this message.
            HttpFile.upload_old("http://" + host + "/fail", file.getPath());
            fail();
        } catch (Exception e) {
            assertEquals("upload file fail", e.getMessage());
        }
    }
}
