/*
 * Looks up company registration data for a CNPJ from a web service and copies it into a
 * Contabilista, Empresa or Cliente bean. Each method appends the cnpj to a base address read from
 * the system property consulta.cnpj.url, which has a built-in default. It fetches the reply with
 * Jsoup, parses the body text as JSON and maps the fields one by one, resolving the city name to a
 * record through CidadeIbgeDAO. Network and JSON errors show an error window and return null, so
 * callers must check for null.
 */
package br.com.ixtarex.classes.biblioteca;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Contabilista;
import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.dao.CidadeIbgeDAO;

import static br.com.ixtarex.classes.error.ErrorController.getViewError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BibliotecaConsultaWeb {

    public static Contabilista consultaCnpjContabilista(String cnpj) {

        try {
            Contabilista c = new Contabilista();
            // ignoreContentType lets Jsoup accept a JSON reply. The JSON ends up as the text of
            // the body element, so the loop below normally runs once.
            Document doc = Jsoup.connect(System.getProperty("consulta.cnpj.url", "https://www.receitaws.com.br/v1/cnpj/") + cnpj).ignoreContentType(true).get();
            Elements corpos = doc.select("body");
            for (final Element corpo : corpos) {
                JSONObject jsonObject = new JSONObject(corpo.text());
                // get throws JSONException when a key is absent, so a single missing field turns
                // the whole result into null. A JSON null value becomes the text "null" through
                // toString.
                c.setNome(jsonObject.get("nome").toString());
                c.setEndereco(jsonObject.get("logradouro").toString());
                // The municipio name is looked up in the city table; what a name with no match
                // yields depends on getPorNome.
                c.setCidadeIbge(new CidadeIbgeDAO().getPorNome(jsonObject.get("municipio").toString()));
                c.setUf(jsonObject.get("uf").toString());
                c.setNumero(jsonObject.get("numero").toString());
                c.setBairro(jsonObject.get("bairro").toString());
                c.setCep(jsonObject.get("cep").toString());
                c.setFone(jsonObject.get("telefone").toString());
                c.setComplemento(jsonObject.get("complemento").toString());
                c.setEmail(jsonObject.get("email").toString());
                
            }
            return c;
        } catch (IOException | JSONException ex) {
            getViewError(ex, "<html>Verifique sua conexão com a internet!<br>CNPJ não encontrado!</html>").setVisible(true);
        }
        return null;

    }

    public static Empresa ConsultaCnpj(String cnpj) {

        try {
            Empresa empresa = new Empresa();
            Document doc = Jsoup.connect(System.getProperty("consulta.cnpj.url", "https://www.receitaws.com.br/v1/cnpj/") + cnpj).ignoreContentType(true).get();
            Elements corpos = doc.select("body");
            for (final Element corpo : corpos) {
                JSONObject jsonObject = new JSONObject(corpo.text());
                // Here nome fills the legal name and fantasia the trade name, while
                // consultaCnpjContabilista reads only nome.
                empresa.setRazao_social(jsonObject.get("nome").toString());
                empresa.setNome_fantasia(jsonObject.get("fantasia").toString());
                empresa.setRua(jsonObject.get("logradouro").toString());
                empresa.setCidadeIbge(new CidadeIbgeDAO().getPorNome(jsonObject.get("municipio").toString()));
                empresa.setUf(jsonObject.get("uf").toString());
                empresa.setNumero(jsonObject.get("numero").toString());
                empresa.setBairro(jsonObject.get("bairro").toString());
                empresa.setCep(jsonObject.get("cep").toString());
                // The reply's single telefone value goes into the first phone field.
                empresa.setFone1(jsonObject.get("telefone").toString());
                empresa.setComplemento(jsonObject.get("complemento").toString());
                empresa.setEmail(jsonObject.get("email").toString());
            }
            return empresa;
        } catch (IOException | JSONException ex) {
            getViewError(ex, "<html>Verifique sua conexão com a internet!<br>CNPJ não encontrado!</html>").setVisible(true);
        }
        return null;

    }

    public static Cliente ConsultaCnpjCliente(String cnpj) {

        try {
            Cliente c = new Cliente();
            Document doc = Jsoup.connect(System.getProperty("consulta.cnpj.url", "https://www.receitaws.com.br/v1/cnpj/") + cnpj).ignoreContentType(true).get();
            Elements corpos = doc.select("body");
            for (final Element corpo : corpos) {
                JSONObject jsonObject = new JSONObject(corpo.text());
                // For Cliente, nome becomes razao and fantasia becomes nome, so setNome receives
                // the trade name here but the legal name in consultaCnpjContabilista.
                c.setRazao(jsonObject.get("nome").toString());
                c.setNome(jsonObject.get("fantasia").toString());
                c.setEndereco(jsonObject.get("logradouro").toString());
                c.setCidadeIbge(new CidadeIbgeDAO().getPorNome(jsonObject.get("municipio").toString()));
                c.setUf(jsonObject.get("uf").toString());
                c.setNumero(jsonObject.get("numero").toString());
                c.setBairro(jsonObject.get("bairro").toString());
                c.setCep(jsonObject.get("cep").toString());
                c.setFone1(jsonObject.get("telefone").toString());
                c.setComplemento(jsonObject.get("complemento").toString());
                c.setEmail(jsonObject.get("email").toString());
            }
            return c;
        } catch (IOException | JSONException ex) {
            // The same message is shown for a network failure and for a reply that is not the
            // expected JSON.
            getViewError(ex, "<html>Verifique sua conexão com a internet!<br>CNPJ não encontrado!</html>").setVisible(true);
        }
        return null;

    }
}
