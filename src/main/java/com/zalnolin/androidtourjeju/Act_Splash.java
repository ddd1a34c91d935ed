/*
 * Shows the splash screen in the saved app language, then opens Act_Main after a three-second
 * delay. Before that delay starts, it reads "PUSH_ACCEPT" from the "SettingInfo" preferences. "S"
 * and any value other than "N" go straight to goMain. "N", which is also the default when the key
 * is unset, shows a three-button dialog that stores "Y", "N" or "S". The dialog's dismiss listener
 * then calls goMain. onDestroy removes the pending runnable, so Act_Main is not started after the
 * splash has been destroyed.
 */
package com.zalnolin.androidtourjeju;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.util.IL_Util;

public class Act_Splash extends Activity {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    //util
    private Runnable runnable;
    private Handler handler;

    private static final String TAG = "Act_Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        Log.d(TAG, "current language : " + AppLab.appLanguage);
        // contents 설정
        IL_Util.setLocale(this, AppLab.appLanguage);
        ((TextView) findViewById(R.id.tv_splash_organization)).setText(R.string.splash_text);
        // push 발송 설정
        preferences = getSharedPreferences("SettingInfo", MODE_PRIVATE);
        // A missing key reads as "N", so a first launch always shows the dialog.
        String result = preferences.getString("PUSH_ACCEPT", "N");
        // 두번 안묻기를 선택한 경우
        if ("S".equals(result)) {
            // "S" is saved by the neutral button, so the question is skipped from then on.
            this.goMain();
        // 최초로 푸쉬 정보를 받는 경우
        } else if (result.equals("N")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.push_title));
            alertDialog.setMessage(getString(R.string.push_access_message));
            alertDialog.setPositiveButton(getString(R.string.access_done), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    preferences = getSharedPreferences("SettingInfo", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("PUSH_ACCEPT", "Y");
                    editor.commit();
                    dialog.dismiss();
                }
            }).setNegativeButton(getString(R.string.access_none), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    preferences = getSharedPreferences("SettingInfo", MODE_PRIVATE);
                    editor = preferences.edit();
                    // Storing "N" means the dialog appears again on the next launch.
                    editor.putString("PUSH_ACCEPT", "N");
                    editor.commit();
                    dialog.dismiss();
                }
            }).setNeutralButton(getString(R.string.notask), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    preferences = getSharedPreferences("SettingInfo", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("PUSH_ACCEPT", "S");
                    editor.commit();
                    dialog.dismiss();
                }
            });

            // Every button dismisses the dialog, and a cancel also ends in dismissal, so goMain
            // runs whichever way the dialog closes.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    goMain();
                }
            });

            alertDialog.show();
        // 푸시 수신을 이미 수락한 경우
        } else {
            this.goMain();
        }
    }

    private void goMain() {
        runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Act_Splash.this, Act_Main.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so back from the main screen
                // does not return here.
                finish();
            }
        };
        // handler stays null until goMain runs, for example while the dialog is still open.
        handler = new Handler();
        // 3초 후에 메인 화면으로 이동
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending jump to the main screen if the splash is destroyed during the
        // three-second wait.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }
}
