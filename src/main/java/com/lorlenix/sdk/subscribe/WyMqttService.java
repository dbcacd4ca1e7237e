/*
 * Keeps one MQTT connection and subscribes to an app-wide topic, plus a per-user topic for a
 * logged-in user with subscription on. Each arriving message is shown as a marquee. Client calls
 * made from this class run on one background thread, so they happen in submission order without
 * locks. mTopics tracks what the live connection has subscribed to. It is emptied on reconnect,
 * connection loss or unsubscribe, so the next subUnTopic subscribes again.
 */
package com.lorlenix.sdk.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送订阅：应用主题与用户主题，消息以跑马灯显示
 */
public class WyMqttService implements MqttCallback {
    private static WyMqttService sInstance;
    /** 初始化配置中的推送地址 */
    public static String mqttUrl;
    /**
     * Single worker thread that runs connect, subscribe, unsubscribe and every change to mTopics
     * in order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Set<String> mTopics = new HashSet<String>();
    private MqttClient mClient;

    public static synchronized WyMqttService getInstance() {
        if (sInstance == null) sInstance = new WyMqttService();
        return sInstance;
    }

    /** 连接并订阅尚未订阅的主题（后台线程） */
    public void subUnTopic() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(mqttUrl)) return;
                    if (mClient == null) {
                        // Created once, with a random client id and in-memory persistence, so no
                        // session state survives the process.
                        mClient = new MqttClient(mqttUrl, MqttClient.generateClientId(), new MemoryPersistence());
                        mClient.setCallback(WyMqttService.this);
                    }
                    if (!mClient.isConnected()) {
                        MqttConnectOptions o = new MqttConnectOptions();
                        o.setConnectionTimeout(5);
                        mClient.connect(o);
                        // A fresh connection carries no subscriptions, so the record is reset
                        // before subscribing.
                        mTopics.clear();
                    }
                    // For example, appId 7 gives topic wy/app/7; the user topic uses the user id
                    // the same way.
                    sub("wy/app/" + SdkConfig.appId);
                    if (SdkConfig.isLogin && SdkConfig.subscribe) sub("wy/user/" + SdkConfig.userId);
                } catch (Exception e) {
                    LogUtils.error("mqtt sub: " + e);
                }
            }
        });
    }

    private void sub(String topic) throws Exception {
        if (!mTopics.contains(topic)) {
            // QoS 1 asks for at-least-once delivery, so a message may arrive more than once.
            mClient.subscribe(topic, 1);
            mTopics.add(topic);
        }
    }

    /** 退订全部主题 */
    public void unsub() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mClient != null && mClient.isConnected() && !mTopics.isEmpty()) {
                        mClient.unsubscribe(mTopics.toArray(new String[0]));
                    }
                } catch (Exception e) {
                    LogUtils.error("mqtt unsub: " + e);
                }
                // Cleared even when unsubscribe throws; the connection itself stays open.
                mTopics.clear();
            }
        });
    }

    @Override
    public void connectionLost(Throwable cause) {
        LogUtils.error("mqtt lost: " + cause);
        // Paho calls this on its own thread, so the clear is queued onto the worker to keep set
        // changes on one thread.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mTopics.clear();
            }
        });
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        final String text = new String(message.getPayload(), "UTF-8");
        LogUtils.log("mqtt " + topic + ": " + text);
        // The callback runs off the main thread, so the UI call is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WyMiddle.showMarquee(text);
            }
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
