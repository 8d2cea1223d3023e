/*
 * Sends error and debug reports to three places: a toast message, the Android log under the tag
 * "777Debug", and GlobalApp's exception tracker. Log output happens only when
 * GlobalApp.DEVELOPMENT_MODE is set, while ShowErrorMessage always shows a toast and always
 * reports to the tracker. The static BuildExceptionMessage turns an exception into the
 * message-plus-stack-trace text used by every path.
 */
package com.velnovik.shared;

import android.content.Context;
import android.util.Log;

import com.velnovik.activities.GlobalApp;

// This class is meant to provide an easy way to display log messages to the Debug Log.
// This will be particularly helpful for a standard debug log message, for consistancy's sake
public class MyLogger
{
    private Context thisContext;
    GlobalApp globalApp;

    /**
     * An instance built this way has no context or GlobalApp, so the ShowErrorMessage methods
     * would throw when they reach globalApp. Only the logging methods work.
     */
    public MyLogger(){

    }

    public MyLogger(Context context, GlobalApp globalApp){
        thisContext = context;
        this.globalApp = globalApp;
    }

    public void ShowErrorMessage(String exceptionTitle, String exceptionDetails, Exception exceptionEvent){

        ShowErrorMessage(exceptionTitle, exceptionDetails, exceptionEvent, false);
    }

    /**
     * In development mode the toast title is replaced by the details plus the full exception text.
     * The longer duration value of 10000 is passed instead of 5000. The tracker receives the
     * possibly replaced title, and the path differs for a null exception.
     */
    public void ShowErrorMessage(String exceptionTitle, String exceptionDetails, Exception exceptionEvent, boolean logOnlyNoUserMessage){

        //Show Message
        if(GlobalApp.DEVELOPMENT_MODE){
            // The original title is discarded here, so the tracker strings below also carry
            // details and the stack trace.
            exceptionTitle = exceptionDetails + BuildExceptionMessage(exceptionEvent);
        }

        int shortToast = 5000;

        if(GlobalApp.DEVELOPMENT_MODE){
            shortToast = 10000;
        }

        ToastMessage.showMessage_Static(thisContext, exceptionTitle, shortToast);

        //Log
        Log_Error(exceptionDetails, exceptionEvent);

        //EXCEPTION TRACKING
        if(exceptionEvent != null){
            exceptionEvent.printStackTrace();

            globalApp.tracker_SendException(exceptionEvent, "com.example.exercisecalculator : " + exceptionTitle + " || " + BuildExceptionMessage(exceptionEvent), logOnlyNoUserMessage);
        }else{

            // With no exception object, the manual tracker call gets a string whose exception part
            // is empty, because BuildExceptionMessage returns "" for null.
            globalApp.tracker_SendException_Manual("com.example.exercisecalculator : " + exceptionTitle + " || " + BuildExceptionMessage(exceptionEvent), logOnlyNoUserMessage);
        }
    }


    /**
     * The toast and log appear only in development mode. The tracker is called only when
     * NoUserMessage is true, and then always with false as its last argument.
     */
    public void ShowErrorMessage_DebugOnly(String title, Exception exceptionEvent, boolean NoUserMessage){

    //Show Message
        if(GlobalApp.DEVELOPMENT_MODE){
            ToastMessage.showMessage_Static(thisContext, title + BuildExceptionMessage(exceptionEvent), 10000);
        }

        //Log
        Log_Debug(title, exceptionEvent);

        //EXCEPTION TRACKING
        if(exceptionEvent != null){
            exceptionEvent.printStackTrace();
        }

        if(NoUserMessage){
            globalApp.tracker_SendException(exceptionEvent, "DEBUG MESSAGE: com.example.exercisecalculator : " + title + " || ", false);
        }

    }

    public void Log_Info(String infoString)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.i("777Debug", infoString);
        }
    }

    public void Log_Warn(String warnString)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.w("777Debug", warnString);
        }
    }


    //***************************
    //********** DEBUG ***********
    //***************************

    public void Log_Debug(String debugString)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.d("777Debug", debugString);
        }
    }

    public void Log_Debug(String debugString, Exception exceptionEvent)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.d("777Debug", debugString + " : " + MyLogger.BuildExceptionMessage(exceptionEvent));
        }
    }

    //*****************************
    //********** ERRORS ***********
    //*****************************

    public void Log_Error(String errorString)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.e("777Debug", errorString);
        }
    }


    public void Log_Error(Exception ex)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.e("777Debug", MyLogger.BuildExceptionMessage(ex));
        }
    }

    public void Log_Error(String errorString, Exception ex)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.e("777Debug", errorString + " : " + MyLogger.BuildExceptionMessage(ex));
        }
    }

    //*********************************
    //********** FATAL ERRORS ***********
    //*********************************

    //TERRIBLE FATAL ERROR
    public void Log_Fatal(String fatalString)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.wtf("777Debug", fatalString);
        }
    }

    public void Log_Fatal(Exception exceptionEvent)
    {
        if(GlobalApp.DEVELOPMENT_MODE) {
            Log.wtf("777Debug", MyLogger.BuildExceptionMessage(exceptionEvent));
        }
    }

    //*********************************************
    //********** Utilities ***********
    //********************************************


//RETRIEVE AN EXCEPTION MESSAGE TO LOG
    public static String BuildExceptionMessage(Exception ex)
    {
        // A null exception yields an empty string, so callers can append the result without a null
        // check. Otherwise the text starts with a newline, followed by the message in quotes and
        // the stack trace.
        String exceptionMessage = "";

        //Exception details
        if(ex != null) {
            exceptionMessage = "\nMESSAGE: '" + ex.getMessage() + "'\nSTACKTRACE: " + Log.getStackTraceString(ex);
        }
            return exceptionMessage;
    }


}
