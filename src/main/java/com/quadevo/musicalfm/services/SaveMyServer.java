/*
 * Registers the listener with a remote server. It reads the stored profile row from the local
 * database and posts it, with the platform and radio id, through a shared Volley queue. On reply
 * it stores the server-assigned id against the local row and records the notification subscription
 * flag in shared preferences. The request runs asynchronously, so onHandleIntent returns before
 * the response arrives and the callbacks run later.
 */
package com.quadevo.musicalfm.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.utils.Helper;
import com.quadevo.musicalfm.utils.MySharedPreference;
import com.quadevo.musicalfm.utils.TokenObject;

import java.util.HashMap;
import java.util.Map;

public class SaveMyServer extends IntentService {

    private final static String TAG = "SaveMyServer";
    /**
     * Set by onHandleIntent and read later by getParams when Volley builds the POST body.
     */
    private String plataforma, nome, email, id_facebook, link_facebook, token_fcm, radio, numero_execucao;
    /**
     * Static so every service instance reuses one queue, which is built from the application
     * context.
     */
    private static RequestQueue queue;
    private MySharedPreference mySharedPreference;
    private TokenObject tokenObject;

    public SaveMyServer() {
        super("SaveMyServer");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        radio = getApplicationContext().getString(R.string.id_radio);
        plataforma = "Android";

        Log.i(TAG, "onHandleIntent() " + radio);

        BancoController crud = new BancoController(getBaseContext());
        //Recupera os dados:
        Cursor cursor = crud.carregaDados();


        //Preenche os campos com os dados salvos, ou vazios se não houver:
        if(cursor.getCount()>0){
            numero_execucao = cursor.getString(cursor.getColumnIndexOrThrow("qtd_execucao"));
            nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
            id_facebook = cursor.getString(cursor.getColumnIndexOrThrow("id_facebook"));
            link_facebook = cursor.getString(cursor.getColumnIndexOrThrow("link_facebook"));
            token_fcm = cursor.getString(cursor.getColumnIndexOrThrow("token_fcm"));
            Log.i(TAG, "var " + nome + email + id_facebook + link_facebook);
        }else{
            nome = "";
            email = "";
            id_facebook = "";
            link_facebook = "";
            token_fcm = "";
            numero_execucao = "";
        }
        // Closed before the request is queued; the response handler opens its own cursor.
        cursor.close();

        // One queue, made by the first intent, serves every later one.
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        mySharedPreference = new MySharedPreference(getApplicationContext());

        StringRequest loginRequest = new StringRequest(Request.Method.POST, Helper.PATH_MY_SERVER, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse() " + response);

                // chama o conveter do Gson
                Gson gson = new GsonBuilder().create();
                // The response must be a JSON object with an "id" member; the text of that member
                // is parsed as an int below.
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                String id = jsonObject.get("id").toString();
                Log.i(TAG, "id " + id);

                //Grava o id retornado pelo servidor no banco de dados do celular:
                BancoController crud = new BancoController(getApplicationContext());

                //Recupera o _id do banco do celular
                Cursor cursor = crud.carregaDados();
                // Stores the server id against the local row's _id, taken from the first row of
                // carregaDados(), when there is one.
                if (cursor.getCount() > 0) {
                    // Both the local _id column and the returned id are parsed as integers, so
                    // text that is not numeric throws NumberFormatException inside the callback.
                    crud.gravarIdRadioHands(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("_id"))), Integer.parseInt(id));
                }
                cursor.close();

                // The same response is parsed a second time, into a TokenObject; a null result
                // from Gson stores false, and anything else stores true.
                tokenObject = gson.fromJson(response, TokenObject.class);

                if(tokenObject == null){
                    mySharedPreference.saveNotificationSubscription(false);
                }else{
                    mySharedPreference.saveNotificationSubscription(true);
                }

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse() " + error);

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                params.put(Helper.NOME, nome);
                params.put(Helper.EMAIL, email);
                params.put(Helper.PLATAFORMA, plataforma);
                params.put(Helper.LINK_FACEBOOK, link_facebook);
                params.put(Helper.ID_FACEBOOK, id_facebook);
                params.put(Helper.TOKEN_FCM, token_fcm);
                params.put(Helper.ID_RADIO, radio);
                params.put(Helper.EXECUCAO, numero_execucao);


                return params;
            }
        };

        // Adding the request to the queue starts it on Volley's own threads; the response and
        // error listeners are delivered on the main thread.
        queue.add(loginRequest);
    }
}
