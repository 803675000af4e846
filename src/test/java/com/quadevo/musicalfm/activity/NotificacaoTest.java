/*
 * Checks NotificacaoActivity with Robolectric. One test sends a notification broadcast before the
 * screen exists and expects it listed as a row. The other drives the activity lifecycle to check
 * that each new cursor replaces and closes the previous one, and that destroying the activity
 * closes the last.
 */
package com.quadevo.musicalfm.activity;

import static com.quadevo.musicalfm.Driver.app;
import static com.quadevo.musicalfm.Driver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.quadevo.musicalfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificacaoTest {

    @Test
    public void aNotificationBroadcastIsStoredAndListed() {
        Intent intent = new Intent("com.quadevo.musicalfm.Activity.NOTIFICACAO");
        intent.putExtra("Some Payload", "Promoção nova no ar");
        // Sent before the activity is built, so the row can only come from what was kept when the
        // broadcast was handled.
        app().sendBroadcast(intent);
        idle();

        NotificacaoActivity activity = Robolectric.setupActivity(NotificacaoActivity.class);
        ListView lista = activity.findViewById(R.id.listViewNotificacao);
        assertEquals(1, lista.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, and the cast shows that the row
        // itself is the TextView.
        TextView linha = (TextView) lista.getAdapter().getView(0, null, lista);
        assertEquals("Promoção nova no ar", linha.getText().toString());
    }

    @Test
    public void eachRequeryClosesThePreviousCursorAndDestroyClosesTheLast() {
        ActivityController<NotificacaoActivity> controller = Robolectric.buildActivity(NotificacaoActivity.class).setup();
        ListView lista = controller.get().findViewById(R.id.listViewNotificacao);
        Cursor primeiro = ((SimpleCursorAdapter) lista.getAdapter()).getCursor();

        // Pausing and resuming gives the adapter a new cursor, and the test expects the old one to
        // be closed by then.
        controller.pause().resume();
        Cursor segundo = ((SimpleCursorAdapter) lista.getAdapter()).getCursor();
        assertTrue(primeiro.isClosed());
        assertFalse(segundo.isClosed());

        controller.pause().stop().destroy();
        assertTrue(segundo.isClosed());
    }
}
