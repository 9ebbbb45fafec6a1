/*
 * Base for the game's popup dialogs: it removes the title bar and window background, plays a pop
 * sound on open and again on dismiss when sound is enabled, makes the dialog non-cancelable, and
 * holds a confirm/cancel listener for subclasses. Subclasses call super.onCreateView first to get
 * these effects, then inflate and return their own view. The value this base returns is only the
 * DialogFragment default.
 */
package com.fenvidor.flower.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.fenvidor.flower.R;
import com.fenvidor.flower.util.PreferenceUtil;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Only stored here; nothing in this class invokes it, so subclasses or callers decide when
     * onConfirm and onCancel fire.
     */
    public OnConfirmListener onConfirmListener; //回调接口的变量

    public Context mContext;
    /**
     * Created fresh in each onCreateView; released by the completion listener after the dismiss
     * replay finishes.
     */
    public MediaPlayer popSound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses getDialog(), so this only works when the fragment is shown as a dialog, not
        // embedded in a layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // popSound stays null when sound is off, and onDismiss checks for that before replaying.
        if (PreferenceUtil.getPlaySound(getContext())) {
            //显示对话框时播放音效
            popSound = MediaPlayer.create(getContext(), R.raw.open_pop2);
            popSound.start();
        }


        // A subclass can undo this by calling setCancelable(true) after super.onCreateView.
        setCancelable(false);//点击外部和返回键不可消失


        mContext = getContext();

        return super.onCreateView(inflater, container, savedInstanceState);

    }


    /*实现回调接口*/
    public interface OnConfirmListener {
        //确定
        void onConfirm(int id);

        //取消
        void onCancel();
    }

    /*回调接口的方法*/
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null) {
            // When dialog is null, super.onDismiss and the closing sound are both skipped.
            super.onDismiss(dialog);
            if (getContext() != null) {
                //设置当音效设置为开启时，在对话框消失时播放音效

                if (PreferenceUtil.getPlaySound(getContext()) && popSound != null) {
                    popSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            popSound.release(); //退出时释放资源
                        }
                    });
                    popSound.start();
                }
            }

        }
    }


}
