// stand-in for the CNPJ look-up service: GET /v1/cnpj/{cnpj} on 127.0.0.1, answered from cnpj.json.
package standin.cnpj;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ServidorCnpj {

    /** Starts on the port given (0: any free one); the base address is http://127.0.0.1:port/v1/cnpj/. */
    public static HttpServer iniciar(int porta) throws IOException {
        JSONObject dados;
        try (InputStream in = ServidorCnpj.class.getResourceAsStream("/standin/cnpj/cnpj.json")) {
            dados = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/v1/cnpj/", troca -> {
            String cnpj = troca.getRequestURI().getPath().substring("/v1/cnpj/".length()).replaceAll("\\D", "");
            JSONObject resposta = dados.has(cnpj) ? new JSONObject(dados.getJSONObject(cnpj).toMap()).put("status", "OK")
                    : new JSONObject().put("status", "ERROR").put("message", cnpj.length() != 14 ? "CNPJ inválido" : "CNPJ rejeitado pela Receita Federal");
            byte[] corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            troca.sendResponseHeaders(HttpURLConnection.HTTP_OK, corpo.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
        });
        servidor.start();
        return servidor;
    }

    public static void main(String[] args) throws IOException {
        HttpServer servidor = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        System.out.println("Consulta CNPJ (stand-in) em http://127.0.0.1:" + servidor.getAddress().getPort() + "/v1/cnpj/");
    }
}
