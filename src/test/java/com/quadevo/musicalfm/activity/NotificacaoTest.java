package com.quadevo.musicalfm.activity;

import static com.quadevo.musicalfm.Driver.app;
import static com.quadevo.musicalfm.Driver.idle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.musicalfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificacaoTest {

    @Test
    public void aNotificationBroadcastIsStoredAndListed() {
        Intent intent = new Intent("com.quadevo.musicalfm.Activity.NOTIFICACAO");
        intent.putExtra("Some Payload", "Promoção nova no ar");
        app().sendBroadcast(intent);
        idle();

        NotificacaoActivity activity = Robolectric.setupActivity(NotificacaoActivity.class);
        ListView lista = activity.findViewById(R.id.listViewNotificacao);
        assertEquals(1, lista.getAdapter().getCount());
        TextView linha = (TextView) lista.getAdapter().getView(0, null, lista);
        assertEquals("Promoção nova no ar", linha.getText().toString());
    }
}
