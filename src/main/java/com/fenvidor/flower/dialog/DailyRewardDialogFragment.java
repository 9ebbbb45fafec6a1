/*
 * Offers a daily gift of three colored boxes. One amount is drawn when the view is created: 50,
 * 150 or 250 coins with equal odds, so whichever box is tapped gives the same amount. A tap stores
 * the claim time, adds the coins to the saved balance, opens RewardGiftDialogFragment with that
 * box's color and the amount, and closes this dialog. Cancel closes it without saving a claim time
 * or coins.
 */
package com.fenvidor.flower.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvidor.flower.R;
import com.fenvidor.flower.util.PreferenceUtil;

import java.util.Random;

public class DailyRewardDialogFragment extends BaseDialogFragment {
    View view;

    ImageView ivBlue, ivPink, ivOrange;
    TextView tvCancel;

    int randomAmount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.daily_reward_dialog, container, false);

        // View ids and field names differ: iv_green feeds ivBlue, iv_red feeds ivPink and
        // iv_yellow feeds ivOrange; the color sent on tap follows the field name.
        ivBlue = view.findViewById(R.id.iv_green);
        ivPink = view.findViewById(R.id.iv_red);
        ivOrange = view.findViewById(R.id.iv_yellow);
        tvCancel = view.findViewById(R.id.tv_cancel);

        initClickEvent();

        return view;
    }


    private void initClickEvent() {

        //realize random selection
        Random random = new Random();
        // nextInt(3) returns only 0, 1 or 2, so one case always matches and randomAmount is never
        // left at 0.
        switch (random.nextInt(3)) {

            case 0:
                randomAmount = 50;
                break;

            case 1:

                randomAmount = 150;

                break;

            case 2:

                randomAmount = 250;

                break;
        }


        ivBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim time is saved before the coins. Example: a saved balance of 100 with
                // randomAmount 150 stores 250.
                PreferenceUtil.setLastReceivedTime(getContext(), System.currentTimeMillis());
                long userCoins = PreferenceUtil.getUserCoins(getContext());
                userCoins += randomAmount;
                PreferenceUtil.setUserCoins(getContext(), userCoins);
                // Shown through the host activity's fragment manager, tagged with the color,
                // before this dialog is dismissed; getContext() must be a FragmentActivity.
                RewardGiftDialogFragment.newInstance("blue", randomAmount).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "blue");
                dismiss();
            }
        });

        // Same steps as the blue box, passing "pink" as the color and tag.
        ivPink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.setLastReceivedTime(getContext(), System.currentTimeMillis());
                long userCoins = PreferenceUtil.getUserCoins(getContext());
                userCoins += randomAmount;
                PreferenceUtil.setUserCoins(getContext(), userCoins);
                RewardGiftDialogFragment.newInstance("pink", randomAmount).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "pink");
                dismiss();
            }
        });

        // Same steps as the blue box, passing "orange" as the color and tag.
        ivOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.setLastReceivedTime(getContext(), System.currentTimeMillis());
                long userCoins = PreferenceUtil.getUserCoins(getContext());
                userCoins += randomAmount;
                PreferenceUtil.setUserCoins(getContext(), userCoins);
                RewardGiftDialogFragment.newInstance("orange", randomAmount).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "orange");
                dismiss();
            }
        });

        // Closing here leaves the last received time and the coin balance unchanged.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
