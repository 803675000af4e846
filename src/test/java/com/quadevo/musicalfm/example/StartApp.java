package com.quadevo.musicalfm.example;

import static com.quadevo.musicalfm.Driver.app;
import static com.quadevo.musicalfm.Driver.launch;
import static com.quadevo.musicalfm.Driver.perfilInt;
import static com.quadevo.musicalfm.Driver.until;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.musicalfm.activity.MainActivity;
import com.quadevo.musicalfm.services.BancoController;
import com.quadevo.musicalfm.services.SaveMyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radioapi.RadioApiServer;

/**
 * The README's start command: starts the app as the launcher does, with the radio's API stand-in
 * up, and prints what the main screen and its drawer show. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RadioApiServer.start();
        // A listener's phone: the first start stores the profile, Firebase (not rebuilt here) stores
        // the push token, and the next start registers the listener with the radio.
        launch();
        new BancoController(app()).atualizaTokenFcm(perfilInt("_id"), "token-ana");
        launch();
        Robolectric.buildIntentService(SaveMyServer.class, shadowOf(app()).getNextStartedService()).create().handleIntent();
        until(() -> perfilInt("ouvinte") != 0);

        MainActivity activity = launch().get();
        until(() -> MainActivity.notificacao.getText().length() > 0);
        System.out.println("== Main screen");
        print(activity.findViewById(android.R.id.content));
        System.out.println("== Drawer");
        print(activity.navigationView.getMenu(), "");
    }

    private static void print(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(Menu menu, String indent) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View badge = item.getActionView();
            System.out.println(indent + item.getTitle() + (badge instanceof TextView ? "  [" + ((TextView) badge).getText() + "]" : ""));
            if (item.hasSubMenu()) {
                print(item.getSubMenu(), indent + "  ");
            }
        }
    }
}
