/*
 * Robolectric tests that drive MainActivity through Driver, with a RadioApiServer started, and
 * check what the user would see. They cover the stored profile and launch count, and the portrait
 * and landscape layouts. They check that the play button and the notification button share one
 * player state, and the network check. They also cover the share and link intents, back handling
 * with the drawer and fragments, the unread badge, and listener registration through SaveMyServer.
 * Some state survives across launches within one test, such as the profile database and the player
 * singleton, and several tests check exactly that.
 */
package com.quadevo.musicalfm.activity;

import static com.quadevo.musicalfm.Driver.app;
import static com.quadevo.musicalfm.Driver.chosen;
import static com.quadevo.musicalfm.Driver.drawer;
import static com.quadevo.musicalfm.Driver.idle;
import static com.quadevo.musicalfm.Driver.launch;
import static com.quadevo.musicalfm.Driver.perfil;
import static com.quadevo.musicalfm.Driver.perfilInt;
import static com.quadevo.musicalfm.Driver.shows;
import static com.quadevo.musicalfm.Driver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.quadevo.musicalfm.Driver;
import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.services.BancoController;
import com.quadevo.musicalfm.services.SaveMyServer;
import com.quadevo.musicalfm.utils.MediaPlayerSingleton;
import com.quadevo.musicalfm.utils.MySharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        RadioApiServer.start();
        // tocando and isStarted are static, so they could carry one test's play state into the
        // next; both go back to 0 before each test.
        MainActivity.tocando = 0;
        MainActivity.isStarted = 0;
    }

    private static int icon(ImageView view) {
        // Compares drawables by the resource id Robolectric records they were created from,
        // because each drawable is a new object.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The play button of the player notification, as the notification shows it now. */
    private static ImageView notificationButton() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is the player notification these tests read.
        Notification notification = shadowOf(manager).getNotification(0);
        // Inflates the notification's RemoteViews into a fresh view on each call, so the result
        // shows the notification's current state.
        return notification.contentView.apply(app(), null).findViewById(R.id.play_pause_button);
    }

    private static int notificationIcon() {
        return icon(notificationButton());
    }

    @Test
    public void startStoresTheProfileAndShowsTheMainScreen() {
        MainActivity activity = launch().get();
        Cursor cursor = perfil();
        // The first launch stores exactly one profile row, with the default name and a run count
        // of 1.
        assertEquals(1, cursor.getCount());
        assertEquals("Desconhecido", cursor.getString(cursor.getColumnIndexOrThrow("nome")));
        assertEquals(1, perfilInt("qtd_execucao"));

        TextView title = activity.findViewById(R.id.txtPrincipal);
        assertEquals("Musical FM 100,9", title.getText().toString());
        // The title's font family is read back as the asset path the typeface was created from.
        assertEquals("fonts/synthview.otf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.fabcompartilhar));
        assertEquals("Promoções", activity.navigationView.getMenu().findItem(R.id.nav_op4).getTitle());
        assertEquals(android.R.drawable.ic_media_play, icon(activity.findViewById(R.id.fab)));
        // Nothing plays at start, so both the floating button and the notification show the play
        // icon.
        assertEquals(android.R.drawable.ic_media_play, notificationIcon());

        // A second launch in the same test reuses the database, so the run count goes from 1 to 2.
        launch();
        assertEquals(2, perfilInt("qtd_execucao"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesItsOwnLayout() {
        MainActivity activity = launch().get();
        // The land qualifier selects the landscape layout, which has drawer_layout_land and no
        // drawer_layout.
        assertNotNull(activity.findViewById(R.id.drawer_layout_land));
        assertNull(activity.findViewById(R.id.drawer_layout));
    }

    @Test
    public void playButtonStartsTheStreamAndStopsItAfterARotation() {
        ActivityController<MainActivity> controller = launch();
        controller.get().findViewById(R.id.fab).performClick();
        // idle runs what the click posted before the player is read.
        idle();
        SimpleExoPlayer player = MediaPlayerSingleton.getInstance(app());
        assertTrue(player.getPlayWhenReady());
        // The player singleton must be set to stream the address from app_urlstreamingMusicalFM.
        assertEquals(app().getString(R.string.app_urlstreamingMusicalFM),
                ((ExtractorMediaSource) player.getMediaSource()).getUri().toString());
        assertEquals(android.R.drawable.ic_media_pause, icon(controller.get().findViewById(R.id.fab)));
        assertEquals(android.R.drawable.ic_media_pause, notificationIcon());

        // "+land" adds landscape to the current configuration, and recreate rebuilds the activity
        // as a rotation does. The new activity must still show pause, so the play state has to
        // outlive the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        MainActivity rotated = controller.get();
        assertNotNull(rotated.findViewById(R.id.drawer_layout_land));
        assertEquals(android.R.drawable.ic_media_pause, icon(rotated.findViewById(R.id.fab)));

        rotated.findViewById(R.id.fab).performClick();
        idle();
        assertFalse(player.getPlayWhenReady());
        // Stopping also clears the player's media source, not only playWhenReady.
        assertNull(player.getMediaSource());
        assertEquals(android.R.drawable.ic_media_play, icon(rotated.findViewById(R.id.fab)));
        assertEquals(android.R.drawable.ic_media_play, notificationIcon());
    }

    @Test
    public void notificationButtonPlaysAndStops() {
        MainActivity activity = launch().get();
        // A click on the inflated notification button toggles the same player as the floating
        // button, and both icons follow the change.
        notificationButton().performClick();
        idle();
        assertTrue(MediaPlayerSingleton.getInstance(app()).getPlayWhenReady());
        assertEquals(android.R.drawable.ic_media_pause, notificationIcon());
        assertEquals(android.R.drawable.ic_media_pause, icon(activity.findViewById(R.id.fab)));

        // notificationButton is called again because the earlier view was inflated from the
        // notification as it was before the click.
        notificationButton().performClick();
        idle();
        assertFalse(MediaPlayerSingleton.getInstance(app()).getPlayWhenReady());
        assertEquals(android.R.drawable.ic_media_play, notificationIcon());
    }

    @Test
    public void playWithoutNetworkOnlyShowsTheConnectionMessage() {
        MainActivity activity = launch().get();
        // The network goes off after launch, so only the click sees the missing connection.
        Driver.network(false);
        activity.findViewById(R.id.fab).performClick();
        idle();
        // The message is found as exact text anywhere under the window's decor view.
        assertTrue(shows(activity.getWindow().getDecorView(), app().getString(R.string.msg_conexao_indisponivel)));
        // tocando staying 0 and the icon staying on play show that nothing started.
        assertEquals(0, MainActivity.tocando);
        assertEquals(android.R.drawable.ic_media_play, icon(activity.findViewById(R.id.fab)));
    }

    @Test
    public void shareButtonOpensAChooserWithTheShareText() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.fabcompartilhar).performClick();
        // The shared text is txt1, a newline, txt2, a space and the store address, all taken from
        // string resources.
        assertEquals(app().getString(R.string.app_txt1_compartilhar) + "\n" + app().getString(R.string.app_txt2_compartilhar)
                        + " " + app().getString(R.string.app_urlgooglePlay),
                chosen().getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Pops the next started activity, or gives null when none is left.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void drawerLinksOpenTheAppWhenInstalledElseTheWeb() {
        MainActivity activity = launch().get();
        // With neither app installed, each item opens the web address from its own string
        // resource.
        drawer(activity, R.id.nav_sub_op1);
        assertEquals(Uri.parse(app().getString(R.string.app_urlsite)), next().getData());

        drawer(activity, R.id.nav_sub_op2);
        assertEquals(Uri.parse(app().getString(R.string.app_urlfacebook)), next().getData());
        drawer(activity, R.id.nav_sub_op3);
        assertEquals(Uri.parse(app().getString(R.string.app_urlinstagram)), next().getData());

        // Installing both packages through the shadow package manager makes the app switch to
        // their app-specific addresses.
        for (String pkg : new String[]{"com.facebook.katana", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        drawer(activity, R.id.nav_sub_op2);
        Intent facebook = next();
        assertEquals("fb://page/100000000000000", facebook.getDataString());
        // The page intent is tied to com.facebook.katana, so only that package may handle it.
        assertEquals("com.facebook.katana", facebook.getPackage());
        drawer(activity, R.id.nav_sub_op3);
        // Once the package is installed, the Instagram item opens the profile address with the
        // /_u/ path instead of the plain web one.
        assertEquals("http://instagram.com/_u/musicalfm", next().getDataString());
    }

    @Test
    public void whatsappOpensTheChatWhenInstalledElseShowsTheDialog() {
        MainActivity activity = launch().get();
        drawer(activity, R.id.nav_sub_op6);
        // With nothing able to handle the chat address, no activity starts and the dialog_whatsapp
        // fragment is shown instead.
        assertNull(next());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_whatsapp"));

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Conversa");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because startActivity resolves implicit intents only to
        // filters that have it; the https scheme matches the chat address.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        drawer(activity, R.id.nav_sub_op6);
        Intent chat = next();
        assertEquals("com.whatsapp", chat.getPackage());
        // Only the address prefix is checked, not the text parameter that follows it.
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone=5500000000000&text="));
    }

    @Test
    public void backClosesTheDrawerThenTheScreenThenLeaves() {
        MainActivity activity = launch().get();
        // Opened without animation, so the drawer is fully open at once.
        activity.drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides shut as it is drawn; nothing draws here, so step the slide by hand.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll moves the drawer one step along its slide, as drawing a frame would;
            // 60 frames of 20 ms give the close 1.2 s of looper time.
            activity.drawer.computeScroll();
        }
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START));

        // nav_op3 puts a fragment into rl_fragment_container.
        drawer(activity, R.id.nav_op3);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container));
        // The first back removes the fragment and keeps the task in front.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container));
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // With no drawer or fragment open, back moves the task behind the others instead of
        // finishing it.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void unreadBadgeAtStartComesFromTheServer() {
        MainActivity activity = launch().get();
        // The badge text is set some time after launch, so until polls for it; 0 unread shows in
        // grey.
        until(() -> "0".contentEquals(MainActivity.notificacao.getText()));
        assertEquals(Color.GRAY, MainActivity.notificacao.getCurrentTextColor());

        // Storing 1 through gravarIdRadioHands for the profile changes what the next launch shows:
        // two unread, in red.
        new BancoController(app()).gravarIdRadioHands(perfilInt("_id"), 1);
        launch();
        until(() -> "2 novas".contentEquals(MainActivity.notificacao.getText()));
        assertEquals(Color.RED, MainActivity.notificacao.getCurrentTextColor());
    }

    @Test
    public void startWithAStoredTokenRegistersTheListener() {
        // The first launch creates the profile row that the token is then written to.
        launch();
        new BancoController(app()).atualizaTokenFcm(perfilInt("_id"), "token-novo");
        launch();
        // With a token stored, the second launch starts SaveMyServer.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(SaveMyServer.class.getName(), service.getComponent().getClassName());

        // handleIntent runs the service's work on the test thread. The ouvinte column and the
        // subscription preference are then polled, because they may be set later than that.
        Robolectric.buildIntentService(SaveMyServer.class, service).create().handleIntent();
        until(() -> perfilInt("ouvinte") == 3);
        until(() -> PreferenceManager.getDefaultSharedPreferences(app())
                .getBoolean(MySharedPreference.NOTIFICATION_SUBSCRIPTION, false));
    }

    @Test
    public void registrationWithNoStoredProfileStillSavesTheSubscription() {
        // Run without any launch, so no profile row exists yet.
        Robolectric.buildIntentService(SaveMyServer.class, new Intent(app(), SaveMyServer.class)).create().handleIntent();
        until(() -> PreferenceManager.getDefaultSharedPreferences(app())
                .getBoolean(MySharedPreference.NOTIFICATION_SUBSCRIPTION, false));
        // The subscription is saved even though the profile table stays empty.
        assertEquals(0, perfil().getCount());
    }
}
