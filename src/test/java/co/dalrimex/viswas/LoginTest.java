/*
 * Covers sign-in, the side menu and sign-out through the real login and Bills screens against the
 * test backend. signIn types the credentials and taps Login, and each test checks the started
 * intent, the toasts and what DBController stores. The stored session decides what a new login
 * screen does: with one it starts the Bills screen at once, with none it starts nothing.
 */
package co.dalrimex.viswas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import co.dalrimex.viswas.Common.DBController;

/** Jobs 1 to 3: start, sign in, the drawer and sign out. */
public class LoginTest extends BackendTest {

    @Test
    public void signInStoresTheSessionAndOpensBills() {
        LoginActivity login = signIn("anita", "anita123");
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        DBController db = new DBController(login);
        // The session is stored with the "SESSION=" prefix; the rest of it is the token checked
        // against the logs below.
        assertTrue(db.getSession().startsWith("SESSION="));
        // Besides the session, the user's id, user name, role and full name come back from the
        // sign-in reply.
        assertEquals(1, db.getUserId());
        assertEquals("anita", db.getUserName());
        assertEquals("ROLE_QC", db.getRole());
        assertEquals("Anita Rao", db.getName());
        // No log line holds the session token, and the remote logger gets no profile data.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + item.msg, item.msg.contains(db.getSession().substring("SESSION=".length())));
            assertFalse(item.msg, "AndroidLogger".equals(item.tag) && item.msg.contains("Rao"));
        }
        // Sign-in stores no settings, so any key gives an empty string.
        assertEquals("", db.getsettinglist("any"));

        // The launcher opened again with a session stored goes straight to the Bills screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysOnLogin() {
        // A password of one space counts as empty and is refused before any request is sent.
        LoginActivity login = signIn("anita", " ");
        assertEquals("User Name and Password should filled..", ShadowToast.getTextOfLatestToast());
        assertNull(started(login));

        login = signIn("anita", "wrong");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(started(login));
        // A refused sign-in leaves no stored row behind.
        assertEquals(0, new DBController(login).getCount());

        // A '#' is sent as part of the password, not as the end of the address.
        login = signIn("anita", "anita123#1");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(started(login));
    }

    @Test
    public void drawerShowsTheUserOpensEachScreenAndLogsOut() {
        signIn("ravi", "ravi123");
        // Opened with no intent, the Bills screen shows the stored user name in its side drawer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("ravi", ((TextView) main.findViewById(R.id.leftdrawer).findViewById(R.id.name)).getText().toString());
        ListView menu = main.findViewById(R.id.slide_menu_list);
        // The six menu entries open, in order, the screens listed below; the last one logs out.
        assertEquals(6, menu.getAdapter().getCount());
        Class<?>[] screens = {MainActivity.class, Purchase.class, MaterialReqActivity.class,
                TaskActivity.class, Weekly_planner.class, LoginActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Clearing the earlier intents makes started return the intent of this tap only.
            shadowOf(main).clearNextStartedActivities();
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            Intent next = started(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Logout dropped the session, so the login screen stays.
        assertEquals(0, new DBController(main).getCount());
        shadowOf(main).clearNextStartedActivities();
        // With no session stored, the new login screen starts nothing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(started(login));
    }
}
