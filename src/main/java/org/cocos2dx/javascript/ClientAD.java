/*
 * Bridges reward-video ads to the game's JavaScript. initApp stores the activity, init loads the
 * channel's ads into a shared cache, showAD plays one, and the outcome is evaluated as JS on the
 * GL thread. initApp must come first, since init and showAD pass the stored activity on.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.heitao.framework.track.SpadeSDKTrack;
import com.kc.openset.ad.OSETRewardVideoCache;
import com.kc.openset.ad.OSETVideoListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reward videos. The outcome of a show reaches JS as showADResult('<type>', true) once the reward
 * is earned, or false when the ad fails.
 */
public class ClientAD {
    private Activity activity;
    private String channel;

    public void initApp(Activity activity) {
        this.activity = activity;
    }

    /** Loads the ads of the channel the player logged in with. */
    public void init(String channel) {
        this.channel = channel;
        OSETRewardVideoCache.getInstance().init(activity, channel);
    }

    public void onResume() {
        Log.i("x", "ClientAD onResume channel:" + channel);
    }

    public void onPause() {
        Log.i("x", "ClientAD onPause");
    }

    /**
     * count is only logged.
     */
    public void showAD(final String type, int count) {
        Log.i("x", "showAD type:" + type + " count:" + count);
        OSETRewardVideoCache.getInstance().showReward(activity, new OSETVideoListener() {
            @Override
            public void onReward() {
                result(type, true);
            }

            @Override
            public void onError(String message) {
                Log.i("x", "showAD error:" + message);
                result(type, false);
            }

            // Closing sends nothing to JS; only a reward or an error reports a result.
            @Override
            public void onClose() {
                Log.i("x", "showAD closed:" + type);
            }
        });
    }

    public void closeShowAd() {
        OSETRewardVideoCache.getInstance().close();
    }

    /** Reports what the player gained from an ad as the ad_gain event. */
    public void ReportGain(String type, String adid, String gain) {
        // A JSONException leaves the keys put so far, and the event is still tracked.
        JSONObject properties = new JSONObject();
        try {
            properties.put("type", type);
            properties.put("adid", adid);
            properties.put("gain", gain);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpadeSDKTrack.getInstance().track("ad_gain", properties);
    }

    private void result(final String type, final boolean rewarded) {
        // Cocos2d-x runs its JS engine on the GL thread, so the call is posted there rather than
        // made on the ad callback's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For type "coin" and a reward this evaluates
                // window.callAndroid.showADResult('coin',true).
                Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.showADResult('" + type + "'," + rewarded + ")");
            }
        });
    }
}
