/*
 * Robolectric tests of the network helpers: ApiClient.postJsonForObject against a throwaway local
 * HttpServer, the DES signing helper and the two Base64 encoders. The first test counts the
 * requests that reach the server to see what the client sends; the others compare the helpers'
 * output with the JDK's Cipher and Base64 on the same inputs.
 */
package com.drarodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drarodor.update.net.ConfigStore;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** The signing step's key and digest name are hidden in the first commit (blank): no request leaves unsigned. */
    @Test
    public void postJsonForObjectSendsNothingUnsignedAndAnswersEmpty() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back through getAddress to build basicURL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request is counted and answered with a success body, so requests.get shows how
        // many calls reached the server.
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = "{\"code\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // ConfigStore is initialised with a context before put; the client reads basicURL and
            // post_token from it.
            ConfigStore.initStore(RuntimeEnvironment.getApplication());
            ConfigStore.put("basicURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/f/");
            ConfigStore.put("post_token", "token-1");
            JSONObject result = ApiClient.postJsonForObject("100102", "{\"authCode\":\"a\"}", null);
            // The call must come back as an empty JSON object without any request being counted.
            assertEquals(0, result.length());
            assertEquals(0, requests.get());
            assertEquals("", Md5Util.digestUpper("token-1" + 1L));
        } finally {
            // stop(0) shuts the server down without delay, and the finally block runs it even when
            // an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void desSignatureIsWrappedBase64OfTheCipherText() throws Exception {
        // An empty plaintext yields null rather than a signature.
        assertNull(DesUtil.encryptDes("", "12345678"));
        // 78 bytes of text; DES pads them to 80 bytes of cipher text, which Base64 renders as 108
        // characters, long enough for one break.
        String plain = "ABCDEF0123456789ABCDEF01234567891700000000000-and-some-more-text-to-pass-sixty";
        String sign = DesUtil.encryptDes(plain, "12345678");
        // The encoder inserts a space after 60 characters; 108 characters get exactly one break,
        // so it is also the first space.
        assertEquals(' ', sign.charAt(60));
        assertTrue(sign.indexOf(' ') == 60);
        // Cipher.getInstance("DES") defaults to ECB with PKCS5 padding, so dropping the space,
        // decoding and decrypting with the same key must give the plaintext back.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("12345678".getBytes("utf-8"))));
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(sign.replace(" ", "")));
        assertEquals(plain, new String(decrypted, "utf-8"));
    }

    @Test
    public void base64CodecsMatchTheStandardAlphabetAndPadding() throws Exception {
        // Inputs of one to five bytes plus a multi-byte UTF-8 string cover all three padding
        // cases: two "=", one "=", none.
        String[] samples = {"a", "ab", "abc", "abcd", "医生", "abcde"};
        for (String s : samples) {
            String expected = Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
            assertEquals(expected, Base64Codec.encode(s));
            assertEquals(expected, Base64Lines.encodeWrapped(s.getBytes("UTF-8")));
        }
        byte[] long100 = new byte[100];
        for (int i = 0; i < long100.length; i++) {
            long100[i] = (byte) (i * 7);
        }
        // With line breaking on, 100 bytes become 136 characters split by "\r\n" after character
        // 76; removing the breaks must give the standard encoding, and empty input an empty array.
        String broken = new String(Base64Codec.encodeBytes(long100, true));
        assertEquals("\r\n", broken.substring(76, 78));
        assertEquals(Base64.getEncoder().encodeToString(long100), broken.replace("\r\n", ""));
        assertEquals(0, Base64Codec.encodeBytes(new byte[0], true).length);
    }
}
