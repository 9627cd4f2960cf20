// stand-in for the licence server: listens on 127.0.0.1 and refuses every call (HTTP 403).
package standin.licenca;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ServidorLicenca {

    /** Starts on the port given (0: any free one); the address is http://127.0.0.1:port/. */
    public static HttpServer iniciar(int porta) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", troca -> {
            troca.getRequestBody().readAllBytes();
            byte[] corpo = new JSONObject().put("mensagem", "Licença recusada: " + troca.getRequestMethod() + " "
                    + troca.getRequestURI() + " não autorizado").toString().getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            troca.sendResponseHeaders(403, corpo.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
        });
        servidor.start();
        return servidor;
    }

    public static void main(String[] args) throws IOException {
        HttpServer servidor = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("Servidor de licenças (stand-in) em http://127.0.0.1:" + servidor.getAddress().getPort() + "/");
    }
}
