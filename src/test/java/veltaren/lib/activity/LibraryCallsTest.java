/*
 * Checks helpers of the library's BaseActivity through a minimal subclass: a toast, an alert built
 * from string resources, and a snackbar whose action runs a callback. It also checks that
 * DialogWhatsapp.showAbout shows its text with the app version filled in.
 */
package veltaren.lib.activity;

import static com.quadevo.musicalfm.Driver.app;
import static com.quadevo.musicalfm.Driver.idle;
import static com.quadevo.musicalfm.Driver.launch;
import static com.quadevo.musicalfm.Driver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.fragments.DialogWhatsapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * The smallest BaseActivity that has a window. The app theme is set before super.onCreate so
     * that it is in place when the base class runs, and an empty FrameLayout is the content view.
     */
    public static class Tela extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void baseActivityShowsToastsAlertsAndSnacks() {
        Tela tela = Robolectric.setupActivity(Tela.class);
        tela.toast("Olá");
        assertEquals("Olá", ShadowToast.getTextOfLatestToast());

        tela.alert(R.string.excluir_msg_titulo, R.string.confirma_exclusao);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The alert's message is the text of R.string.confirma_exclusao.
        assertEquals("Deseja excluir esta mensagem?", message(dialog));

        AtomicBoolean ran = new AtomicBoolean();
        // The snackbar is shown on the content view; clicking its action view must run the given
        // callback, and the flag records that it ran.
        tela.snack(tela.findViewById(android.R.id.content), "Salvo", () -> ran.set(true));
        idle();
        tela.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(ran.get());
    }

    @Test
    public void whatsappDialogShowsTheAppVersion() {
        DialogWhatsapp.showAbout(launch().get().getSupportFragmentManager());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text is the whatsapp_dialog resource formatted with version 1.0, with its
        // HTML markup removed by Html.fromHtml.
        String text = Html.fromHtml(app().getString(R.string.whatsapp_dialog, "1.0")).toString();
        assertTrue(text.endsWith("Versão do app: 1.0"));
        assertTrue(shows(dialog.getWindow().getDecorView(), text));
    }
}
