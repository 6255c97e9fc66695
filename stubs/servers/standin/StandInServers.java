// Stand-in for the three servers the app calls, which can't be had here:
//  - the tracking service (www.tracking-service.example): serial -> tag id;
//  - the OIS server (rfid.nts.go.kr): a tag's route history, SEED/RSA protected;
//  - the maker's image host (www.maker.example): product pictures.
// One JDK HttpServer on port 80 serves them, each under its own host name, and an HttpsServer on 443
// the tracking service's login, with the certificate the build makes (javax.net.ssl.keyStore);
// stubs/hosts maps the names to 127.0.0.1. Everything is worked out from the request and data.tsv
// beside this file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers {

    static final Path DIR = Paths.get("stubs", "servers", "standin");
    static final Charset EUC_KR = Charset.forName("EUC-KR");
    static final String TRACKING_HOST = "www.tracking-service.example";
    static final String OIS_HOST = "rfid.nts.go.kr";
    static final String IMAGE_HOST = "www.maker.example";

    private static HttpServer http;
    private static HttpsServer https;
    private static AsymmetricKeyParameter privateKey;

    /** Starts the servers once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        String pem = new String(Files.readAllBytes(DIR.resolve("ois_private_key.pem")), StandardCharsets.US_ASCII);
        privateKey = PrivateKeyFactory.createKey(Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")));
        http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/serialnumber/", on(TRACKING_HOST, StandInServers::serialToTagId));
        http.createContext("/OIS/IF_TM_006.jsp", on(OIS_HOST, ex -> history(ex, "bottle")));
        http.createContext("/OIS/IF_TM_009.jsp", on(OIS_HOST, ex -> history(ex, "box")));
        http.createContext("/Genuine/", on(IMAGE_HOST, StandInServers::image));
        http.start();

        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/serialnumber/IF_DK_302.jsp", on(TRACKING_HOST, StandInServers::login));
        https.start();
    }

    interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    /** Answers 404 to a request for another host name, 500 when the handler fails. */
    static HttpHandler on(String host, Handler handler) {
        return ex -> {
            try {
                String requested = ex.getRequestHeaders().getFirst("Host");
                if (requested == null || !requested.split(":")[0].equalsIgnoreCase(host)) {
                    send(ex, 404, new byte[0]);
                } else {
                    handler.handle(ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        };
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- data

    /** Rows of data.tsv whose first column is kind, without that column. */
    static List<String[]> rows(String kind) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("data.tsv"), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            if (cols[0].equals(kind)) {
                String[] row = new String[cols.length - 1];
                System.arraycopy(cols, 1, row, 0, row.length);
                rows.add(row);
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- tracking service

    /** GET /serialnumber/<serial>: {"SERIAL":..,"TAGID":..}, 404 for an unknown serial. */
    static void serialToTagId(HttpExchange ex) throws IOException {
        String serial = ex.getRequestURI().getPath().substring("/serialnumber/".length());
        for (String[] p : rows("product")) {
            if (p[1].equalsIgnoreCase(serial)) {
                String json = "{\"SERIAL\":\"" + p[1] + "\",\"TAGID\":\"" + p[2] + "\"}";
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, new byte[0]);
    }

    /**
     * POST IF_DK_302.jsp, body reqComm=TI..ML..&reqSecu=PK000&reqBody=EC<len><ID>PW<len><PW> in
     * EUC-KR (ID and password upper-cased by the app): the user's fields and a TM with "success",
     * or a TM with the reason.
     */
    static void login(HttpExchange ex) throws IOException {
        Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), EUC_KR));
        Map<String, String> body = tlv(form.getOrDefault("reqBody", "").getBytes(EUC_KR));
        for (String[] u : rows("user")) {
            if (!u[0].equalsIgnoreCase(body.get("EC"))) continue;
            if (!u[1].equalsIgnoreCase(body.get("PW"))) {
                send(ex, 200, tlvOf("TM", "비밀번호가 일치하지 않습니다"));
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String[] tags = {"TI", "EN", "EI", "DI", "KI", "MI", "LI", "TY"};
            for (int i = 0; i < tags.length; i++) out.write(tlvOf(tags[i], u[i + 2]));
            out.write(tlvOf("TM", "login success"));
            send(ex, 200, out.toByteArray());
            return;
        }
        send(ex, 200, tlvOf("TM", "등록되지 않은 사용자입니다"));
    }

    // ---------------------------------------------------------------- OIS server

    /**
     * reqSecu is RSA("PK016" + SEED key) in hex, reqBody SEED(TA.. TQ.. LI<tag>) in hex. The answer
     * is TM, and for a known tag ML + the length of the length + the SEED-encrypted history TLV.
     */
    static void history(HttpExchange ex, String kind) throws Exception {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Map<String, String> comm = tlv(query.getOrDefault("reqComm", "").getBytes(EUC_KR));
        String reqBody = query.getOrDefault("reqBody", "");
        String key = tlv(rsaDecrypt(query.get("reqSecu"))).get("PK");
        if (!comm.containsKey("TI") || key == null || key.length() != 16
                || !String.valueOf(reqBody.length()).equals(comm.get("ML"))) {
            send(ex, 200, tlvOf("TM", "요청 형식 오류"));
            return;
        }
        String tag = tlv(seed(false, key, Hex.decode(reqBody))).get("LI");

        for (String[] p : rows("product")) {
            if (p[0].equals(kind) && p[2].equalsIgnoreCase(tag)) {
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                plain.write(tlvOf("GN", p[3]));
                plain.write(tlvOf("US", p[4]));
                plain.write(tlvOf("GQ", p[5]));
                plain.write(tlvOf("DN", p[6]));
                plain.write(tlvOf("PO", p[7]));
                for (String step : p[8].split(",")) {
                    String[] s = step.split(":");
                    plain.write(tlvOf("WG", s[0]));
                    plain.write(tlvOf("TD", s[1]));
                    plain.write(tlvOf("WN", s[2]));
                    plain.write(tlvOf("WR", s[3]));
                }
                String enc = Hex.toHexString(seed(true, key, plain.toByteArray())).toUpperCase();
                String len = String.valueOf(enc.length());
                String answer = new String(tlvOf("TM", "success"), EUC_KR)
                        + "ML" + String.format("%03d", len.length()) + len + enc;
                send(ex, 200, answer.getBytes(EUC_KR));
                return;
            }
        }
        send(ex, 200, tlvOf("TM", "이력 정보가 없는 태그입니다"));
    }

    /** name=value pairs joined by '&', as the app sends them: not URL-encoded. */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    /** Tag (2 chars), length (3 digits, in EUC-KR bytes), value; trailing padding ends it. */
    static Map<String, String> tlv(byte[] data) {
        Map<String, String> map = new HashMap<>();
        int s = 0;
        while (s + 5 <= data.length && data[s] != 0 && data[s] != ' ') {
            String tag = new String(data, s, 2, EUC_KR);
            int len = Integer.parseInt(new String(data, s + 2, 3, EUC_KR));
            if (s + 5 + len > data.length) break;
            map.put(tag, new String(data, s + 5, len, EUC_KR));
            s += 5 + len;
        }
        return map;
    }

    static byte[] tlvOf(String tag, String value) {
        byte[] v = value.getBytes(EUC_KR);
        byte[] head = (tag + String.format("%03d", v.length)).getBytes(EUC_KR);
        byte[] out = new byte[head.length + v.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(v, 0, out, head.length, v.length);
        return out;
    }

    static byte[] rsaDecrypt(String hexCipher) throws Exception {
        if (hexCipher == null) return new byte[0];
        AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
        rsa.init(false, privateKey);
        byte[] cipher = Hex.decode(hexCipher);
        return rsa.processBlock(cipher, 0, cipher.length);
    }

    /** SEED in 16-byte blocks under the key's upper-case bytes; plain text is zero-padded. */
    static byte[] seed(boolean encrypt, String key, byte[] in) {
        SEEDEngine engine = new SEEDEngine();
        engine.init(encrypt, new KeyParameter(key.toUpperCase().getBytes(StandardCharsets.US_ASCII)));
        byte[] out = new byte[(in.length + 15) / 16 * 16];
        byte[] padded = new byte[out.length];
        System.arraycopy(in, 0, padded, 0, in.length);
        for (int off = 0; off < out.length; off += 16) engine.processBlock(padded, off, out, off);
        return out;
    }

    // ---------------------------------------------------------------- image host

    /** GET /Genuine/<company 10 digits><item 10 digits>.png from images/, 404 otherwise. */
    static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/Genuine/".length());
        Path file = DIR.resolve("images").resolve(name);
        if (!name.matches("\\d{20}\\.png") || !Files.isRegularFile(file)) {
            send(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        send(ex, 200, Files.readAllBytes(file));
    }
}
