/*
 * Shows the settings dialog, with background-music and sound toggles, a feedback entry and a
 * store-rating entry. onCreateView paints each toggle from its stored preference, then
 * initClickEvent wires the taps. Each toggle writes the flipped preference and repaints the same
 * label, icon and background, so screen and storage stay in step. The click work runs in
 * onMusicIsOver of BaseClickListener, so its timing follows that class.
 */
package com.fenvidor.flower.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.flower.LevelActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.listener.BaseClickListener;
import com.fenvidor.flower.util.EmailUtils;
import com.fenvidor.flower.util.PreferenceUtil;
import com.fenvidor.flower.util.ToastUtil;

public class SettingDialogFragment extends BaseDialogFragment {

    View view;
    LinearLayout llBgm;
    LinearLayout llSound;
    LinearLayout llFeedback;
    LinearLayout llRate;
    ImageView ivBgm;
    ImageView ivSound;
    TextView tvCancel;
    TextView tvBgm;
    TextView tvSound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.setting_dialog, container, false);
        llBgm = view.findViewById(R.id.ll_bgm);
        llSound = view.findViewById(R.id.ll_sound);
        llRate = view.findViewById(R.id.ll_rate);
        llFeedback = view.findViewById(R.id.ll_feedback);
        ivBgm = view.findViewById(R.id.iv_bgm);
        ivSound = view.findViewById(R.id.iv_sound);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvBgm = view.findViewById(R.id.tv_bgm);
        tvSound = view.findViewById(R.id.tv_sound);

        // ON uses the yellow background and normal icon, and OFF the gray background and closed
        // icon. The click handlers below repeat these same pairs, so a change of look must be made
        // in both places.
        if (PreferenceUtil.getPlayBgm(getContext())) {
            tvBgm.setText("ON");
            ivBgm.setImageResource(R.drawable.bgm);
            llBgm.setBackgroundResource(R.drawable.yellow_button_bg);
        } else {
            tvBgm.setText("OFF");
            ivBgm.setImageResource(R.drawable.bgm_close);
            llBgm.setBackgroundResource(R.drawable.gray_button_bg);
        }

        if (PreferenceUtil.getPlaySound(getContext())) {
            tvSound.setText("ON");
            ivSound.setImageResource(R.drawable.sound);
            llSound.setBackgroundResource(R.drawable.yellow_button_bg);
        } else {
            tvSound.setText("OFF");
            ivSound.setImageResource(R.drawable.sound_close);
            llSound.setBackgroundResource(R.drawable.gray_button_bg);
        }
        initClickEvent();
        return view;
    }

    private void initClickEvent() {
        llBgm.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                // Reads the current flag and writes its opposite, then starts or stops playback
                // through the activity so the music matches the new setting at once. This needs a
                // LevelActivity host.
                if (PreferenceUtil.getPlayBgm(getContext())) {
                    PreferenceUtil.setPlayBgm(getContext(), false);
                    tvBgm.setText("OFF");
                    ivBgm.setImageResource(R.drawable.bgm_close);
                    llBgm.setBackgroundResource(R.drawable.gray_button_bg);
                    ((LevelActivity) getActivity()).closeMusic();
                } else {
                    PreferenceUtil.setPlayBgm(getContext(), true);
                    tvBgm.setText("ON");
                    ivBgm.setImageResource(R.drawable.bgm);
                    llBgm.setBackgroundResource(R.drawable.yellow_button_bg);
                    ((LevelActivity) getActivity()).playMusic();
                }

            }
        });
        llSound.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                // The sound flag is only stored here; code that plays effects, such as
                // RewardGiftDialogFragment.playMusic, reads it when it plays.
                if (PreferenceUtil.getPlaySound(getContext())) {
                    PreferenceUtil.setPlaySound(getContext(), false);
                    tvSound.setText("OFF");
                    ivSound.setImageResource(R.drawable.sound_close);
                    llSound.setBackgroundResource(R.drawable.gray_button_bg);
                } else {
                    PreferenceUtil.setPlaySound(getContext(), true);
                    tvSound.setText("ON");
                    ivSound.setImageResource(R.drawable.sound);
                    llSound.setBackgroundResource(R.drawable.yellow_button_bg);
                }
            }
        });

        llFeedback.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                // mContext is inherited from BaseDialogFragment and passed to EmailUtils.
                EmailUtils.sendEmail(SettingDialogFragment.this.mContext);
            }
        });
        llRate.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                String url = "market://details?id=" + getActivity().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // resolveActivity returns null when no installed app handles the link. Checking
                // first stops startActivity from throwing ActivityNotFoundException and shows a
                // toast instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {

                    startActivity(intent);

                } else {

                    ToastUtil.shortShow("can not connect Google Play", getContext());

                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
