/*
 * Serializes a key/value map to a JSON text through org.json.
 */
package br.com.ixtarex.classes.biblioteca;

import java.util.Map;

import org.json.JSONObject;

public class BibliotecaJson {

    public static String mapToJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
