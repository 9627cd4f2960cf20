/*
 * Each public method builds an HTTP request and hands it to enviar, which adds the JSON header,
 * sends it on the shared client and turns a non-2xx status or a transport error into
 * ErroDatasource. Only findById reads the answer, parsing it into a map.
 */
package br.com.ixtarex.classes.controller;

import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.systechbase.domain.errors.ErroDatasource;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each call as JSON over HTTP to the licence server named by licenca.url in
 * conf/config.properties: GET tabela/key reads a row, PUT tabela/key updates it, POST tabela inserts one.
 * A refusal (any status other than 2xx) or a failed call comes back as ErroDatasource.
 */
public class ControllerDatasource {

    private final String url = Biblioteca.getProp(System.getProperty("user.dir") + "/conf/config.properties").getProperty("licenca.url");
    private final HttpClient cliente = HttpClient.newHttpClient();

    public Map<String, Object> findById(String tabela, String key) throws ErroDatasource {
        // The parsing runs outside enviar, so a body that is not a JSON object surfaces as
        // JSONException rather than ErroDatasource.
        return new JSONObject(enviar(HttpRequest.newBuilder(uri(tabela, key)).GET())).toMap();
    }

    public void update(String tabela, Map<String, Object> dados) throws ErroDatasource {
        // The key comes from the map's "key" entry; when that entry is absent, String.valueOf
        // yields "null" and that text becomes the path segment.
        enviar(HttpRequest.newBuilder(uri(tabela, String.valueOf(dados.get("key"))))
                .PUT(HttpRequest.BodyPublishers.ofString(new JSONObject(dados).toString())));
    }

    public void insert(String tabela, Map<String, Object> dados) throws ErroDatasource {
        enviar(HttpRequest.newBuilder(URI.create(url + tabela))
                .POST(HttpRequest.BodyPublishers.ofString(new JSONObject(dados).toString())));
    }

    private URI uri(String tabela, String key) {
        // The key is URL-encoded, so "a b" becomes "a+b", while tabela is inserted as given.
        return URI.create(url + tabela + "/" + URLEncoder.encode(key, StandardCharsets.UTF_8));
    }

    private String enviar(HttpRequest.Builder requisicao) throws ErroDatasource {
        try {
            // The Content-Type header is added to every request, including GET.
            HttpResponse<String> resposta = cliente.send(requisicao.header("Content-Type", "application/json").build(),
                    HttpResponse.BodyHandlers.ofString());
            // Integer division groups statuses by their first digit: 204 / 100 = 2 passes, while
            // 404 / 100 = 4 is refused.
            if (resposta.statusCode() / 100 != 2) {
                // Prefers the server's own "mensagem" field, or else "Recusado: 404". A body that
                // is not JSON throws JSONException here, which the catch below reports as the
                // server being unavailable.
                throw new ErroDatasource(new JSONObject(resposta.body()).optString("mensagem", "Recusado: " + resposta.statusCode()));
            }
            return resposta.body();
        } catch (IOException | InterruptedException | JSONException ex) {
            throw new ErroDatasource("Servidor de licenças indisponível: " + ex, ex);
        }
    }
}
