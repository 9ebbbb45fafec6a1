/*
 * Shows the come-back-tomorrow message with a single OK button that closes it. Since the base
 * makes the dialog non-cancelable, OK is the only way out.
 */
package com.fenvidor.flower.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.flower.R;

public class ComeBackTomorrowDialogFragment extends BaseDialogFragment {
    View view;
    TextView tvOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false, so the returned view becomes the dialog's content.
        view = inflater.inflate(R.layout.comeback_tomorrow_dialog, container, false);

        tvOk = view.findViewById(R.id.tv_ok);

        initClickEvent();

        return view;
    }


    private void initClickEvent() {

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

    }
}
