/*
 * Converts between dp or sp and pixels using the application's current display metrics, rounding
 * each result by adding 0.5 before truncating to int.
 */
package com.fenvidor.flower.util;

import com.fenvidor.flower.WordFlowerApplication;

public class SizeUtils {

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     */
    public static int dp2px(float dpValue) {

        //这个值要尼玛用实际设备的值
        float scale = WordFlowerApplication.getApplication().getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px, while -1 dp gives -2.75 + 0.5 =
        // -2.25, which is truncated to -2 rather than rounded to -3.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 	将px值转换为dip或dp值，保证尺寸大小不变
     */
    public static int px2dip(float pxValue) {
        float scale = WordFlowerApplication.getApplication().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int sp2px(float spValue) {
        float fontScale = WordFlowerApplication.getApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 	将px值转换为sp值，保证文字大小不变
     */
    public static int px2sp(float pxValue) {
        float fontScale = WordFlowerApplication.getApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

}
