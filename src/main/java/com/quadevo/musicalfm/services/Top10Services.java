/*
 * Fetches the top-ten song list with a plain HTTP GET and turns the JSON array reply into Top10
 * objects. getTop10 calls doGet on the fixed URL, which opens an HttpURLConnection, reads the
 * whole body as a string and disconnects. parserJSON then maps each array element to one Top10.
 * Network and JSON errors both reach the caller as IOException.
 */
package com.quadevo.musicalfm.services;

import android.util.Log;

import com.quadevo.musicalfm.domain.Top10;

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

public class Top10Services {
    private static final boolean LOG_ON = true;
    private static final String TAG = "Top10Service";

    /**
     * The radio id is fixed in the query string, and getTop10 passes no extra params, so this URL
     * is used as is.
     */
    private static final String URL =
            "https://radio-server.example/radioapp/json/top?radioId=5";

    public static List<Top10> getTop10() throws IOException{
        String json = doGet(URL);
        Log.d(TAG, "Top10Service do get");
        return parserJSON(json);

    }

    /**
     * Executa um GET por HTTP e retorna o conteudo da resposta.
     */
    public static String doGet(String url) throws IOException {
        // Sends no params and uses UTF-8 as the charset for decoding the response body.
        return doGet(url, null, "UTF-8");
    }

    public static String doGet(String url, Map<String, String> params, String charset) throws IOException {

        // Passes a null encoding, so values are appended without URL encoding; a null or empty map
        // returns null and leaves url unchanged.
        String query = getQueryString(params, null);
        if (query != null && query.trim().length() > 0){
            url += "?" + query;
        }

        Log.d("Http", ">> Http.doGet: " + url);

        // Endereco
        URL urlObj = new URL(url);
        HttpURLConnection conn = null;
        try {
            // Abre a conexao
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("GET");
            // Both timeouts are 10000 ms: 10 seconds to connect and 10 seconds between reads
            // before an exception is thrown.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(false);// GET
            conn.setDoInput(true);
            conn.connect();

            // Recupera o resultado
            InputStream is = conn.getInputStream();
            String result = IOUtils.toString(is, charset);
            Log.d("Http", "<< Http.doGet: " + result);
            is.close(); // fecha
            return result;
        } finally {
            // Runs on success and on exception, so the connection is released either way; conn
            // stays null if openConnection failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * cria uma texto usado em um submit no método get por http
     */
    public static String getQueryString(Map<String, String> params, String encoding) throws IOException {
        String paramString = null;
        if (params != null && params.size() != 0) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    String strValue = value.toString();
                    // Codifica o valor
                    if (encoding != null) {
                        strValue = URLEncoder.encode(strValue, encoding);
                    }
                    // The first pair gets no leading "&". For example {a=1, b=x y} with "UTF-8"
                    // gives "a=1&b=x+y", with pair order following the map's key iteration, and
                    // null values are skipped.
                    paramString = (paramString == null ? "" : paramString + "&") + (key + "=" + strValue);
                }
            }
        }
        return paramString;
    }

    private static List<Top10> parserJSON(String json) throws IOException {
        List<Top10> top10 = new ArrayList<>();
        Log.d(TAG, "Top 10 Services");

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i <  jsonArray.length(); i++) {
                // Each element is read as a string and parsed again, so an element that is not a
                // JSON object throws JSONException.
                JSONObject jsonMusica = new JSONObject(jsonArray.getString(i));

                // Musica
                Top10 musica = new Top10();
                // optString returns "" for a missing key, so absent fields give empty strings
                // rather than errors.
                musica.titulo = jsonMusica.optString("titulo");
                musica.artista = jsonMusica.optString("artista");
                musica.link = jsonMusica.optString("link");
                musica.posicao = jsonMusica.optString("posicao");
                Log.d(TAG, "Top 10 " + musica.titulo);

                // adiciona na lista
                top10.add(musica);
            }

            Log.d(TAG, top10.size() + " encontrados.");
            return top10;
        } catch (JSONException e) {
            // Wrapped so that callers of getTop10 catch a single IOException type for both network
            // and parse failures.
            throw new IOException(e.getMessage(), e);
        }
    }
}
