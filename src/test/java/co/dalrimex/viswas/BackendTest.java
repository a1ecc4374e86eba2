package co.dalrimex.viswas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.stub.BackendServer;

/**
 * Runs each test against a fresh backend stand-in where the domain setting points. The app's
 * AsyncTasks run on real threads, so waitFor idles the main looper until their results landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer server;
    private HttpServer gateway;

    /** The port of the domain setting, where the stand-in listens. */
    protected static int port() throws Exception {
        return new URL(Appconstatants.domain).getPort();
    }

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(port());
    }

    @After
    public void stopBackend() {
        server.stop();
        if (gateway != null)
            gateway.stop(0);
    }

    /** Takes the stand-in away: in its place a gateway answers every call with 502 and a page. */
    protected void backendAway() throws Exception {
        server.stop();
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
    }

    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the given one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Signs in through the login screen as a user does, and waits until it opens the next screen. */
    protected static LoginActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.uname)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitFor(() -> ((TextView) login.findViewById(R.id.login)).getText().toString().equals("Login"));
        return login;
    }

    /** A list row as its adapter draws it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the filter drawer with one tap on the options menu as the user does, once a drawer
     * that Apply or Cancel closed has slid out, and waits until it has slid in (the host draws no
     * frames, so the frame's computeScroll is called while the clock moves).
     */
    protected static View openFilter(Activity screen) {
        DrawerLayout layout = screen.findViewById(R.id.drawerLayout);
        View drawer = screen.findViewById(R.id.navigationView);
        for (int i = 0; i < 10; i++)
            slide(layout);
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        waitFor(() -> {
            slide(layout);
            return layout.isDrawerOpen(drawer);
        });
        return drawer;
    }

    private static void slide(DrawerLayout layout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        layout.computeScroll();
    }

    /** Taps the view that opens a search picker, and returns the picker's list once it shows rows and loads no more. */
    protected static ListView pickerRows(View opener) {
        opener.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView found = picker.findViewById(R.id.contracter_name_list);
        ListView list = found != null ? found : picker.findViewById(R.id.add_task_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && picker.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return list;
    }

    /**
     * Searches in the picker that shows the list, waits for the search to fail (its toast, and the
     * list handed an adapter again), and returns the rows shown then.
     */
    protected static int rowsAfterFailedSearch(ListView list) {
        int toasts = ShadowToast.shownToastCount();
        ListAdapter shown = list.getAdapter();
        ((TextView) list.getRootView().findViewById(R.id.edplist)).setText("a");
        waitFor(() -> ShadowToast.shownToastCount() > toasts && list.getAdapter() != shown);
        assertEquals("Oops! Something went wrong please try again.", ShadowToast.getTextOfLatestToast());
        return list.getAdapter().getCount();
    }

    /** Taps the view that opens the date picker, and selects the day (month 1 to 12). */
    protected static void pickDate(View opener, int year, int month, int day) {
        opener.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        picker.findViewById(R.id.select).performClick();
    }

    /** Starts an activity with the intent the app would send. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
