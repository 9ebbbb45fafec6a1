/*
 * Rescales the activity's display metrics so that layouts in dp span a fixed width on the screen's
 * shorter side, using a larger design density on phones than on extra-large tablets.
 */
package com.fenvidor.flower.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 解决屏幕适配问题
 */
public class ScreenAdapterUtils {
    public static void adapter(Activity activity) {
        final float DESIGN_WIDTH = 720;

        float designDpi = isTabletDevice(activity) ? 160f : 320f;

        // 获取当前手机的显示参数
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        // 获取屏幕宽度（取宽高中较小者）
        int screenWidth;
        if (dm.widthPixels > dm.heightPixels) {
            screenWidth = dm.heightPixels;
        } else {
            screenWidth = dm.widthPixels;
        }

        // 按设计宽度计算当前手机的像素密度
        dm.densityDpi = (int) (designDpi * (screenWidth / DESIGN_WIDTH) + 0.5f);

        // Example: a 1080-px short side gives 320 × 1080 / 720 + 0.5 → 480 dpi and density 3.0, so
        // the short side always measures 360 dp on phones and 720 dp on tablets.
        dm.density = dm.densityDpi / 160f;
        dm.scaledDensity = dm.density;
    }

    /**
     * 判断是否是平板
     */
    private static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
