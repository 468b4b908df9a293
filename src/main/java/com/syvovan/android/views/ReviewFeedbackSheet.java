/*
 * Asks the user to rate the app on five emoji views and then offers one follow-up action chosen by
 * that rating. Picking an emoji highlights it, shows the message and action buttons, and stores
 * the rating. It also tags the positive button with "Feedback" for ratings up to 3 or "Rate App"
 * for 4 and 5. The positive button dismisses and opens the feedback screen or the store page
 * according to that tag, and the negative button dismisses and shows ThankYouSheet. Both buttons
 * log the stored rating along with a skipped flag.
 */
package com.syvovan.android.views;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;
import com.syvovan.android.activities.SendFeedBackActivity;
import com.syvovan.android.api.data.skip.SkipChoice;
import com.syvovan.android.api.data.skip.SkipChoiceAlt;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.MediaHelper;
import com.syvovan.android.prefs.AppPreferences;

public class ReviewFeedbackSheet extends ExpandableBottomSheetDialog implements View.OnClickListener {
    private LinearLayout bottomSheetLayout;
    private ImageView deleteIcon;
    /**
     * The three arrays line up by position, index = rating - 1 for ratings 1 to 5, giving each
     * view, its unselected theme image and its looping animation.
     */
    private int[] ratingValueIds = {R.id.rating_value_1, R.id.rating_value_2, R.id.rating_value_3, R.id.rating_value_4, R.id.rating_value_5};
    private int[] emojiUnselectedAttrs = {R.attr.themeEmojiUnselected1, R.attr.themeEmojiUnselected2, R.attr.themeEmojiUnselected3, R.attr.themeEmojiUnselected4, R.attr.themeEmojiUnselected5};
    private int[] emojiAnimRawIds = {R.raw.emoji_anim_1, R.raw.emoji_anim_3, R.raw.emoji_anim_5, R.raw.emoji_anim_7, R.raw.emoji_anim_9};
    /**
     * Stays -1 until an emoji is picked; logFeedback treats -1 like a low rating.
     */
    private int currentRating = -1;

    /**
     * Adds the sheet with commitAllowingStateLoss so showing it after the host's state is saved
     * doesn't throw. An IllegalStateException from the transaction is printed and dropped.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // makes the sheet's container background transparent
        View bottomSheet = (View) getView().getParent();
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_review_dialog, container, false);
        // Not cancelable: the sheet closes only through the close icon or one of the action
        // buttons.
        setCancelable(false);

        bottomSheetLayout = v.findViewById(R.id.bottom_sheet);
        bottomSheetLayout.setOnClickListener(null);

        bottomSheetLayout.findViewById(R.id.rating_value_1).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.rating_value_2).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.rating_value_3).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.rating_value_4).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.rating_value_5).setOnClickListener(this);

        bottomSheetLayout.findViewById(R.id.btn_positive).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.btn_negative).setOnClickListener(this);

        deleteIcon = bottomSheetLayout.findViewById(R.id.iv_bottom_sheet_icon);
        deleteIcon.setOnClickListener(this);
        // The close icon is hidden unless "showDeleteIcon" is true; with no arguments it keeps the
        // layout's visibility.
        if (getArguments() != null) {
            boolean showDeleteIcon = getArguments().getBoolean("showDeleteIcon", false);
            deleteIcon.setVisibility(showDeleteIcon ? View.VISIBLE : View.GONE);
        }
        // Marks the prompt as shown as soon as the view is built, whether or not the user answers.
        AppPreferences.getInstance().putBoolean("PREF_APP_FEEDBACK_SHOWN", true);
        return v;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Dismisses first, logs the choice as skipped, then shows the thank-you sheet from the
            // host's fragment manager.
            case R.id.btn_negative:
                dismissSheet();
                logFeedback(true);
                ThankYouSheet thankYouSheet = new ThankYouSheet();
                thankYouSheet.show(getActivity().getSupportFragmentManager(), "Thankyou Dialog");
                break;
            case R.id.btn_positive:
                // The tag was set by updateRatingUi when a rating was picked.
                handlePositiveAction(view.getTag().toString());
                logFeedback(false);
                break;
            case R.id.iv_bottom_sheet_icon:
                dismissSheet();
                break;
            default:
                // Any view not matched above is taken as a rating view and must carry a tag that
                // parses as an integer.
                updateRatingUi(Integer.parseInt(view.getTag().toString()));
                break;
        }
    }

    private void dismissSheet() {
        dismiss();
    }

    private void openPlayStore() {
        try {
            // Opens the store app's page for this package. If starting it throws, as when no app
            // handles the market scheme, a toast is shown instead.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());

            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,
                    uri);

            new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.sampleapp.android&reviewId=3"));

            startActivity(myAppLinkToMarket);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Unable to Connect Try Again...",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void handlePositiveAction(String value) {
        dismissSheet();
        // Tag "Feedback" (ratings up to 3) opens the feedback screen with "dmca" set to true; any
        // other tag opens the store page.
        if (value.equals("Feedback")) {
            Intent intent = new Intent(getActivity(), SendFeedBackActivity.class);
            intent.putExtra("dmca", true);
            startActivity(intent);
        } else {
            openPlayStore();
        }
    }

    /**
     * Rating 3 or less picks the negative title, message and "Feedback" tag; 4 or 5 picks the
     * positive ones and "Rate App".
     */
    private void updateRatingUi(int rating) {
        TextView reviewMsgTv = bottomSheetLayout.findViewById(R.id.review_message);
        reviewMsgTv.setVisibility(View.VISIBLE);
        ((TextView) bottomSheetLayout.findViewById(R.id.tv_review_title)).setText(rating <= 3 ? R.string.review_title_negative : R.string.review_title_positive);
        reviewMsgTv.setText(rating <= 3 ? R.string.review_negative : R.string.review_positive);

        bottomSheetLayout.findViewById(R.id.btn_positive).setTag(rating <= 3 ? "Feedback" : "Rate App");

        bottomSheetLayout.findViewById(R.id.action_buttons).setVisibility(View.VISIBLE);

        // Each pass stops and clears a view, then enlarges the chosen one to 70 dp with no side
        // margins and a looping animation. The others shrink to 50 dp with 10 dp margins and their
        // static themed image. Example: rating 2 enlarges index 1 and plays emojiAnimRawIds[1].
        for (int i = 0; i < ratingValueIds.length; i++) {
            LottieAnimationView emojiIV = bottomSheetLayout.findViewById(ratingValueIds[i]);
            emojiIV.cancelAnimation();
            emojiIV.setImageDrawable(null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emojiIV.getLayoutParams();

            if (i == rating - 1) {
                layoutParams.height = AppUtils.dpToPx(70);
                layoutParams.width = AppUtils.dpToPx(70);
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                emojiIV.setLayoutParams(layoutParams);
                MediaHelper.playLottieLooping(emojiAnimRawIds[i], emojiIV);
            } else {
                layoutParams.height = AppUtils.dpToPx(50);
                layoutParams.width = AppUtils.dpToPx(50);
                layoutParams.leftMargin = AppUtils.dpToPx(10);
                layoutParams.rightMargin = AppUtils.dpToPx(10);
                emojiIV.setLayoutParams(layoutParams);
                emojiIV.setImageResource(AppUtils.getThemeResourceId(getContext(), emojiUnselectedAttrs[i]));
            }
        }
        currentRating = rating;
    }

    /**
     * Fills exactly one of the two choice objects, the first for a rating up to 3 (including -1)
     * and the other for 4 and 5, and passes the unfilled one as null. The app-feedback request
     * carries the stored rating.
     */
    private void logFeedback(boolean skipped) {
        SkipChoice positiveChoice = null;
        SkipChoiceAlt negativeChoice = null;
        if (currentRating <= 3) {
            positiveChoice = new SkipChoice();
            positiveChoice.skipped = skipped;
        } else {
            negativeChoice = new SkipChoiceAlt();
            negativeChoice.skipped = skipped;
        }

        new RemoteLogger(getContext()).logRequest(ApiRequests.submitRating("/sampleapp/user/app-feedback", currentRating, positiveChoice, negativeChoice));
    }
}
