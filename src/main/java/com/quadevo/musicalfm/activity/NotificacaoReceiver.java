/*
 * Saves the payload of notification broadcasts in the local database.
 */
package com.quadevo.musicalfm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadevo.musicalfm.services.BancoController;

public class NotificacaoReceiver  extends BroadcastReceiver{
    private static final String TAG = "NotificacaoReceiver";

    @Override
    public void onReceive( Context context, Intent intent )
    {
        String action = intent.getAction();

        Log.e(TAG, "Fora");

        // Only the NOTIFICACAO action, compared ignoring case, is stored; the "Some Payload" extra
        // is inserted with the fixed values 101 and "N".
        if(action.equalsIgnoreCase("com.quadevo.musicalfm.Activity.NOTIFICACAO"))
        {


            Log.e(TAG, intent.getStringExtra("Some Payload"));
            BancoController crud = new BancoController(context);

            //Insere dados no banco

            crud.insereNotificacao(101, intent.getStringExtra("Some Payload"),
                    "N");
        }
    }

}
