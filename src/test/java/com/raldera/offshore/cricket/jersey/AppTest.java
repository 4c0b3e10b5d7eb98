package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.general.Splash;
import com.raldera.offshore.cricket.jersey.stubs.CatalogueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * Base of the app's tests: the catalogue stand-in serves a copy of stubs/catalogue on the port
 * that R.string.url names, so a test can change its catalogue.tsv.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected CatalogueServer server;
    protected Path catalogue;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        catalogue = Files.createTempDirectory("catalogue");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/catalogue"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = catalogue.resolve(Paths.get("stubs/catalogue").relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        server = new CatalogueServer(new URL(app.getString(R.string.url)).getPort(), catalogue);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper, and the time-bound background work it waits for, until done is true.
     */
    protected void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Starts Splash with storage granted, lets the splash delay and the sync run to its end and
     * returns the intent it started next.
     */
    protected Intent runSplash() throws Exception {
        grantStorage();
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        idleUntil(() -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The first sync from the catalogue stand-in, then the editor it opens.
     */
    protected MainActivity_new openEditor() throws Exception {
        return Robolectric.buildActivity(MainActivity_new.class, runSplash()).setup().get();
    }

    /**
     * A finger tap on a RecyclerView row, as RecyclerItemClickListener sees it.
     */
    protected void tapRow(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
        View row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
