/*
 * Shows the card-binding page, whose image and text say which payment methods are available. The
 * text and image are kept in fields. onCreateView applies them when the view is made. updateScreen
 * rewrites them and applies them at once only if the views already exist, so a readiness result
 * that arrives before the view is created still shows up later.
 */
package com.telderio.smartapp.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telderio.smartapp.R;

public class OnBoardFragment3 extends Fragment {

    TextView mText;
    ImageView mImage;

    /**
     * These initial values match the Google-Pay-only case until updateScreen runs.
     */
    public String alertText = "Оплата заправки возможна с помощью банковской карты или GooglePay" +
            "\nХотите привязать карту сейчас?";
    public int alertImage = R.drawable.a3_onboard_img_googlepay;

    public static OnBoardFragment3 newInstance() {
        return new OnBoardFragment3();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate fragment layout
        View view = inflater.inflate(R.layout.fragment_onboard_3, container, false);

        mImage = view.findViewById(R.id.imageViewImg);
        mText = view.findViewById(R.id.tvDesc);

        if(mImage != null) {
            mImage.setImageResource(alertImage);
        }

        if(mText != null) {
            mText.setText(alertText);
        }

        return view;
    }

    public void updateScreen(boolean googlePayIsReady, boolean samsungPayIsReady) {
        // The four conditions exclude each other and cover every flag combination, so exactly one
        // branch sets the image and text.
        if(googlePayIsReady && samsungPayIsReady) {
            alertImage = R.drawable.igoogleisamsung;
            alertText = "Оплата заправки возможна с помощью банковской карты, GooglePay или Samsung Pay" +
                    "\nХотите привязать карту сейчас?";
        }

        if(googlePayIsReady && !samsungPayIsReady) {
            alertImage = R.drawable.a3_onboard_img_googlepay;
            alertText = "Оплата заправки возможна с помощью банковской карты или GooglePay" +
                    "\nХотите привязать карту сейчас?";
        }

        if(!googlePayIsReady && samsungPayIsReady) {
            // The Samsung-only case reuses the combined image.
            alertImage = R.drawable.igoogleisamsung;
            alertText = "Оплата заправки возможна с помощью банковской карты или Samsung Pay" +
                    "\nХотите привязать карту сейчас?";
        }

        // When neither is ready, the page uses the Google Pay image with the same text as the
        // both-ready case.
        if(!googlePayIsReady && !samsungPayIsReady) {
            alertImage = R.drawable.a3_onboard_img_googlepay;
            alertText = "Оплата заправки возможна с помощью банковской карты, GooglePay или Samsung Pay" +
                    "\nХотите привязать карту сейчас?";
        }

        // The views are null before onCreateView, and in that case the new values wait in the
        // fields.
        if(mImage != null) {
            mImage.setImageResource(alertImage);
        }

        if(mText != null) {
            mText.setText(alertText);
        }
    }
}
