/*
 * Static helpers for the screens, with no shared state. They build a canned login-expired JSON
 * stream, recolor a NumberPicker through reflection, downscale photos and save them as JPEGs,
 * create a temporary photo file, decide from a server reply whether the login is still valid, and
 * install the Play services security provider. createfalseJson produces {success:false,
 * data:{redirectToLogin:true}}, the one reply shape for which checkLogin returns false.
 */
package co.dalrimex.viswas.Common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonFunctions {

    /**
     * Returns the JSON as UTF-8 bytes in a stream, or null if building or encoding it throws.
     */
    public static InputStream createfalseJson() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("success", false);
            JSONObject datajsonobj = new JSONObject();
            datajsonobj.put("redirectToLogin", true);
            jsonobj.put("data", datajsonobj);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonobj.toString().getBytes("UTF-8"));
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Scans the children for an EditText, then reads NumberPicker's private mSelectorWheelPaint
     * field by reflection, so the numbers drawn on the wheel take the same red as the edited
     * value. Returns true as soon as one EditText is recolored, and false if there is none or the
     * reflection fails for every EditText child.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(Color.parseColor("#fa3f3a"));
                    ((EditText)child).setTextColor(Color.parseColor("#fa3f3a"));
                    ((EditText)child).setBackgroundColor(Color.TRANSPARENT);
                    // Changing the Paint does not by itself repaint the wheel, so a redraw is
                    // requested here.
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                    e.printStackTrace();
                }
                catch(IllegalAccessException e){
                    e.printStackTrace();
                }
                catch(IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    /**
     * Decodes the image scaled to fit within i by i1 pixels, then scales again if the result is
     * still larger in either dimension. Returns null on any Throwable, such as an
     * OutOfMemoryError, or a NullPointerException if decoding yields no bitmap.
     */
    public static Bitmap decodeFile1(String mCurrentPhotoPath, int i, int i1)
    {
        Bitmap srcBmp1=null;
        try {
            Bitmap srcBmp = ScalingUtilities.decodeFile(mCurrentPhotoPath, i, i1, ScalingUtilities.ScalingLogic.FIT);
            srcBmp1 = srcBmp;
            // Example: with i=800 and i1=600, a decoded 1024x768 bitmap is wider than 800, so it
            // is rescaled with FIT.
            if (srcBmp.getWidth() > i || srcBmp.getHeight() > i1) {
                srcBmp1 =
                        ScalingUtilities.createScaledBitmap(srcBmp, i, i1, ScalingUtilities.ScalingLogic.FIT);
            }

        } catch (Throwable t) {
            srcBmp1 = null;
        }
        return srcBmp1;
    }
    /**
     * Scales like decodeFile1, then writes a JPEG at quality 75 into the app's files directory.
     * Returns the source path when decoding throws before the new path is set, or when the JPEG
     * can't be written.
     */
    public static String decodeFile(Context context,String mCurrentPhotoPath, int i, int i1) {
        String imgPath=null;
        try {
            Bitmap srcBmp = ScalingUtilities.decodeFile(mCurrentPhotoPath, i, i1, ScalingUtilities.ScalingLogic.FIT);
            if (srcBmp.getWidth() > i || srcBmp.getHeight() > i1) {
                srcBmp =
                        ScalingUtilities.createScaledBitmap(srcBmp, i, i1, ScalingUtilities.ScalingLogic.FIT);
            }
            // save the bitmap under the app's files directory
            String fileName = new File(mCurrentPhotoPath).getName();
            // Spaces become hyphens, so "my photo.jpg" is saved as "my-photo.jpg"; an existing
            // file with that name in the files directory is overwritten.
            fileName=fileName.replace(" ","-");
            ContextWrapper cw = new ContextWrapper(context);
            File file = cw.getFilesDir();
            File mypath=new File(file,fileName);
            // imgPath is set before writing, so a failed write can reset it to null and the method
            // then returns the source path.
            imgPath=mypath.getAbsolutePath();
            // The stream is closed even when compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(mypath)) {

                // Use the compress method on the BitMap object to write image to the OutputStream
                srcBmp.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                imgPath=null;
            } catch (Exception e) {
                e.printStackTrace();
                imgPath=null;
            }


            // Frees the pixel memory. This also runs after a failed write, because those
            // exceptions are caught just above.
            srcBmp.recycle();
        } catch (Throwable t) {
        }

        if (imgPath==null)
            return mCurrentPhotoPath;
        return imgPath;
    }

    /**
     * Creates an empty, uniquely named file in the public DCIM directory, named photo_ plus a
     * yyyyMMdd_HHmmss stamp, an underscore, random digits from createTempFile, and .jpg. Returns
     * null on any failure, such as a missing directory or no storage permission.
     */
    public static File createImageFile() {
        // Create an image file name
        File image=null;
        try {

            // The stamp uses the device's default locale and time zone.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "photo_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            Log.i("file:", image.getAbsolutePath());
        } catch (Exception e) {
            return null;
        }
        return image;
    }
    /**
     * Returns false only when the reply parses, success is false, and data holds redirectToLogin
     * set to true. Every other case counts as still logged in, including unparsable output, a
     * missing success key, or data that is not a JSON object, because each of these ends in the
     * catch block, which returns true.
     */
    public static boolean checkLogin(String output)
    {
        try
        {
            JSONObject loginresult = new JSONObject(output);
            Log.i("resp", output);

            if(loginresult.getBoolean("success"))
            {
                return true;
            }
            if(!loginresult.getBoolean("success")&&loginresult.has("data")){
                // getString turns a nested object back into text, which is then parsed again, so
                // data sent either as an object or as a JSON string is accepted.
                JSONTokener responseTokener = new JSONTokener(loginresult.getString("data"));
                JSONObject loginsuccessresult=new JSONObject(responseTokener);
                if (loginsuccessresult.has("redirectToLogin")&&loginsuccessresult.getBoolean("redirectToLogin")){
                    return false;
                }else{
                    return true;
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }



    /**
     * Installs or updates the platform security provider through Google Play services; the call
     * can block the calling thread. For a repairable error, the Play services error dialog for
     * that status code is created with request code 0. If Play services is unavailable, only an
     * error line is logged.
     */
    public static void updateAndroidSecurityProvider(Activity callingActivity) {
        Log.i("sgihijkghiks","skghsjkiyhg");
        try {
            ProviderInstaller.installIfNeeded(callingActivity);
        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }
}
