/*
 * Builds a left slide-out navigation menu for activities that use it. It sizes the drawer panel,
 * fills its header with the stored user name, lists six entries and starts the matching screen on
 * each tap. onCreate only prepares the database helper and the security provider. Callers must
 * call setclick after their layout is in place, passing the drawer panel, the DrawerLayout and a
 * context, and it relies on dbCon from onCreate. The last entry drops the session and returns to
 * the login screen.
 */
package co.dalrimex.viswas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.dalrimex.viswas.Adapter.SlideMenuAdapter;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.Helper;

public class MainView extends AppCompatActivity {

    ListView slide_menu_list;
    SlideMenuAdapter adapter;
    private DBController dbCon;
    private TextView namee, username;

    /**
     * name and icon are parallel arrays, where index i gives the label and icon for menu position
     * i. The position checks in onItemClick follow the same order, so adding or moving an entry
     * means changing all three.
     */
    String[] name = {"Home", "Add Bill", "Material Request", "Quality Scorecard","Weekly Planner", "Logout"};
    Integer[] icon = {R.drawable.user1, R.drawable.task1, R.mipmap.material_request,
            R.mipmap.download, R.mipmap.download, R.drawable.logout1};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbCon = new DBController(getApplicationContext());
        CommonFunctions.updateAndroidSecurityProvider(this);

    }

    public void setclick(LinearLayout slide, final DrawerLayout drawer_layout,
                         final Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams params = slide.getLayoutParams();
        // The drawer takes 80% of the screen width; for example, 1080 pixels gives 864. The change
        // is made on the panel's existing layout params object.
        params.width = (int) (0.80 * metrics.widthPixels);
        slide_menu_list = (ListView) slide.findViewById(R.id.slide_menu_list);

        namee = (TextView) slide.findViewById(R.id.name);
        username = (TextView) slide.findViewById(R.id.username);
        // Both header fields show the name read from the database, one bare and one with a
        // "Username : " prefix.
        namee.setText(dbCon.getUserName());
        username.setText("Username : "+dbCon.getUserName());

        slide_menu_list = (ListView) slide.findViewById(R.id.slide_menu_list);
        adapter = new SlideMenuAdapter(this,
                R.layout.slide_menu_list_items, name, icon);
        slide_menu_list.setAdapter(adapter);
        Helper.getListViewSize(slide_menu_list);
        slide_menu_list.setFocusable(false);
        slide_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears the highlight on every visible row, then marks the tapped row with black
                // at alpha 0x20, a light translucent shade.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    child.setBackgroundColor(Color.TRANSPARENT);
                    view.setBackgroundColor(0X20000000);

                }
                // The branches are independent checks on the same position. Only Home closes the
                // drawer; the other entries just start their activity.
                if (position == 0) {
                    Intent intent = new Intent(MainView.this, MainActivity.class);
                    startActivity(intent);
                    drawer_layout.closeDrawer(Gravity.LEFT);
                }
                if (position == 1) {
                    Intent intent = new Intent(MainView.this, Purchase.class);
                    startActivity(intent);
                }
                if (position == 2) {
                    Intent intent = new Intent(MainView.this, MaterialReqActivity.class);
                    startActivity(intent);
                }
                if(position == 3){
                    Intent intent = new Intent(MainView.this, TaskActivity.class);
                    startActivity(intent);
                }
                if (position == 4) {
                    Intent intent = new Intent(MainView.this, Weekly_planner.class);
                    startActivity(intent);
                }

                // Logout drops the session before opening LoginActivity, so that screen's
                // stored-row check does not send the user straight back to MainActivity.
                if (position == 5) {
                    dbCon.dropSession();
                    Intent intent = new Intent(MainView.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
