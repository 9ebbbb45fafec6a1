/*
 * Shows the given text as a short toast using the caller's context.
 */
package com.fenvidor.flower.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void shortShow( String text, Context context){
			Toast.makeText(context, text , Toast.LENGTH_SHORT).show();
	}
}
