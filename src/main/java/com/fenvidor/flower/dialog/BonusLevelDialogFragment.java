package com.fenvidor.flower.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvidor.flower.R;

public class BonusLevelDialogFragment extends BaseDialogFragment {


    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true and a non-null container, the view returned is the container
        // itself, not the layout root.
        view = inflater.inflate(R.layout.bonus_level_dialog, container, true);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 居中显示对话框
        params.gravity = Gravity.CENTER;
        // 宽度充满屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 高度自适应
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        //设置对话框的进出动画
        window.setWindowAnimations(R.style.dialogAnimationStyle);

        initClickEvent();
        setCancelable(true);//点击外部和返回键可以消失

        return view;
    }


    private void initClickEvent() {

        // Closes itself 2000 ms after the view is created, also when the app has gone to the
        // background meanwhile; tapping outside or Back also closes it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 2000);

    }
}
