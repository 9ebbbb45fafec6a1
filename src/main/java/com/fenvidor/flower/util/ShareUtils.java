/*
 * Shares a stored image or video file through an ACTION_SEND intent, optionally aimed at one app
 * by package name, and checks whether a package is installed. Both share methods turn the file
 * path into a FileProvider content Uri, attach it as the stream, set a MIME type and start the
 * activity. Any failure is logged and swallowed, so callers get no signal that sharing did not
 * start.
 */
package com.fenvidor.flower.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    public static final String PACKAGE_NAME_INS = "com.instagram.android";

    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";

    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";

    public static void shareBitmap(Context context, String shareImage, String packageName) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The authority is the app's package name plus .fileprovider and must match a declared
            // FileProvider; a file outside its configured paths makes getUriForFile throw, and
            // that exception lands in the catch below.
            Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(shareImage));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");

            // With no package set, the system lets the user pick any app that accepts images; with
            // one set but not installed, startActivity throws ActivityNotFoundException, which is
            // caught below.
            if (!TextUtils.isEmpty(packageName)) {
                shareIntent.setPackage(packageName);
            }
            // NEW_TASK lets this start an activity from a non-activity context. From API 24 on a
            // file:// Uri may not leave the app, so the file goes as a FileProvider content Uri
            // that the receiver is granted to read.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(shareIntent);
        }catch (Exception e){
            Log.e("xxx","share e:" + e.getMessage());
        }
    }

    public static void shareVideo(Context context, String shareVideo, String packageName) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(shareVideo));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("video/*");

            if (!TextUtils.isEmpty(packageName)) {
                shareIntent.setPackage(packageName);
            }
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(shareIntent);
        }catch (Exception e){
            Log.e("xxx","share e:" + e.getMessage());
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Builds a list of all installed package names and checks membership, so each call costs
        // one full package scan; a null result from the system yields false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
