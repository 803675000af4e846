/*
 * Fetches the messages for one listener from a fixed HTTP endpoint and turns the JSON reply into
 * Mensagens objects. getMensagens builds the idRadio and idOuvinte parameters. The generic doGet
 * appends them as a query string and performs a GET with ten-second connect and read timeouts.
 * parserJSON maps each array element to a Mensagens. Network failures and malformed JSON both
 * reach the caller as IOException.
 */
package com.quadevo.musicalfm.services;

import android.util.Log;

import com.quadevo.musicalfm.domain.Mensagens;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import veltaren.lib.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MensagensServices {
    private static final boolean LOG_ON = false;
    /**
     * Fixed value sent as the idRadio parameter on every request.
     */
    private static final String RADIO = "5";
    private static final String TAG = "MensagensServices";
    private static final String URL = "https://radio-api.example/radioapp/json/mensagem";
    private int radio;

    public static List<Mensagens> getMensagens(String id) throws IOException {
        return parserJSON(doGet(URL, id));
    }

    /**
     * With id "42" the request URL becomes URL plus "?idRadio=5&idOuvinte=42", though HashMap
     * iteration order may put idOuvinte first; a null id is dropped from the query.
     */
    public static String doGet(String url, String id) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("idRadio", RADIO);
        params.put("idOuvinte", id);
        return doGet(url, params, "UTF-8");
    }

    public static String doGet(String url, Map<String, String> params, String enc) throws IOException {
        // A null enc is passed here, so parameter values go into the URL without percent-encoding;
        // the enc argument is used only when reading the response stream below.
        String query = getQueryString(params, null);
        if (query != null && query.trim().length() > 0) {
            url = url + "?" + query;
        }
        URL urlObj = new URL(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            // The finally block disconnects on both success and failure, including when
            // getInputStream throws for an error response.
            conn.connect();
            InputStream is = conn.getInputStream();
            String serverResponse = IOUtils.toString(is, enc);
            is.close();
            return serverResponse;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns null for a null or empty map, skips entries whose value is null, and joins the rest
     * as key=value pairs with "&"; when every value is null the result is still null.
     */
    public static String getQueryString(Map<String, String> parameters, String enc) throws IOException {
        String queryString = null;
        if (parameters == null || parameters.size() == 0) {
            return null;
        }
        for (String key : parameters.keySet()) {
            String value = parameters.get(key);
            if (value != null) {
                if (enc != null) {
                    value = URLEncoder.encode(value, enc);
                }
                queryString = (queryString == null ? "" : queryString + "&") + key + "=" + value;
            }
        }
        return queryString;
    }

    private static List<Mensagens> parserJSON(String serverResponse) throws IOException {
        List<Mensagens> mensagens = new ArrayList<>();
        // A null response yields an empty list rather than an error.
        if (serverResponse != null) {
            try {
                JSONArray jsonArray = new JSONArray(serverResponse);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read as a string and reparsed as an object; optInt and
                    // optString fall back to 0 and "" when a field is missing.
                    JSONObject json = new JSONObject(jsonArray.getString(i));
                    Mensagens mensagem = new Mensagens();
                    mensagem.id = json.optInt("id");
                    mensagem.titulo = json.optString("titulo");
                    mensagem.texto = json.optString("texto");
                    mensagem.lida = json.optInt("lida");
                    Log.d(TAG, "Mensagen id: " + mensagem.id);
                    Log.d(TAG, "Mensagen titulo: " + mensagem.titulo);
                    Log.d(TAG, "Mensagen texto: " + mensagem.texto);
                    Log.d(TAG, "Mensagen lida: " + mensagem.lida);
                    mensagens.add(mensagem);
                }
            } catch (JSONException e) {
                // Wrapping keeps the method's single IOException contract, so one bad element
                // discards the whole list.
                throw new IOException(e.getMessage(), e);
            }
        }
        return mensagens;
    }
}
