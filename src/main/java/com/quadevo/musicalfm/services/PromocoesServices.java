/*
 * Retrieves the station's promotions from a fixed URL and keeps only those marked active,
 * converting each into a Promocoes object with its winners and sponsors. getPromocoes performs the
 * GET through the shared doGet and hands the raw text to parserJSON. The winners and sponsor lists
 * are parsed in their own try blocks. A missing or malformed list therefore leaves that list empty
 * or partial without dropping the promotion. A malformed top-level array or element aborts the
 * whole parse with an IOException, and request failures surface the same way.
 */
package com.quadevo.musicalfm.services;

import android.util.Log;

import com.quadevo.musicalfm.domain.Promocoes;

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

public class PromocoesServices {
    private static final boolean LOG_ON = false;
    private static final String TAG = "Promocoes";

    public static List<Promocoes> getPromocoes() throws IOException {
        // The radio id is embedded in the URL, so the request carries no extra parameters.
        String serverResponse = doGet("https://radio-api.example/radioapp/json/promocao?radioId=5");
        Log.d(TAG, "Promocoes do get");
        return parserJSON(serverResponse);
    }

    /**
     * With null parameters no query string is added and the URL is requested as given, with UTF-8
     * passed as the encoding for reading the body.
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
            // Connect and read timeouts are ten seconds each, and the finally block disconnects
            // whether reading succeeds or throws.
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("GET");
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
        // Null or empty parameters short-circuit to null; otherwise null values are skipped and
        // the rest are joined with "&", unencoded when enc is null.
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

    private static List<Promocoes> parserJSON(String serverResponse) throws IOException {
        List<Promocoes> promocoes = new ArrayList<>();
        Log.d(TAG, "Promocoes");
        try {
            JSONArray jsonArray = new JSONArray(serverResponse);
            Log.e(TAG, jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = new JSONObject(jsonArray.getString(i));
                Log.e(TAG, json.optString("situacao"));
                // The comparison is exact and case-sensitive, so "Ativo" or a missing situacao,
                // read as "", excludes the promotion.
                if (json.optString("situacao").equals("ativo")) {
                    Promocoes promo = new Promocoes();
                    promo.titulo = json.optString("titulo");
                    promo.situacao = json.optString("situacao");
                    promo.banner = json.optString("banner");
                    promo.descricao = json.optString("descricao");
                    Log.d(TAG, json.optString("descricao"));
                    ArrayList<String> nomesGanhadores = new ArrayList<>();
                    try {
                        // ganhadores arrives as text holding a JSON array; a missing field reads
                        // as "", which fails to parse and is caught below.
                        JSONArray jsonGanhadores = new JSONArray(json.optString("ganhadores"));
                        for (int j = 0; j < jsonGanhadores.length(); j++) {
                            JSONObject ganhador = new JSONObject(jsonGanhadores.getString(j));
                            nomesGanhadores.add(ganhador.optString("ganhador_nome"));
                            Log.d(TAG, "nome: " + ganhador.optString("ganhador_nome"));
                            Log.d(TAG, "Ganhadores" + nomesGanhadores.size());
                        }
                    } catch (JSONException e) {
                        // Swallowed here so the promotion is still added; names collected before
                        // the failing element are kept, so two good winners followed by a broken
                        // third yield a list of two.
                        e.printStackTrace();
                    }
                    promo.ganhadores = nomesGanhadores;
                    ArrayList<String> nomesOferecimento = new ArrayList<>();
                    try {
                        // Same handling as the winners: each element's oferecimento_nome is
                        // collected, and a parse failure keeps what was gathered so far.
                        JSONArray jsonOferecimento = new JSONArray(json.optString("oferecimento"));
                        for (int j = 0; j < jsonOferecimento.length(); j++) {
                            JSONObject oferecimento = new JSONObject(jsonOferecimento.getString(j));
                            nomesOferecimento.add(oferecimento.optString("oferecimento_nome"));
                            Log.d(TAG, "nome: " + oferecimento.optString("oferecimento_nome"));
                            Log.d(TAG, "Oferecimento" + nomesOferecimento.size());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    promo.oferecimento = nomesOferecimento;
                    // These three fields are copied as plain strings, and each is "" when absent.
                    promo.participar = json.optString("participar");
                    promo.sorteio = json.optString("sorteio");
                    promo.regulamento = json.optString("regulamento");
                    promocoes.add(promo);
                }
            }
            return promocoes;
        } catch (JSONException e) {
            // Only failures outside the two inner blocks reach here, and they discard every
            // promotion parsed so far.
            throw new IOException(e.getMessage(), e);
        }
    }
}
