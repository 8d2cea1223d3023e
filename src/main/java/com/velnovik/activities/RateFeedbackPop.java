/*
 * Runs a non-cancelable two-button dialog that walks the user through a small rating flow held in
 * mRatingState. Both buttons read the current state: from the opening question, yes leads to a
 * rating prompt and no to a feedback offer. Accepting the rating prompt opens the app store page,
 * and accepting the feedback offer builds a pre-filled support email. updateRatingUI redraws the
 * label and button captions for the current state and runs after every state change. Exceptions in
 * the button handlers are logged and close the dialog.
 */
package com.velnovik.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velnovik.shared.MyLogger;

public class RateFeedbackPop extends Dialog
{

    //Feature Objects

    MyLogger mLogger;
    //State
    private enum RATING_STATE {START,YES_RATE, NO_FEEDBACK,FEEDBACK}
    /**
     * Current step of the flow. initUI resets it to START on creation, and after that only the two
     * button handlers change it.
     */
    private RATING_STATE mRatingState = RATING_STATE.START;



    //*********************************************************************************************
    //  STARTUP
    //*********************************************************************************************
    public RateFeedbackPop(Activity parent_activity, MyLogger myLogger) {
        super(parent_activity);
        mLogger = myLogger;
        // With cancel turned off, back presses and outside touches do not close the dialog, so the
        // user can only leave it through the buttons.
        this.setCancelable(false);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    //*********************************************************************************************
    //  SETUP
    //*********************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);


            //Set View

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The title feature has to be requested before any content is set, because Android
            // rejects requestWindowFeature once content exists, so this order is fixed.
            setContentView(R.layout.pop_rate);
            // initUI looks up views by id, so it can only run after the layout has been set.
            initUI();

        }
        catch(Exception ex)
        {
            // Any failure while building the dialog lands here, including a view missing from the
            // layout that makes initUI throw, and it is reported through the logger.
            mLogger.ShowErrorMessage("There was a fatal error loading these stats. Error Code: 801", "Goals and Stats : Loading Error", ex, true);

        }
    }

    private void initUI()
    {
        // Starts at the first question and draws it before the buttons are wired. The START branch
        // also clears any leftover feedback text.
        mRatingState = RATING_STATE.START;
        updateRatingUI();

        //Get All UI Objects
        AppCompatButton btnYes = (AppCompatButton)findViewById(R.id.btnYes);
        AppCompatButton btnNo = (AppCompatButton)findViewById(R.id.btnNo);

        //BUTTONS
        btnYes.setOnClickListener(view -> {
            try
            {
                switch (mRatingState)
                {
                    case START:
                        mRatingState = RATING_STATE.YES_RATE;
                        updateRatingUI();
                        break;

                    case NO_FEEDBACK:
                        // The redraw below runs updateRatingUI's FEEDBACK branch, which sends the
                        // feedback and closes the dialog at once, so this is the last step on that
                        // path.
                        mRatingState = RATING_STATE.FEEDBACK;
                        updateRatingUI();
                        break;

                    case YES_RATE:
                        // The store is opened before dismissing. openAppStore handles its own
                        // fallback and may already have dismissed the dialog if both store links
                        // failed.
                        openAppStore();
                        RateFeedbackPop.this.dismiss();
                        break;

                    // Reached only if the state is already FEEDBACK when yes is pressed; the usual
                    // route through NO_FEEDBACK has already sent feedback and dismissed inside
                    // updateRatingUI.
                    case FEEDBACK:
                        submitRatingFeedback();
                        RateFeedbackPop.this.dismiss();
                        break;
                }
            }
            catch(Exception ex)
            {
                // An exception in either handler closes the dialog, so a failing step never leaves
                // the user stuck in a dialog that cannot be cancelled.
                mLogger.Log_Error(ex);
                RateFeedbackPop.this.dismiss();
            }
        });



        btnNo.setOnClickListener(view -> {
            try
            {
                switch (mRatingState)
                {
                    // No from either the opening question or the rating prompt lands on the
                    // feedback offer, so declining to rate still offers a way to send comments.
                    case START:
                    case YES_RATE:
                        mRatingState = RATING_STATE.NO_FEEDBACK;
                        updateRatingUI();
                        break;

                    case NO_FEEDBACK:
                        // Declining the feedback offer is the only press of no that ends the flow.
                        RateFeedbackPop.this.dismiss();
                        break;

                    case FEEDBACK:
                        // No does nothing in FEEDBACK, because entering that state normally closes
                        // the dialog straight away.
                        break;
                }
            }
            catch(Exception ex)
            {
                mLogger.Log_Error(ex);
                RateFeedbackPop.this.dismiss();
            }
        });




    }

    private void openAppStore()
    {
        try
        {
            // Builds a market: URI from this app's own package name, which an installed store app
            // resolves to the app's listing page.
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            // In development mode the link is replaced by one with a fixed package id instead of
            // this build's own.
            if(GlobalApp.DEVELOPMENT_MODE) uri = Uri.parse("market://details?id=com.example.exercisecalculator");

            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_DOCUMENT is used from API 21, where it replaces CLEAR_WHEN_TASK_RESET; earlier
            // releases get the older flag. Both branches add NO_HISTORY, so the store screen is
            // not kept in the back stack once the user leaves it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            } else {
                goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            getContext().startActivity(goToMarket);
        }
        catch (ActivityNotFoundException ex) {
            // Thrown when no installed app handles market: URIs. The fallback views the store
            // profile address from GlobalApp in whatever app handles that address.
            mLogger.Log_Error(ex);
            try {
                getContext().startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(GlobalApp.NAV_URL_APP_STORE_PROFILE)));
            }
            catch (Exception ex2) {
                mLogger.Log_Error(ex2);
                // If the fallback fails too, the dialog is closed here, and the YES_RATE caller
                // then dismisses it again.
                RateFeedbackPop.this.dismiss();
            }
        }

    }


    private void submitRatingFeedback() {

        try
        {
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email
            // addresses. The recipient comes from the support_url string resource.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto",
                            getContext().getString(R.string.support_url), null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name) + " Feedback");

            // Device details are optional: if any lookup in the inner try throws, this stays empty
            // and the email is still sent without that line.
            String system_specs = "";
            try {
                // For example, a build with portrait_only set gives "Device Model/OS/View:
                // <model>/<release>/Phone (<use count>)" followed by a newline. Tab is written
                // instead when that resource is false.
                system_specs = "Device Model/OS/View: "
                        + Build.MODEL + "/"
                        + Build.VERSION.RELEASE +"/"
                        + ((getContext().getResources().getBoolean(R.bool.portrait_only)) ? "Phone":"Tab")
                        + " (" + GlobalApp.SETTINGS_DATA.getUseCount() +")\n";

            } catch (Exception ignored) {
            }

            // The ternary yields a boolean, which string concatenation writes as true or false
            // after the BlueSky label. The closing divider separates these details from the space
            // left for the user's own text.
            String body = "Version: 1.5.3\n"
                    + system_specs
                    + "BlueSky:" +  ((GlobalApp.SETTINGS_DATA.isPro()) ? true : false)
                    + "\n\nPlease enter your feedback or feature requests regarding the "
                    + getContext().getString(R.string.app_name)
                    + " Application for Android.  Thank You!"
                    + "\n---------\n\n ";

            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            // The chooser lets the user pick the mail app. Any exception while building or
            // starting the intent is only logged, and the callers still dismiss the dialog
            // afterwards.
            getContext().startActivity(Intent.createChooser(emailIntent, "Send Feedback..."));

        }
        catch(Exception ex)
        {
            mLogger.Log_Error(ex);
        }


    }


    private void updateRatingUI() {

        try
        {
            //Get All UI Objects
            final AppCompatEditText txtFeedback = (AppCompatEditText)findViewById(R.id.txtFeedback);
            AppCompatTextView lblInfo = (AppCompatTextView)findViewById(R.id.lblInfo);
            AppCompatButton btnYes = (AppCompatButton)findViewById(R.id.btnYes);
            AppCompatButton btnNo = (AppCompatButton)findViewById(R.id.btnNo);


            //Set Defaults
            txtFeedback.setVisibility(View.GONE);
            // Every redraw starts from these defaults because the same views are reused across
            // steps. No branch makes the feedback field visible, so it stays hidden in every
            // state.
            btnNo.setVisibility(View.VISIBLE);

            switch (mRatingState)
            {
                case START:
                    // rating_question1 is a format string that receives the app name.
                    lblInfo.setText(String.format(getContext().getString(R.string.rating_question1), getContext().getString(R.string.app_name)));
                    btnYes.setText(getContext().getString(R.string.rating_btn_yes1));
                    btnNo.setText(getContext().getString(R.string.rating_btn_no1));
                    txtFeedback.setText("");
                    break;

                case NO_FEEDBACK:
                    // NO_FEEDBACK and YES_RATE share the second pair of button captions and differ
                    // only in the question shown.
                    lblInfo.setText(getContext().getString(R.string.rating_question3));
                    btnYes.setText(getContext().getString(R.string.rating_btn_yes2));
                    btnNo.setText(getContext().getString(R.string.rating_btn_no2));
                    break;

                case YES_RATE:
                    lblInfo.setText(getContext().getString(R.string.rating_question2));
                    btnYes.setText(getContext().getString(R.string.rating_btn_yes2));
                    btnNo.setText(getContext().getString(R.string.rating_btn_no2));
                    break;

                case FEEDBACK:
                    // Entering FEEDBACK performs the action itself during the redraw: the email
                    // chooser opens and the dialog closes.
                    submitRatingFeedback();
                    RateFeedbackPop.this.dismiss();
                    break;

            }

        }
        catch(Exception ex)
        {
            // A failure while redrawing is only logged, leaving whatever captions had already been
            // set.
            mLogger.Log_Error(ex);
        }


    }

    public void showSnackMessage(String msg)
    {
        // Anchors the message to the view with id snackbarPositionStats, which has to be present
        // in this dialog's layout. The message stays up for Snackbar's long duration.
        Snackbar sb = Snackbar.make(findViewById(R.id.snackbarPositionStats), msg, Snackbar.LENGTH_LONG);
        sb.setActionTextColor(Color.GREEN);
        sb.show();
    }


}
