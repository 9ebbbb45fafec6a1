package com.fenvidor.flower.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvidor.flower.R;

public class EmailUtils {

    /**
     * Opens a mail composer for feedback with the app's name as subject. No address is known, so
     * the user fills it in. With no mail app a toast says so, as Rate does for the store.
     */
    public static void sendEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.shortShow("no mail app found", context);
        }
    }
}
