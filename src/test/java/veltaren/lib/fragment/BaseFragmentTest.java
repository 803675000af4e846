/*
 * Checks the task handling of BaseFragment through a fragment whose only view is a hidden progress
 * bar. setUp adds the fragment to the main screen and starts a task named falha, whose work waits
 * on a latch and then throws. Each test releases the latch at a different moment and then reads
 * which listener callbacks were recorded.
 */
package veltaren.lib.fragment;

import static com.quadevo.musicalfm.Driver.launch;
import static com.quadevo.musicalfm.Driver.until;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quadevo.musicalfm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import veltaren.lib.task.TaskListener;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Tela extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getContext());
            ProgressBar progress = new ProgressBar(getContext());
            progress.setId(R.id.progressTop10);
            progress.setVisibility(View.GONE);
            root.addView(progress);
            return root;
        }
    }

    /**
     * Synchronized because the work runs off the test thread: if execute ran on it,
     * release.await() in setUp would never return.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds execute back until a test counts it down, so a test can look at the running task or
     * remove the fragment first.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private FragmentManager fragments;
    private Tela tela;

    @Before
    public void setUp() {
        fragments = launch().get().getSupportFragmentManager();
        tela = new Tela();
        fragments.beginTransaction().add(R.id.rl_fragment_container, tela).commitNow();
        // The last argument is the id of the progress view that the task is expected to show while
        // it runs.
        tela.startTask("falha", new TaskListener<String>() {
            @Override
            public String execute() throws Exception {
                release.await();
                throw new IOException("fora do ar");
            }

            @Override
            public void updateView(String result) {
                calls.add("updateView");
            }

            @Override
            public void onError(Exception e) {
                calls.add("onError " + e.getMessage());
            }

            @Override
            public void onCancelled(String msg) {
                calls.add("onCancelled " + msg);
            }
        }, R.id.progressTop10);
    }

    @Test
    public void aFailingTaskShowsProgressThenReportsTheError() {
        View progress = tela.getView().findViewById(R.id.progressTop10);
        // Visible while execute is still blocked on the latch.
        assertEquals(View.VISIBLE, progress.getVisibility());
        release.countDown();
        until(() -> !calls.isEmpty());
        // Only onError is recorded, with the thrown exception's message; a failing task never
        // reaches updateView.
        assertEquals(List.of("onError fora do ar"), calls);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aTaskOutlivingItsScreenIsCancelled() {
        // The fragment is removed while the task is still blocked, so when the task fails the
        // listener gets onCancelled with the task's name instead of onError.
        fragments.beginTransaction().remove(tela).commitNow();
        release.countDown();
        until(() -> !calls.isEmpty());
        assertEquals(List.of("onCancelled falha"), calls);
    }
}
