/*
 * Downloads the station's programme schedule from a fixed URL and converts the JSON array into
 * Programas objects. getProgramas calls the one-argument doGet, which passes no parameters so the
 * URL is used as is, and parserJSON filters and maps the reply. The parser also gives each kept
 * programme a rotating colour index, so the order of the server's array decides the colours.
 * Network and JSON errors reach the caller as IOException.
 */
package com.quadevo.musicalfm.services;

import android.content.Context;

import com.quadevo.musicalfm.domain.Programas;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import veltaren.lib.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramasServices {
    private static final boolean LOG_ON = false;
    private static final String TAG = "ProgramasService";
    /**
     * The radio id is already part of this URL, which is why the request adds no parameters of its
     * own.
     */
    private static final String URL = "https://radio-api.example/radioapp/json/programa?radioId=5";

    public static List<Programas> getProgramas(Context context, String id) throws IOException {
        return parserJSON(context, doGet(URL));
    }

    /**
     * Null parameters make getQueryString return null, so no "?" is appended and the URL is
     * requested unchanged.
     */
    public static String doGet(String url) throws IOException {
        return doGet(url, null, "UTF-8");
    }

    public static String doGet(String url, Map<String, String> parameters, String enc) throws IOException {
        String query = getQueryString(parameters, null);
        if (query != null && query.trim().length() > 0) {
            url = url + "?" + query;
        }
        URL urlObj = new URL(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("GET");
            // Both timeouts are ten seconds, and the connection is disconnected in the finally
            // block whatever the outcome.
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

    public static String getQueryString(Map<String, String> parameters, String enc) throws IOException {
        String queryString = null;
        // A null or empty map falls through and returns null; null values are skipped, and a null
        // enc leaves values unencoded.
        if (parameters != null && parameters.size() != 0) {
            for (String key : parameters.keySet()) {
                String value = parameters.get(key);
                if (value != null) {
                    if (enc != null) {
                        value = URLEncoder.encode(value, enc);
                    }
                    queryString = (queryString == null ? "" : queryString + "&") + key + "=" + value;
                }
            }
        }
        return queryString;
    }

    private static List<Programas> parserJSON(Context context, String serverResponse) throws IOException {
        List<Programas> programas = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(serverResponse);
            // Counts only kept programmes, so a skipped entry does not advance the colour; five
            // kept entries get 0, 1, 2, 0, 1.
            int qtdCor = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = new JSONObject(jsonArray.getString(i));
                Programas prog = new Programas();
                // Entries whose imagem is the literal text "false" are dropped; a missing imagem
                // reads as "" through optString and is kept.
                if (!json.optString("imagem").equals("false")) {
                    prog.titulo = json.optString("titulo");
                    prog.descricao = json.optString("descricao");
                    prog.dias = json.optString("dias");
                    // Cycles the color indicator through 0, 1 and 2
                    prog.indicadorCor = qtdCor;
                    if (qtdCor == 2) {
                        qtdCor = 0;
                    } else {
                        qtdCor++;
                    }
                    prog.imagem = json.optString("imagem");
                    prog.horainicio = json.optString("hora_inicio");
                    prog.horatermino = json.optString("hora_termino");
                    programas.add(prog);
                }
            }
            return programas;
        } catch (JSONException e) {
            // Any malformed element aborts the whole parse, and no partial list is returned.
            throw new IOException(e.getMessage(), e);
        }
    }
}
