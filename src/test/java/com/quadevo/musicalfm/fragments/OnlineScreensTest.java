/*
 * Drives the main screen's online sections against RadioApiServer: the programme schedule, the top
 * ten, the listener's messages and the promotions, plus the no-connection path of each. Every test
 * restarts the server in setUp, which reloads its data file, so messages read or deleted in one
 * test are back for the next. Screens are reached through the drawer and checked by row text,
 * shared or opened intents, dialog messages and toasts; the expected counts and titles come from
 * that data file.
 */
package com.quadevo.musicalfm.fragments;

import static com.quadevo.musicalfm.Driver.app;
import static com.quadevo.musicalfm.Driver.chosen;
import static com.quadevo.musicalfm.Driver.count;
import static com.quadevo.musicalfm.Driver.drawer;
import static com.quadevo.musicalfm.Driver.launch;
import static com.quadevo.musicalfm.Driver.network;
import static com.quadevo.musicalfm.Driver.perfilInt;
import static com.quadevo.musicalfm.Driver.pull;
import static com.quadevo.musicalfm.Driver.row;
import static com.quadevo.musicalfm.Driver.text;
import static com.quadevo.musicalfm.Driver.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.activity.MainActivity;
import com.quadevo.musicalfm.services.BancoController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {

    /**
     * The text the app shows, as a toast or a dialog, when a screen is opened or refreshed
     * offline.
     */
    private static final String CONEXAO = "Sem conexão com a internet.";

    @Before
    public void setUp() throws Exception {
        RadioApiServer.start();
    }

    /**
     * The expected share text is the app_urlgooglePlay string, a blank line, a fixed greeting and
     * the item's own line, so shareText("e participe: X") ends with "100,9 e participe: X".
     */
    private static String shareText(String line) {
        return app().getString(R.string.app_urlgooglePlay) + "\n\nOlá!\nBaixe já o app da Musical FM 100,9 " + line;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog is already closed; the message is read from the
        // standard android.R.id.message view.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Assumes the latest dialog is a support AlertDialog; button is one of the
     * DialogInterface.BUTTON_ constants.
     */
    private static void pressOn(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** A listener the server knows (Ana, id 1), as stored after her registration. */
    private static MainActivity launchAsAna() {
        launch();
        // Stores server id 1 on the local profile whose _id the first launch created; the server
        // lists only the messages whose ouvinte field matches the requested listener.
        new BancoController(app()).gravarIdRadioHands(perfilInt("_id"), 1);
        return launch().get();
    }

    @Test
    public void scheduleListsTheProgramsRefreshesAndSharesOne() {
        MainActivity activity = launch().get();
        drawer(activity, R.id.nav_op2);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        until(() -> count(list) == 3);
        assertEquals("Bom Dia Musical", text(row(list, 0), R.id.titulo));
        assertEquals("Tarde Sertaneja", text(row(list, 1), R.id.titulo));

        RecyclerView.Adapter before = list.getAdapter();
        pull(activity.findViewById(R.id.swipeToRefreshprogramas));
        // A refresh installs a new adapter, so comparing against the old one tells fresh data
        // apart from the list still shown before the pull.
        until(() -> list.getAdapter() != before && count(list) == 3);

        row(list, 0).performClick();
        // A weekday programme lists each of its days, and a single-day one reads "aos" with that
        // day; both end with the time span.
        assertEquals(shareText("e ouça: Bom Dia Musical nos dias: Seg. Ter. Qua. Qui. Sex. das 06:00 às 09:00"),
                chosen().getStringExtra(Intent.EXTRA_TEXT));
        row(list, 1).performClick();
        assertEquals(shareText("e ouça: Tarde Sertaneja aos Sáb. das 14:00 às 17:00"),
                chosen().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void topTenListsTheSongsAndOpensTheirLinks() {
        MainActivity activity = launch().get();
        drawer(activity, R.id.nav_op3);
        RecyclerView list = activity.findViewById(R.id.recyclerViewTop10);
        until(() -> count(list) == 3);
        assertEquals("1", text(row(list, 0), R.id.posicao));
        assertEquals("Evidências", text(row(list, 0), R.id.titulo));
        assertEquals("Chitãozinho e Xororó", text(row(list, 0), R.id.artista));

        row(list, 1).performClick();
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/watch?v=ipan02", video.getDataString());
    }

    @Test
    public void messagesAreReadMarkedAndDeleted() {
        MainActivity activity = launchAsAna();
        // The badge follows the server's unread count, so two of Ana's messages with lida 0 give
        // "2 novas".
        until(() -> "2 novas".contentEquals(MainActivity.notificacao.getText()));
        drawer(activity, R.id.notificacao);
        RecyclerView list = activity.findViewById(R.id.rv_mensagens);
        until(() -> count(list) == 3);
        assertEquals("Você ganhou", text(row(list, 1), R.id.titulo));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeToRefreshMensagens);
        row(list, 1).performClick();
        assertEquals("Retire seu prêmio na rádio.", dialogMessage());
        // The badge is asked for before the server has marked the message; OK asks again.
        until(() -> !swipe.isRefreshing());
        pressOn(DialogInterface.BUTTON_POSITIVE);
        // The server's lidamensagem.php set lida to 1 on the opened message, so the unread count
        // drops to one.
        until(() -> "1 nova".contentEquals(MainActivity.notificacao.getText()));

        row(list, 0).findViewById(R.id.excluir).performClick();
        assertEquals(app().getString(R.string.confirma_exclusao), dialogMessage());
        pressOn(DialogInterface.BUTTON_POSITIVE);
        until(() -> !swipe.isRefreshing());
        pull(swipe);
        // excluimensagem.php removed the first message, so after the pull the list holds two and
        // the former second row is now first.
        until(() -> count(list) == 2 && "Você ganhou".equals(text(row(list, 0), R.id.titulo)));
    }

    @Test
    public void aStartFromTheMessagePushOpensTheMessages() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The test expects a start carrying this from extra to open MensagensFragment in the
        // fragment container.
        intent.putExtra("from", "263419732307");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container) instanceof MensagensFragment);
    }

    @Test
    public void promotionsListTheActiveOnesAndShareOneWithItsBanner() throws Exception {
        MainActivity activity = launch().get();
        drawer(activity, R.id.nav_op4);
        RecyclerView list = activity.findViewById(R.id.rv_promocoes);
        until(() -> count(list) == 2);
        assertEquals("Ingressos para o show", text(row(list, 0), R.id.titulo));
        assertEquals("Camiseta da rádio", text(row(list, 1), R.id.titulo));

        row(list, 0).findViewById(R.id.compartilhar).performClick();
        // The share is not started at once, so the test first waits until some activity has been
        // started and only then reads the chosen intent.
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(shareText("e participe: Ingressos para o show"), chosen().getStringExtra(Intent.EXTRA_TEXT));
        // The banner saved under the app's promocoes folder must match, byte for byte, the image
        // the server serves from its imagens folder.
        File banner = new File(app().getExternalFilesDir("promocoes"), "promocao-ingressos.png");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/radio-api/imagens/promocao-ingressos.png")),
                Files.readAllBytes(banner.toPath()));
    }

    @Test
    public void withoutConnectionEveryScreenAndRefreshShowsTheMessage() {
        MainActivity activity = launchAsAna();
        // Each pair is a drawer item and the SwipeRefreshLayout of the screen that item opens.
        int[][] screens = {
                {R.id.nav_op2, R.id.swipeToRefreshprogramas},
                {R.id.nav_op3, R.id.swipeToRefreshTop10},
                {R.id.notificacao, R.id.swipeToRefreshMensagens},
                {R.id.nav_op4, R.id.swipeToRefreshPromocoes}};
        for (int[] screen : screens) {
            network(false);
            // Cleared so that the latest toast can only come from this pass.
            ShadowToast.reset();
            drawer(activity, screen[0]);
            // Opening a screen offline gives a toast rather than a dialog.
            assertEquals(CONEXAO, ShadowToast.getTextOfLatestToast());

            // The screen is opened again while online, and only then is the network cut, so the
            // pull below acts on an open screen.
            network(true);
            drawer(activity, screen[0]);
            network(false);
            pull(activity.findViewById(screen[1]));
            // A refresh done offline shows the message in a dialog instead.
            assertEquals(CONEXAO, dialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
