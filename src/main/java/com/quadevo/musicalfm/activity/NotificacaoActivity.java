/*
 * Lists stored notification messages from the local database, showing the mensagem column of each
 * row through the grid_mensagens layout. The list is queried again and gets a new adapter on every
 * onCreate and onResume; each query closes the cursor it replaces, and onDestroy closes the last
 * one. Tapping a row only shows a fixed toast.
 */
package com.quadevo.musicalfm.activity;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.services.BancoController;

public class NotificacaoActivity extends AppCompatActivity {

    private static final String TAG = "NotificacaoActivity";
    private ListView lista;
    /**
     * The cursor currently shown by the list; it is replaced on each mostraMensagem call.
     */
    private Cursor cursor;
    private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            Toast.makeText(getApplicationContext(), "click na lista", Toast.LENGTH_LONG).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notificacao);

        // Must run before the listener is attached, since it is what assigns lista.
        mostraMensagem();
        lista.setOnItemClickListener(mMessageClickedHandler);


    }


    @Override
    public void onResume() {
        super.onResume();
        mostraMensagem();
        Log.e(TAG, "onResume");

    }


    @Override
    public void onPause() {

        super.onPause();
        Log.e(TAG, "onPause");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cursor of the last query; earlier ones were closed as they were replaced.
        cursor.close();

    }

    private void mostraMensagem() {

        BancoController crud = new BancoController(getBaseContext());
        // The previous query's cursor is closed once the new one replaces it.
        Cursor anterior = cursor;
        cursor = crud.carregaNotificacao();
        String[] nomeCampos = new String[]{"mensagem"};
        int[] idViews = new int[]{R.id.txtMensagem};

        SimpleCursorAdapter adapter = null;
        // Below API 11 the adapter stays null and the list shows nothing.
        if (Build.VERSION.SDK_INT >= 11) {
            // Flags 0 means the adapter watches no content changes, so the list only changes when
            // mostraMensagem queries again.
            adapter = new SimpleCursorAdapter(getBaseContext(),
                    R.layout.grid_mensagens, cursor, nomeCampos, idViews, 0);
        }

        lista = (ListView) findViewById(R.id.listViewNotificacao);
        lista.setAdapter(adapter);
        // The old cursor is closed only after the new adapter is set, so the list never holds a
        // closed cursor.
        if (anterior != null) {
            anterior.close();
        }
    }


}
