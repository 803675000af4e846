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

/**
 * Fetches a listener's messages from the radio API as JSON.
 */
public class MensagensServices {
    private static final boolean LOG_ON = false;
    /**
     * Sent as idRadio on every request.
     */
    private static final String RADIO = "5";
    private static final String TAG = "MensagensServices";
    private static final String URL = "https://radio-api.example/radioapp/json/mensagem";
    private int radio;

    public static List<Mensagens> getMensagens(String id) throws IOException {
        return parserJSON(doGet(URL, id));
    }

    /**
     * Combines the fixed radio id with the given listener id as query parameters.
     */
    public static String doGet(String url2, String id) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("idRadio", RADIO);
        params.put("idOuvinte", id);
        return doGet(url2, params, "UTF-8");
    }

    public static String doGet(String url2, Map<String, String> params, String enc) throws IOException {
        // enc only decodes the response. The query is built with a null encoding, so parameter
        // values are not URL-encoded.
        String query = getQueryString(params, null);
        if (query != null && query.trim().length() > 0) {
            url2 = url2 + "?" + query;
        }
        URL url = new URL(url2);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Ten-second limits for connecting and for reading. A timeout reaches the caller as an
            // IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(false);
            conn.setDoInput(true);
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
     * Joins the non-null entries as key=value separated by &, in HashMap key order. Returns null
     * for a null or empty map, or when every value is null.
     */
    public static String getQueryString(Map<String, String> parameters, String enc) throws IOException {
        String queryString = null;
        if (parameters == null || parameters.size() == 0) {
            return null;
        }
        for (Object ss : parameters.keySet()) {
            Object vv = parameters.get(ss);
            if (vv != null) {
                String value = vv.toString();
                if (enc != null) {
                    value = URLEncoder.encode(value, enc);
                }
                queryString = (queryString == null ? "" : queryString + "&") + ss + "=" + value;
            }
        }
        return queryString;
    }

    /**
     * Missing id or lida become 0, and missing strings become empty. A null response gives an
     * empty list, and malformed JSON becomes an IOException.
     */
    private static List<Mensagens> parserJSON(String serverResponse) throws IOException {
        List<Mensagens> mensagens = new ArrayList<>();
        if (serverResponse != null) {
            try {
                JSONArray jsonArray = new JSONArray(serverResponse);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = new JSONObject(jsonArray.getString(i));
                    Mensagens msgs = new Mensagens();
                    msgs.id = json.optInt("id");
                    msgs.titulo = json.optString("titulo");
                    msgs.texto = json.optString("texto");
                    msgs.lida = json.optInt("lida");
                    Log.d(TAG, "Mensagen id: " + msgs.id);
                    Log.d(TAG, "Mensagen titulo: " + msgs.titulo);
                    Log.d(TAG, "Mensagen texto: " + msgs.texto);
                    Log.d(TAG, "Mensagen lida: " + msgs.lida);
                    mensagens.add(msgs);
                }
            } catch (JSONException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
        return mensagens;
    }
}
