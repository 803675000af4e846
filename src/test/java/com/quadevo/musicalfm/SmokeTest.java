package com.quadevo.musicalfm;

import android.widget.TextView;
import com.quadevo.musicalfm.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        radioapi.RadioApiServer.start();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView t = a.findViewById(R.id.txtPrincipal);
        assertEquals("Musical FM 100,9", t.getText().toString());
        for (int i = 0; i < 50; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100); }
        System.out.println("BADGE=" + MainActivity.notificacao.getText());
    }
}
