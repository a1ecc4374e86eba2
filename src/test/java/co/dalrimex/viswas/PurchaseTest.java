/*
 * Robolectric tests drive the Add Bill screen (Purchase) against the BackendServer from
 * BackendTest. They choose a project, plot and contractor, add tasks and change quantities, attach
 * a camera photo and save, then check the bills list, the bill's detail and the image stored under
 * GET_CLOUDIMAGE. Both helpers work on whichever dialog opened last, so each one must follow the
 * click that opened its picker.
 */
package co.dalrimex.viswas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.HorizontalListView;

/** Job 9: Add Bill, with its photos. */
public class PurchaseTest extends BackendTest {

    private static void pick(int listId, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is taken from the newest dialog. A fresh row view is built for the click
        // instead of using one from the screen.
        ListView list = dialog.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Project Green Meadows, plot Villa 1 (typology 21) and, unless told not to, the first contractor. */
    private static Purchase startBill(boolean contractor) {
        signIn("ravi", "ravi123");
        Purchase bill = open(Purchase.class, new Intent());
        // The project, plot and contractor pickers all fill a list with the id
        // contracter_name_list, and each is opened by its own field.
        bill.findViewById(R.id.product_name).performClick();
        pick(R.id.contracter_name_list, 0);
        bill.findViewById(R.id.flat).performClick();
        pick(R.id.contracter_name_list, 0);
        if (contractor) {
            bill.findViewById(R.id.contracter_name).performClick();
            pick(R.id.contracter_name_list, 0);
        }
        return bill;
    }

    private static void addTask(Purchase bill, int position, int rowsAfter) {
        ListView rows = bill.findViewById(R.id.added_task_list);
        bill.findViewById(R.id.add_task).performClick();
        pick(R.id.add_task_list, position);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rowsAfter);
        // Idling the main looper lays out the new rows, so getChildAt can reach them afterwards.
        shadowOf(bill.getMainLooper()).idle();
    }

    @Test
    public void addBillWithPhotoShowsInBillsAndItsDetail() throws Exception {
        Purchase bill = startBill(true);
        assertEquals("Ramesh Gowda", text(bill, R.id.contracter_name));
        // What is still open on the plot: bill 201 billed 10 of 40 cum brickwork, 500 of 2400 sqft plaster.
        addTask(bill, 0, 1);   // Brickwork at 4500
        addTask(bill, 1, 2);   // Plastering at 35
        ListView rows = bill.findViewById(R.id.added_task_list);
        // Each task starts at its open quantity: 40 − 10 = 30 for brickwork and 2400 − 500 = 1900
        // for plaster. The total is 30 × 4500 + 1900 × 35 = 201500.00.
        assertEquals(String.format("%.2f", 30 * 4500.0 + 1900 * 35.0), text(bill, R.id.total));

        // plus raises brickwork from 30 to 31.
        rows.getChildAt(0).findViewById(R.id.plus).performClick();
        // A row view recycled for another task writes only into that task.
        View recycled = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        ((TextView) recycled.findViewById(R.id.quantity)).setText("100");
        // 31 × 4500 + 100 × 35 = 139500 + 3500 = 143000.00, so the value typed into the recycled
        // view reached only the plaster task.
        assertEquals(String.format("%.2f", 31 * 4500.0 + 100 * 35.0), text(bill, R.id.total));

        // The camera, answered by the host: it writes the photo where the intent asks. As on a
        // device, DCIM lies inside the external storage (Robolectric keeps them apart).
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        rows.getChildAt(1).findViewById(R.id.addimg).performClick();
        // The camera intent started for a result carries the output Uri, whose last segment names
        // the file the screen expects.
        Intent camera = shadowOf(bill).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(dcim, output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1600 × 1200 JPEG is written at that name, as a camera would do.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is RESULT_OK with null data, so the photo can only come from the file written
        // above.
        shadowOf(bill).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(bill.getMainLooper()).idle();
        // Row 1's horizontal list now holds one thumbnail.
        assertEquals(1, ((ViewGroup) ((HorizontalListView) rows.getChildAt(1).findViewById(R.id.horizlist)).getChildAt(0)).getChildCount());

        bill.findViewById(R.id.save).performClick();
        waitFor(bill::isFinishing);
        // Saving finishes the screen and starts MainActivity, the bills list.
        assertEquals(MainActivity.class.getName(), started(bill).getComponent().getClassName());

        MainActivity bills = open(MainActivity.class, new Intent());
        ListView list = bills.findViewById(R.id.billist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("#2001", ((TextView) first.findViewById(R.id.orderid)).getText().toString());
        assertEquals(String.format("%.2f", 31 * 4500.0 + 100 * 35.0), ((TextView) first.findViewById(R.id.total)).getText().toString());

        BillDetailActivity detail = open(BillDetailActivity.class,
                new Intent(bills, BillDetailActivity.class).putExtra("id", 2001));
        ViewGroup items = detail.findViewById(R.id.itemslist);
        waitFor(() -> items.getChildCount() == 2);
        // The detail screen shows quantities as doubles: 31.0 and 100.0.
        assertEquals("31.0", ((TextView) items.getChildAt(0).findViewById(R.id.qty)).getText().toString());
        assertEquals("100.0", ((TextView) items.getChildAt(1).findViewById(R.id.qty)).getText().toString());
        HorizontalListView photos = items.getChildAt(1).findViewById(R.id.horizlist);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(1, ((ViewGroup) photos.getChildAt(0)).getChildCount());
        // The photo's 800 px copy went to the bucket under the key the bill keeps.
        Bitmap stored = BitmapFactory.decodeStream(new URL(Appconstatants.GET_CLOUDIMAGE + "bills/" + photo.getName()).openStream());
        // Scaling 1600 × 1200 to a width of 800 keeps the 4:3 ratio, giving 800 × 600.
        assertEquals("800x600", stored.getWidth() + "x" + stored.getHeight());
        // The first task has no photo, so its photo list is hidden.
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.horizlist).getVisibility());
    }

    @Test
    public void saveChecksContractorTaskAndQuantity() {
        Purchase bill = startBill(false);
        bill.findViewById(R.id.save).performClick();
        assertEquals("Select Contracter Name.", ShadowToast.getTextOfLatestToast());
        bill.findViewById(R.id.contracter_name).performClick();
        pick(R.id.contracter_name_list, 0);
        bill.findViewById(R.id.save).performClick();
        assertEquals("Select Task.", ShadowToast.getTextOfLatestToast());
        addTask(bill, 0, 1);
        ListView rows = bill.findViewById(R.id.added_task_list);
        ((TextView) rows.getChildAt(0).findViewById(R.id.quantity)).setText("0.5");
        bill.findViewById(R.id.save).performClick();
        // A quantity of 0.5 is refused, and the screen stays open.
        assertEquals("Quantity should be at least 1.", ShadowToast.getTextOfLatestToast());
        assertTrue(!bill.isFinishing());
    }
}
