/*
 * Shows a username and password form and signs the user in through a remote login API in two
 * steps. On creation, if the local database already holds a session row, it starts MainActivity at
 * once. Tapping login, or Done on the password keyboard, builds the request URL and runs LoginTask
 * on a worker thread. On success, LoginTask stores the token, user id and name through
 * DBController and then starts GetUserInfo with the stored id. GetUserInfo fetches the profile,
 * saves the full name and role, and opens MainActivity, while each of its failure paths drops the
 * session and resets the button.
 */
package co.dalrimex.viswas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;

import com.logentries.android.AndroidLogger;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URLEncoder;

public class LoginActivity extends Activity {

    private EditText username, password;
    private TextView login;
    /**
     * Token and numeric id read from the login response in LoginTask.onPostExecute, just before
     * they are written to the database.
     */
    private String cook;
    private int userid;

    /**
     * Created in onCreate, so it exists before any click, and shared by both tasks for reading and
     * writing the session.
     */
    private DBController dbCon;

    private String userName;
    /**
     * Created in onCreate and also used from the tasks' worker threads in doInBackground.
     */
    private AndroidLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_view);

        username = (EditText) findViewById(R.id.uname);
        password = (EditText) findViewById(R.id.password);

        // Runs before any network task can be started from this screen.
        CommonFunctions.updateAndroidSecurityProvider(this);

        login = (TextView) findViewById(R.id.login);

        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        dbCon = new DBController(getApplicationContext());

        // A stored row means a session already exists. This activity is not finished here, so its
        // listeners are still set up below.
        if (dbCon.getCount() > 0) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button text doubles as a busy flag. It becomes "Processing..." when a
                // request starts and goes back to "Login" on every failure path and after success,
                // so taps during a request do nothing.
                if (login.getText().toString().equalsIgnoreCase("Login")) {
                    // Both fields must be non-blank after trimming; for example, a password of
                    // three spaces has trimmed length 0 and gets the toast instead.
                    if (username.getText().toString().trim().length() > 0 && password.getText().toString().trim
                            ().length() > 0) {
                        login.setText("Processing...");
                        // Clears any stored session before the request, so a failed attempt leaves
                        // no session row behind.
                        dbCon.dropSession();
                        // Both values are trimmed here as in the emptiness check above, and
                        // encoded so that characters such as '&', '+' or '#' reach the server.
                        final String strUrl = Appconstatants.LOGIN_API + URLEncoder.encode(username.getText().toString().trim()) + "&password=" + URLEncoder.encode(password.getText().toString().trim()) +
                                "&fromDevice=mobile"; // for mobile login
                        // doInBackground runs on a worker thread, and its result is handed to
                        // onPostExecute on the UI thread.
                        new LoginTask().execute(strUrl);
                    } else {
                        Toast.makeText(getApplicationContext(), "User Name and Password should filled..", Toast
                                .LENGTH_LONG).show();
                    }
                }
            }
        });

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for every editor action, but only IME_ACTION_DONE goes on
                // to the click path. Returning true consumes the event in all cases.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login.performClick();
                }
                return true;
            }
        });

    }

    /**
     * Back from the login screen goes to the device home screen rather than to whatever activity
     * is below this one in the stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * First step of sign-in: sends the credentials and, on success, stores the session and starts
     * GetUserInfo.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("LoginTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            // the password is masked before the request URL is logged
            String maskedUrl = params[0].replaceAll("password=[^&]*", "password=***");
            Log.i("LoginTask", maskedUrl);
            logger.info("Login input :" + maskedUrl);
            String resp;
            try {
                Connection1 httpClient = new Connection1();
                // The credentials travel in the URL's query string. Any exception turns the
                // response into null, and the post-execute step handles that.
                resp = httpClient.sendHttpPostLogin(params[0]);

            } catch (Exception e) {
                e.printStackTrace();
                resp = null;
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String resp) {
            // the session token is masked before the response is logged, as the password is above
            String maskedResp = String.valueOf(resp).replaceAll("(token\\W+)[^\"\\\\]*", "$1***");
            Log.i("Login resp", maskedResp);
            logger.info("Login Resp :" + maskedResp);
            // When checkLogin rejects the response, the session is dropped and a new LoginActivity
            // is started on top of this one. checkLogin logs what it reads, so it gets the masked
            // text; it only looks at success and redirectToLogin.
            if (CommonFunctions.checkLogin(maskedResp)) {
                try {
                    // The unmasked response is parsed here because the real token is needed; the
                    // masked text serves only logging and checkLogin.
                    JSONObject respObject = new JSONObject(resp);
                    String success = respObject.getString("success");
                    String msg = null;
                    if ("true".equals(success)) {

                        // The "data" value is read as text and parsed a second time, and it must
                        // hold token, userId and userName; a missing key throws into the catch
                        // below.
                        String data = respObject.getString("data");

                        JSONTokener tokener = new JSONTokener(data);
                        JSONObject value = new JSONObject(tokener);
                        cook = value.getString("token");
                        userid = value.getInt("userId");
                        userName = value.getString("userName");

                        dbCon.insertSession(cook, userid, userName);
                        // Publishes the session read back from the database in a static field, so
                        // other code can reach it without its own query.
                        Appconstatants.sessiondata = dbCon.getSession();

                        dbCon.insertSession(cook, userid, userName);
                        // The user id in the profile URL is read back from the database rather
                        // than taken from the parsed field, so it matches what was stored.
                        new GetUserInfo().execute(new String[]{Appconstatants.USER_INFO + dbCon.getUserId
                                ()});

                    } else {
                        login.setText("Login");
                        msg = respObject.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    login.setText("Login");
                    Toast.makeText(getApplicationContext(), "Failed to Login..", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            } else {
                login.setText("Login");
                dbCon.dropSession();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Second step of sign-in: loads the profile using the stored session and only then opens
     * MainActivity.
     */
    private class GetUserInfo extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetUserInfo", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i("GetUserInfo Url", "" + params[0]);
            logger.info("GetUserInfo URL:" + params[0]);
            try {
                Connection1 httpClient = new Connection1();
                // The stored session goes with the request. Any exception makes the task return
                // null.
                return httpClient.connStringResponse(params[0], dbCon.getSession(), getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String resp) {
            // roleType starts empty, so an absent or null roleName is stored as "" rather than
            // failing.
            String userName = null, roleType = "";
            // The profile itself stays out of the remote log.
            logger.info(" GetUserInfo Resp received :" + (resp != null));
            Log.i("resp", resp + " ");
            if (CommonFunctions.checkLogin(resp)) {
                if (resp != null) {
                    Log.i("resp", resp + "");
                    logger.info("GetUserInfo Resp received");
                    try {
                        JSONObject json = new JSONObject(resp);
                        if (json.getBoolean("success")) {

                            JSONObject dataObj = new JSONObject(json.getString("data"));

                            JSONObject userObj = dataObj.getJSONObject("user");

                            userName = userObj.getString("firstName");
                            String lastName = userObj.getString("lastName");
                            // For example, firstName "Jane" and lastName "Doe" give "Jane Doe".
                            userName += " " + lastName;
                            if (!userObj.isNull("roleName"))
                                roleType = userObj.getString("roleName");

                            // Writes the role and full name to the session stored by LoginTask.
                            dbCon.updateRole(roleType, userName);

                            login.setText("Login");
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            // Each failure branch drops the session LoginTask inserted, so a later
                            // launch does not skip the login form at the count check in onCreate.
                            dbCon.dropSession();
                            login.setText("Login");
                            Toast.makeText(getApplicationContext(),
                                    "Problem on network. Check internet Settings.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        logger.info("userinfo Excep :" + e.getMessage());
                        e.printStackTrace();
                        dbCon.dropSession();
                        login.setText("Login");
                        Toast.makeText(getApplicationContext(),
                                "Problem on network. Check internet Settings.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    dbCon.dropSession();
                    login.setText("Login");
                    Toast.makeText(getApplicationContext(),
                            "Problem on network. Check internet Settings.", Toast.LENGTH_LONG).show();
                }

            } else {
                dbCon.dropSession();
                login.setText("Login");
                Toast.makeText(getApplicationContext(),
                        "Problem on network. Check internet Settings.", Toast.LENGTH_LONG).show();

            }
        }
    }
}
