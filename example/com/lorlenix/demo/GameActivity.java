/*
 * Hosts the plug-in the way a game would. onCreate registers the activity and a result callback
 * with JyslSDK, then calls ProxyPluginSDK.onCreate and initsdk. The other overridden lifecycle and
 * system callbacks call super and then forward to ProxyPluginSDK. Each result code is appended to
 * codes in arrival order, and ExampleRunner polls that list. For back presses the plug-in decides
 * first.
 */
package com.lorlenix.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dcproxy.openapi.JyslSDK;
import com.prilelor.xianxian.ProxyPluginSDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game, as the aggregator host runs it: forwards its lifecycle to the plug-in and prints each
 * result code that comes back.
 */
public class GameActivity extends Activity {
    /**
     * Every result code in arrival order, duplicates kept; ExampleRunner checks it with
     * contains().
     */
    public final List<Integer> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity and callback are registered before initsdk, so any code sent during init is
        // recorded.
        JyslSDK.getInstance().setActivity(this);
        JyslSDK.getInstance().setResultCallback(new JyslSDK.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                codes.add(code);
                System.out.println("result code " + code + ": " + data);
            }
        });
        ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
        // Runs after ProxyPluginSDK.onCreate has received the saved state.
        ProxyPluginSDK.getInstance().initsdk();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ProxyPluginSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ProxyPluginSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProxyPluginSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProxyPluginSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ProxyPluginSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProxyPluginSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ProxyPluginSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ProxyPluginSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ProxyPluginSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // A true return means the plug-in handled the press; only false falls through to the
        // default behaviour, which finishes the activity.
        if (!ProxyPluginSDK.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
