/*
 * Stand-in for the user service (the user center, a sign-in service of another system), for running and testing
 * the service without it: on 127.0.0.1 it answers GET /api/app/userCenter with the Result body held in a file.
 * Run: java stubs/usercenter/UserCenterStub.java port file    (e.g. 8090 stubs/usercenter/userCenter.json)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class UserCenterStub {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path body = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/app/userCenter", exchange -> {
            byte[] bytes = Files.readAllBytes(body);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("user center listening on 127.0.0.1:" + port);
    }
}
