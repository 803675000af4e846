/*
 * Hosts the radio player screen: it loads strings and the local listener record, builds the
 * drawer, toolbar and two floating buttons, and swaps content fragments into one container from
 * the drawer menu. Play and pause travel through one broadcast action: the play button and the
 * notification's button both send it, and RemoteControlReceiver, registered from onResume, starts
 * or stops the shared ExoPlayer and flips the static tocando flag. atualizaPlayer then redraws the
 * button icon and reposts the custom notification from that flag. Static fields carry the play
 * state across activity instances, and tocando is also kept in the saved instance state.
 */
package com.quadevo.musicalfm.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.fragments.DialogWhatsapp;
import com.quadevo.musicalfm.fragments.MensagensFragment;
import com.quadevo.musicalfm.fragments.ProgramasFragment;
import com.quadevo.musicalfm.fragments.PromocoesFragment;
import com.quadevo.musicalfm.fragments.Top10Fragment;
import com.quadevo.musicalfm.services.BancoController;
import com.quadevo.musicalfm.services.MyFirebaseMessagingService;
import com.quadevo.musicalfm.services.SaveMyServer;
import com.quadevo.musicalfm.utils.MediaPlayerSingleton;

import java.net.URLEncoder;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    private static final String TAG = "MainActivity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Found by a layout id that depends on orientation, here and again in
     * onNavigationItemSelected; alerta anchors its snackbar on it.
     */
    public DrawerLayout drawer;

    /**
     * Serves as the notification channel id on API 26 and later, and as the builder's channel id.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "com.quadevo.musicalfm.NOTIFICATION";
    /**
     * Besides naming the channel, this string is also the HTTP user agent passed to
     * DefaultHttpDataSourceFactory when the stream is prepared.
     */
    public static final String NOTIFICATION_CHANNEL_NAME = "MUSICALFM";


    /**
     * Rebuilt on every setNotification call and posted under notification id 0.
     */
    static NotificationCompat.Builder notification;
    /**
     * Action view of the drawer's notificacao menu item, styled in initializeCountDrawer; being
     * public static, other classes can reach it without an activity reference.
     */
    public static TextView notificacao;
    /**
     * Static 0/1 mirror of the play state that the play button reads to choose its icon and
     * snackbar; RemoteControlReceiver resets it to tocando after every toggle.
     */
    static int isStarted;
    /**
     * Static playback flag, 0 stopped and 1 playing; apart from instance-state restore,
     * RemoteControlReceiver is the only writer, while atualizaPlayer, setNotification and
     * onBackPressed read it.
     */
    static int tocando;
    public String msgConexao;
    public String msgPosPlay;
    public String msgPosPause;
    /**
     * Static so atualizaPlayer, also run from the broadcast receiver, can redraw it; reassigned on
     * every onCreate.
     */
    static FloatingActionButton fab;
    public String nome = "";
    public String email = "";
    public NavigationView navigationView;
    public TextView nomeUsuario;
    public TextView emailUsuario;
    public String nomeDb = "";
    /**
     * Read once in onCreate; it chooses the layout and which drawer id to look up later.
     */
    public int orientation;


    /**
     * Created and registered at most once per instance in setBroadcastReceiver and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver customActionReceiver;
    public String radio;
    public String idFace;
    public String idFacebook;
    public int idOuvinte;
    public Intent socialIntent;
    protected boolean isReceiverRegistered;
    /**
     * Rebuilt on each setNotification call with the current texts and play/pause image.
     */
    static RemoteViews notificationView;

    /**
     * On any broadcast it receives, starts MyFirebaseMessagingService, gated by checkPlayServices.
     */
    private BroadcastReceiver notificationActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (checkPlayServices()) {
                Intent serviceIntent = new Intent(getApplicationContext(), MyFirebaseMessagingService.class);
                startService(serviceIntent);
            }
        }
    };
    private String token_fcm;


    /**
     * Writes tocando before super so a recreated activity, for example after rotation or process
     * loss, gets the play flag back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("tocando", tocando);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key gives 0, the stopped state.
        tocando = savedInstanceState.getInt("tocando", 0);
        super.onRestoreInstanceState(savedInstanceState);
    }


    static boolean wantsMusic;
    public String linkFacebook = "";
    public String primeiroNome = "";
    public String ultimoNome= "";
    private boolean destroy = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Later parsed with Integer.parseInt in initializeCountDrawer, so the id_radio resource
        // must hold a decimal integer or that call throws NumberFormatException.
        radio = getApplicationContext().getString(R.string.id_radio);

        // Must run before initMyDb: it resets nomeDb to empty, and initMyDb then fills it from the
        // stored row; it also sets urlStreaming and the messages the buttons need.
        carregaParametros();

        initMyDb();

        orientation = getResources().getConfiguration().orientation;
        // Landscape and portrait layouts use different drawer ids; onNavigationItemSelected
        // repeats this check to find the drawer to close.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_main_land);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout_land);
        } else {
            setContentView(R.layout.activity_main);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView tv = (TextView) findViewById(R.id.txtPrincipal);
        // createFromAsset throws a RuntimeException when the asset is absent, so the font file
        // must ship under assets/fonts.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/synthview.otf");
        tv.setTypeface(tf);

        isReceiverRegistered = false;

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setScaleType(ImageView.ScaleType.CENTER);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Offline, the tap changes no state and only shows msgConexao, so stopping
                // playback also needs a connection.
                if (isConnected(MainActivity.this)) {

                    // isStarted only picks the icon and message shown before the broadcast; the
                    // receiver then decides from tocando, syncs isStarted and redraws the icon, so
                    // any mismatch here is corrected right after.
                    if (isStarted == 1) {
                        isStarted = 0;
                        fab.setImageResource(android.R.drawable.ic_media_play);
                        Snackbar.make(view, msgPosPause, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        registraGoogleAnalytics("Stop");
                    } else {
                        // Only 0 and 1 are handled; any other value leaves the icon and snackbar
                        // unchanged, yet the broadcast below still goes out.
                        if (isStarted == 0) {
                            isStarted = 1;
                            fab.setImageResource(android.R.drawable.ic_media_pause);
                            Snackbar.make(view, msgPosPlay, Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }

                    // Same action that setBroadcastReceiver registers for and that the
                    // notification's play button fires.
                    Intent i = new Intent("com.quadevo.musicalfm.Activity.ACTION_PLAY");
                    sendBroadcast(i);

                } else {
                    Snackbar.make(view, msgConexao, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

            }
        });


        FloatingActionButton fabCompartilhar = (FloatingActionButton) findViewById(R.id.fabcompartilhar);
        fabCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the first string, a newline, then the second string, a space
                // and the store URL.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_txt1_compartilhar) +
                        "\n"+ getString(R.string.app_txt2_compartilhar) + " " + getString(R.string.app_urlgooglePlay));
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
                registraGoogleAnalytics("Compartilhou");


            }
        });
        fabCompartilhar.setScaleType(ImageView.ScaleType.CENTER);


        // The toggle ties the toolbar's drawer icon to the drawer; syncState sets the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (this.navigationView != null) {
            this.navigationView.setNavigationItemSelectedListener(this);
        }


        this.navigationView.getHeaderView(0);

        // Also runs in onResume; the extra is removed once it opens the messages fragment, so it
        // opens only once.
        verificaExtras();

        // The counter view must be found before initializeCountDrawer styles it.
        notificacao = (TextView) MenuItemCompat.getActionView(
                this.navigationView.getMenu().findItem(R.id.notificacao));
        initializeCountDrawer();


    }

    /**
     * Looks through the launch intent's extras for a "from" entry with one fixed value and, when
     * online, opens MensagensFragment.
     */
    private void verificaExtras() {
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String carregaFragment = null;
            if (extras.getString("fragment") != null) {
                carregaFragment = extras.getString("fragment");
            }

            for (String key : getIntent().getExtras().keySet()) {

                String value = getIntent().getExtras().getString(key);

                // The key is compared first, so value is only used for the "from" entry.
                if (key.equals("from") && value.equals("263419732307")) {
                    if (isConnected(MainActivity.this)) {
                        replaceFragment(new MensagensFragment());
                        registraGoogleAnalytics("Mensagens");
                        // When offline this line is not reached and the extra stays, so the next
                        // onResume tries again.
                        getIntent().removeExtra("from");
                    } else {
                        alerta("toast", msgConexao);
                    }

                }
            }
        }
    }

    /**
     * Styles the counter bold, red and vertically centered, then, only when online, asks
     * MensagensFragment for the unread messages of this radio and listener.
     */
    private void initializeCountDrawer() {

        //Gravity property aligns the text
        notificacao.setGravity(Gravity.CENTER_VERTICAL);
        notificacao.setTypeface(null, Typeface.BOLD);
        notificacao.setTextColor(getResources().getColor(R.color.red));
        if (isConnected(MainActivity.this)) {
            // idOuvinte is still 0 when initMyDb has just created the first row, because it is
            // only read from an existing row.
            getNaoLidas(Integer.parseInt(radio), idOuvinte);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Makes sure the local table has a listener row: an empty table gets a placeholder row built
     * from fixed values; otherwise the row's run counter is updated and its name, listener id and
     * Facebook id are loaded.
     */
    private void initMyDb() {
        BancoController crud = new BancoController(getApplicationContext());
        Cursor cursor = crud.carregaDados();
        if (cursor.getCount() == 0) {
            crud.insereDados(0, "Desconhecido", "", "", "", "Desconhecido", "", 1, 0, token_fcm);
            idFace = "Desconhecido";
        } else {
            // Passes the row's id and current run count to alterarQtdExecucao; both columns are
            // parsed with Integer.parseInt, so stored text that is not numeric throws.
            crud.alterarQtdExecucao(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("_id"))), Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("qtd_execucao"))));
            nomeDb = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            idOuvinte = cursor.getInt(cursor.getColumnIndexOrThrow("ouvinte"));
            idFace = cursor.getString(cursor.getColumnIndexOrThrow("id_facebook"));
            String tokenSalvo = cursor.getString(cursor.getColumnIndexOrThrow("token_fcm"));
            // A stored non-empty token starts SaveMyServer; the intent carries no extras.
            if (tokenSalvo != null && tokenSalvo.length() > 0) {
                Intent serviceIntent = new Intent(getApplicationContext(), SaveMyServer.class);
                startService(serviceIntent);
            }
        }
        // Closed only after every column has been read.
        cursor.close();
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    /**
     * Runs on every return to the screen: the icon and notification are redrawn from tocando, the
     * play receiver is registered once, and the launch extras are checked again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reposts the notification each time, so it shows the state reached while the activity was
        // in the background.
        atualizaPlayer(tocando);
        setBroadcastReceiver();
        registerReceiver();
        registraGoogleAnalytics("Principal");
        checkPlayServices();
        verificaExtras();
    }


    @Override
    public void onPause() {
        isReceiverRegistered = false;
        super.onPause();
    }


    /**
     * Back closes, in this order, an open drawer, then any content fragment; with neither, the
     * activity finishes only when stopped, and the task is always moved to the background.
     */
    @Override
    public void onBackPressed() {

        if (this.drawer.isDrawerOpen(GravityCompat.START)) {

            this.drawer.closeDrawer(GravityCompat.START);

        } else {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container);
            if (frag != null) {
                // fecha a janela o fragments se caso esteja aberta
                removeFragment(frag);
            } else {
                // While playing, super is skipped so the activity and its receiver stay alive and
                // the stream keeps running behind the moved-back task.
                if (tocando == 0) {
                    super.onBackPressed();
                }
                moveTaskToBack(true);
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }


    @Override
    public void onStop() {

        super.onStop();

    }

    /**
     * Clears every notification this app posted and unregisters the play receiver, so the
     * notification's button has nothing to reach afterwards.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        notificationManager.cancelAll();
        unregisterReceiver(customActionReceiver);


    }

    /**
     * The null check keeps a single registration per activity instance across repeated onResume
     * calls; the receiver stays registered through onPause until onDestroy.
     */
    public void setBroadcastReceiver() {

        if (customActionReceiver == null) {
            customActionReceiver = new RemoteControlReceiver();
            registerReceiver(customActionReceiver, new IntentFilter("com.quadevo.musicalfm.Activity.ACTION_PLAY"));
        }
    }

    /**
     * Play and pause messages are the resource text, a space, then the app name; for example
     * "Tocando" and app name "X" give "Tocando X".
     */
    private void carregaParametros() {

        urlStreaming = getResources().getString(R.string.app_urlstreamingMusicalFM);
        msgConexao = getResources().getString(R.string.msg_conexao_indisponivel);
        msgConexaoFacebook = getResources().getString(R.string.msg_conexao_facebook);
        msgPosPlay = getResources().getString(R.string.msg_pos_play) + ' ' + getResources().getString(R.string.app_name);
        msgPosPause = getResources().getString(R.string.msg_pos_pause) + ' ' + getResources().getString(R.string.app_name);
        nomeDb = "";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network getActiveNetworkInfo returns null, which counts as offline.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    public String urlStreaming;
    public String msgConexaoFacebook;


    /**
     * Any st other than 0 gives the pause icon: 1 takes the outer else, any other value such as 2
     * the inner else, both with the same drawable; setNotification then reads tocando itself, not
     * st.
     */
    public void atualizaPlayer(int st) {

        int btnPlayPause;

        if (st != 1) {
            if (st == 0) {
                btnPlayPause = android.R.drawable.ic_media_play;
            } else {
                btnPlayPause = android.R.drawable.ic_media_pause;
            }

        } else {
            btnPlayPause = android.R.drawable.ic_media_pause;
        }

        // Works from the receiver too, because fab is static.
        fab.setImageResource(btnPlayPause);
        setNotification(getString(R.string.app_name),
                getString(R.string.app_subtitle),
                getString(R.string.whatsapp_solicite));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Network-backed entries open their fragment only when online and otherwise show a toast; link
     * entries start external activities. Afterwards the drawer is found again for the current
     * orientation and closed, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returns to the main screen by removing whatever fragment fills the container; with none,
        // nothing happens.
        if (id == R.id.nav_op1) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container);
            if (frag != null) {
                removeFragment(frag);
                registraGoogleAnalytics("Principal");
            }
        } else if (id == R.id.nav_op2) {
            if (isConnected(MainActivity.this)) {
                replaceFragment(new ProgramasFragment());
                registraGoogleAnalytics("GradeProgramacao");
            } else {
                alerta("toast", msgConexao);
            }
        } else if (id == R.id.nav_op3) {
            if (isConnected(MainActivity.this)) {
                replaceFragment(new Top10Fragment());
                registraGoogleAnalytics("TOP10");
            } else {
                alerta("toast", msgConexao);
            }

        } else if (id == R.id.notificacao) {
            if (isConnected(MainActivity.this)) {
                replaceFragment(new MensagensFragment());
                registraGoogleAnalytics("Mensagens");
            } else {
                alerta("toast", msgConexao);
            }
        } else if (id == R.id.nav_op4) {
            if (isConnected(MainActivity.this)) {
                replaceFragment(new PromocoesFragment());
                registraGoogleAnalytics("Promocoes");
            } else {
                alerta("toast", msgConexao);
            }
        } else if (id == R.id.nav_sub_op1) {
            socialIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.app_urlsite)));
            startActivity(socialIntent);
            overridePendingTransition(R.xml.slide_in_up, R.xml.slide_out_up);
            registraGoogleAnalytics("Site");

        } else if (id == R.id.nav_sub_op2) {
            // getPackageInfo throws NameNotFoundException when the Facebook app is absent, and the
            // catch falls back to the web page URL.
            try {
                getApplicationContext().getPackageManager()
                        .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
                socialIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/" + getString(R.string.facebook_page_id))); //Trys to make intent with FB's URI
                socialIntent.setPackage("com.facebook.katana");
            } catch (Exception e) {
                socialIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.app_urlfacebook))); //catches and opens a url to the desired page
            }
            startActivity(socialIntent);
            overridePendingTransition(R.xml.slide_in_up, R.xml.slide_out_up);
            registraGoogleAnalytics("Facebook");

        } else if (id == R.id.nav_sub_op3) {
            // As with Facebook, a missing app makes getPackageInfo throw and the web URL is used;
            // when installed, the intent is pinned to the app's package.
            try {
                String url;
                getApplicationContext().getPackageManager()
                        .getPackageInfo("com.instagram.android", 0); //Checks if Instagram is even installed.

                url = "http://instagram.com/_u/" + getString(R.string.instagram_page_id);
                socialIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                socialIntent.setPackage("com.instagram.android");
            } catch (Exception e) {
                socialIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.app_urlinstagram)));
            }
            startActivity(socialIntent);
            overridePendingTransition(R.xml.slide_in_up, R.xml.slide_out_up);
            registraGoogleAnalytics("Instagram");

        } else if (id == R.id.nav_sub_op6) {
            try {
                PackageManager packageManager = getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                // The message text is URL-encoded as UTF-8. If WhatsApp cannot resolve the intent,
                // DialogWhatsapp is shown instead.
                String url = "https://api.whatsapp.com/send?phone=" + getString(R.string.whatsapp_number)
                        + "&text=" + URLEncoder.encode("Olá, estou usando o Novo App da Musical FM 100,9. Quero ouvir a música: ? " +
                        "Meu nome é: ? ", "UTF-8");

                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i);

                } else {
                    DialogWhatsapp.showAbout(getSupportFragmentManager());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The drawer is found by the orientation read in onCreate; a null result skips closing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout_land);
        } else {
            this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        if (this.drawer != null) {
            this.drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Set in setNotification and used by onDestroy to cancel notifications.
     */
    static NotificationManager notificationManager;
    static PendingIntent pendingNotificationIntent;

    /**
     * Builds the custom notification layout with three texts and a play/pause image chosen from
     * tocando, wires the image to the ACTION_PLAY broadcast and the body to reopen MainActivity,
     * then posts it under id 0, so each call replaces the last notification.
     */
    public void setNotification(String s1, String s2, String s3) {

        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        notificationView = new RemoteViews(getPackageName(), R.layout.notification_view);
        // Same icon rule as atualizaPlayer: 0 gives play, any other value gives pause.
        int isPlaying = tocando;

        int btnPlayPause;

        if (isPlaying != 1) {
            if (isPlaying == 0) {
                btnPlayPause = android.R.drawable.ic_media_play;
            } else {
                btnPlayPause = android.R.drawable.ic_media_pause;
            }
        } else {
            btnPlayPause = android.R.drawable.ic_media_pause;
        }

        notificationView.setImageViewResource(R.id.play_pause_button, btnPlayPause);
        notificationView.setTextViewText(R.id.textView1, s1);
        notificationView.setTextViewText(R.id.textView2, s2);
        notificationView.setTextViewText(R.id.textView3, s3);

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // An equal intent with request code 0 yields the existing PendingIntent on repeated calls
        // instead of a new one.
        pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        Intent playIntent = new Intent("com.quadevo.musicalfm.Activity.ACTION_PLAY");
        // FLAG_UPDATE_CURRENT keeps one broadcast PendingIntent for ACTION_PLAY, refreshed on each
        // call; a tap reaches RemoteControlReceiver only while it is registered.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationView.setOnClickPendingIntent(R.id.play_pause_button, playPendingIntent);

        notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setContent(notificationView)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingNotificationIntent)
                .setAutoCancel(true);

        // Channels exist only from API 26; recreating a channel with an existing id does not add a
        // second one, so doing it on every update creates it once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
            );
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 0 makes this notification replace the one posted before.
        notificationManager.notify(0, notification.build());
    }


    /**
     * s picks the style: "toast" shows a short toast, "snack" a long snackbar on the drawer, and
     * any other value shows nothing.
     */
    public void alerta(String s, String msg) {

        if (s.equals("toast")) {
            Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else if (s.equals("snack")) {
            Snackbar.make(drawer, msg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * replace drops whatever fragment is in rl_fragment_container, so at most one content fragment
     * exists; onBackPressed and nav_op1 find it by that container id.
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, fragment, "TAG").commit();
    }

    private void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }




    private boolean checkPlayServices() {
        return true;
    }

    /**
     * Hands this activity, the radio id and the listener id to the static MensagensFragment
     * lookup.
     */
    private void getNaoLidas(int i, int idOuvinte) {
        MensagensFragment.getNaoLidas(this, i, idOuvinte);
    }

    private void registerReceiver() {
    }

    public void registraGoogleAnalytics(String s) {
    }

    /**
     * Handles ACTION_PLAY: starts urlStreaming on the shared player when stopped, else stops it.
     */
    public class RemoteControlReceiver extends BroadcastReceiver {
        /**
         * The toggle is decided by tocando alone, so every ACTION_PLAY flips the state whatever
         * its source. Starting prepares a fresh media source for urlStreaming; stopping also calls
         * stop, so the stream is released, not only paused.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            SimpleExoPlayer player = MediaPlayerSingleton.getInstance(getApplicationContext());
            if (tocando == 0) {
                player.prepare(new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(NOTIFICATION_CHANNEL_NAME))
                        .createMediaSource(Uri.parse(urlStreaming)));
                player.setPlayWhenReady(true);
                tocando = 1;
            } else {
                player.setPlayWhenReady(false);
                player.stop();
                tocando = 0;
            }
            // Synced so the next play-button tap shows the matching icon and message.
            isStarted = tocando;
            atualizaPlayer(tocando);
        }
    }


}
