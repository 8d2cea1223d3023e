/*
 * Launches HomeActivity as soon as it is created and finishes itself, so the splash screen is
 * never left in the back stack.
 */
package com.velnovik.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Going to launch the home screen immediately

        Intent homeIntent = new Intent(this, HomeActivity.class);

        startActivity(homeIntent);
        finish();

    }



}
