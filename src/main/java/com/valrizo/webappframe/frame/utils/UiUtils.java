/*
 * Static shortcuts that start activities, show a blocking message dialog or a short toast, and
 * hand tel:, sms: and mailto: URLs to other apps through intents.
 */
package com.valrizo.webappframe.frame.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valrizo.webappframe.MApplication;

public class UiUtils {

    public static void openActivity(Activity activity, Class<? extends Activity> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static AlertDialog showLoadingDialog(Context context, String text) {
        // The user cannot cancel this dialog, so the caller must keep the returned dialog and
        // dismiss it.
        return new AlertDialog.Builder(context).setMessage(text).setCancelable(false).show();
    }

    public static void showToast(String text) {
        // Uses the application context, so it needs no Activity but does need MApplication to be
        // created.
        Toast.makeText(MApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /*tel:号码，打开拨号界面*/
    public static void callPhone(Activity activity, String url) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    /*sms:或smsto:号码*/
    public static void sendSms(Activity activity, String url) {
        // With ACTION_SENDTO the scheme of the URL decides which app answers; sendEmail differs
        // only in the scheme it expects.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    /*mailto:地址*/
    public static void sendEmail(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }
}
