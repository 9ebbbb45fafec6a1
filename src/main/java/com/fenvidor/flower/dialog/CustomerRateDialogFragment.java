/*
 * Asks the player to rate the app after a level. Rate opens the app's store page through the
 * market scheme and records that the player rated. The close button appears only 1.5 s after
 * creation; it asks DrawWordActivity to show the next-level dialog for the level given to
 * newInstance, then dismisses.
 */
package com.fenvidor.flower.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.flower.DrawWordActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.util.PreferenceUtil;
import com.fenvidor.flower.util.ToastUtil;

public class CustomerRateDialogFragment extends BaseDialogFragment {
    View view;
    ImageView ivClose;
    TextView tvRate;

    int currentLevel;

    /**
     * The level travels in the arguments Bundle so it survives re-creation; onCreateView reads it
     * back under the same "currentLevel" key.
     */
    public static CustomerRateDialogFragment newInstance(int currentLevel) {
        Bundle args = new Bundle();
        CustomerRateDialogFragment fragment = new CustomerRateDialogFragment();
        args.putInt("currentLevel", currentLevel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        currentLevel = getArguments().getInt("currentLevel");

        view = inflater.inflate(R.layout.customer_rate_dialog, container, true);
        tvRate = view.findViewById(R.id.tv_rate);
        ivClose = view.findViewById(R.id.iv_close);

        initClickEvent();

        // A Handler created on the main thread posts the reveal of the close button 1500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ivClose.setVisibility(View.VISIBLE);

            }
        }, 1500);

        return view;
    }


    private void initClickEvent() {

        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                String url = "market://details?id=" + appPackageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // As in the settings' Rate: with no app for the market scheme a toast is shown,
                // and the rating is not recorded.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // The rating is recorded as soon as the store intent resolves, before the
                    // store page opens; the dialog itself stays open after Rate.
                    PreferenceUtil.setHasRated(getContext(), true);
                    startActivity(intent);
                } else {
                    ToastUtil.shortShow("can not connect Google Play", getContext());
                }

            }
        });

        // The host must be a DrawWordActivity, because the handler casts mContext to it.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((DrawWordActivity) mContext).showNextLevelDialog(currentLevel);

                dismiss();

            }
        });


    }
}
