/*
 * House ad for another app: shows its description, fetches its icon from Firebase Storage, and
 * offers Install and Close. The package name, description and storage path arrive through the
 * arguments set in newInstance. The storage reference resolves a download URL asynchronously, and
 * Glide loads it into the icon unless the host activity is already destroyed. Install opens the
 * store page through GoogleAdUtil and leaves the dialog open; Close dismisses the dialog and
 * finishes the hosting DrawWordActivity.
 */
package com.fenvidor.flower.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ad.manager.AdManager;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.fenvidor.flower.DrawWordActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.ad.GoogleAdUtil;

public class InternalAdDialogFragment extends BaseDialogFragment {

    private View view;

    private ImageView ivAdClose;
    private ImageView ivAppIcon;
    private TextView tvDescription;
    private TextView tvInstall;
    private String packageName;
    private String appName;
    private String desc;
    private String imagePath;
    private OnCloseListener onCloseListener;
    /**
     * Captured in onCreateView for use by the async callback and the close handler; it must be an
     * AppCompatActivity for the destroyed check and a DrawWordActivity for Close.
     */
    private Context context;

    public static InternalAdDialogFragment newInstance(String packageName, String appName, String desc, String imagePath) {
        Bundle args = new Bundle();
        InternalAdDialogFragment fragment = new InternalAdDialogFragment();
        args.putString("packageName", packageName);
        args.putString("appName", appName);
        args.putString("desc", desc);
        args.putString("imagePath", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.internal_ad_dialog, container, false);

        ivAdClose = view.findViewById(R.id.iv_ad_close);

        ivAppIcon = view.findViewById(R.id.iv_app_icon);
        tvDescription = view.findViewById(R.id.tv_app_description);
        tvInstall = view.findViewById(R.id.tv_install);

        context = getContext();

        initData();

        return view;
    }

    private void initData() {

        // Read from the arguments set in newInstance; a missing key yields null.
        packageName = getArguments().getString("packageName");
        appName = getArguments().getString("appName");
        desc = getArguments().getString("desc");
        imagePath = getArguments().getString("imagePath");

        ivAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends both the dialog and the host activity, so the ad works as an exit
                // screen.
                dismiss();
                ((DrawWordActivity) context).finish();


            }
        });

        // Uses the FirebaseApp from AdManager rather than the default instance; imagePath is a
        // path inside that app's storage bucket.
        FirebaseStorage.getInstance(AdManager.getInstance().getFirebaseApp()).getReference().child(imagePath)
                .getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {

                        String imageUrl = uri.toString();//is the URL to download

                        // The success callback can arrive after the activity is gone, and Glide
                        // rejects a destroyed activity, so the load is skipped in that case.
                        if (!((AppCompatActivity) context).isDestroyed()) {
                            Glide.with(context).load(imageUrl).into(ivAppIcon);
                        }

                        Log.d("xxx", "onSuccess: " + imageUrl);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure only the message is logged, and the icon keeps whatever the layout
                // shows by default.
                Log.d("xxx", e.getMessage());

            }
        });


        // Set right away, without waiting for the icon download.
        tvDescription.setText(desc);

        tvInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getContext() at click time rather than the context stored in onCreateView.
                GoogleAdUtil.startAppDetailGooglePlay(getContext(), packageName);
            }
        });


    }


    public interface OnCloseListener {

        void onClose();
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {

        this.onCloseListener = onCloseListener;
    }
}
