// Stand-in for the text-captcha web service, not part of the plug-in: on localhost at the port given,
// it answers a GET of any /KEY.json with {"q":"...","a":["md5hex",...]}, the sum of two small random
// numbers, accepted as its digits and as its lowercase word.
package captcha;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ThreadLocalRandom;

import com.sun.net.httpserver.HttpServer;
import org.apache.commons.codec.digest.DigestUtils;

public class CaptchaService {

    public static final String[] WORDS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
            "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen"};

    public static void main(String[] args) throws IOException {
        CaptchaService.start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            int a = ThreadLocalRandom.current().nextInt(10);
            int b = ThreadLocalRandom.current().nextInt(10);
            byte[] body = ("{\"q\":\"What is " + a + " plus " + b + "?\",\"a\":[\"" + DigestUtils.md5Hex("" + (a + b))
                    + "\",\"" + DigestUtils.md5Hex(WORDS[a + b]) + "\"]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
