/*
 * Wraps one AppLovin rewarded video object shared through static state. init sets up the SDK and
 * preloads. playRewardVideo shows the ad if one is ready, or preloads again if not, and stores a
 * Lua callback id. The playback listener sets playEnd, and the display listener reads it on hide
 * to report "success" to Lua and release the id. Each hide also preloads the next ad. init must
 * run first and with an AppActivity, since playRewardVideo uses myIncent and casts _activity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AppLovinHelper {
    private static AppLovinIncentivizedInterstitial myIncent = null;
    private static Activity _activity = null;
    /**
     * 0 means no Lua callback is held.
     */
    private static int callbackLua = 0;
    /**
     * Set when playback ends and cleared when adHidden reports it, so it links the two listeners.
     */
    private static boolean playEnd=false;

    public static void init(Activity act){
        _activity = act;
        AppLovinSdk.initializeSdk( _activity );
        myIncent = AppLovinIncentivizedInterstitial.create(_activity);
        // Preloading at init lets the first playRewardVideo call find an ad ready.
        preloadVideo();
    }

    public static void preloadVideo() {
        Log.d("AppLovin", "Rewarded video loading...");
        // The listener only logs; a failed load is not retried here, only by the next play or
        // hide.
        myIncent.preload(new AppLovinAdLoadListener() {

            public void adReceived(AppLovinAd ad) {
                Log.d("AppLovin", "Rewarded video loaded.");
            }

            public void failedToReceiveAd(int errorCode) {
                Log.d("AppLovinHelper", "Rewarded video failed to load with error code " + errorCode);
            }
        });


    }


    public static void playRewardVideo(int funcId) {
        // Only one Lua callback id is kept; a new call releases the stored one and replaces it.
        if (callbackLua != 0) {
            releaseLuaFunc();
        }
        callbackLua =  funcId;

        // The cast throws ClassCastException if init was given an activity that is not an
        // AppActivity.
        final WeakReference<AppActivity> weakRef = new WeakReference<AppActivity>((AppActivity)_activity);
        // When no ad is ready, Lua gets no result; the stored id stays until the next play call
        // releases it.
        if ( myIncent.isAdReadyToDisplay() ) {



            AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd ad, Map response) {
                    // The reward values are only logged, not passed to Lua.
                    String currencyName = (String) response.get("currency");
                    String amountGivenString = (String) response.get("amount");
                    Log.d("AppLovinHelper", "Rewarded " + amountGivenString + " " + currencyName);
                }

                @Override
                public void userOverQuota(AppLovinAd ad, Map response) {

                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map response) {

                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int responseCode) {

                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd ad) {

                }
            };
            AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                    Log.d("AppLovinHelper", "Video Started");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    Log.d("AppLovinHelper", "Video Ended");
                    // Set whether or not the video was fully watched, so fullyWatched has no
                    // effect on the reward.
                    playEnd = true;
                }
            };
            AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {

                    Log.d("AppLovinHelper", "Ad Displayed");
                }

                @Override
                public void adHidden(AppLovinAd ad)
                {
                    /*
                 * Type Safe Protip: You could verify that the ad is of type AppLovinInterstitialAd if you want.
                 */
                    Log.d( "AppLovinHelper", "Ad Dismissed" );

                    // Loading starts before Lua is told, so the next video is fetched as soon as
                    // this one closes.
                    preloadVideo();
                    // Lua is told "success" only if playback ended before the ad was hidden.
                    // Otherwise callbackLua is not called, and the next play call releases it.
                    if(playEnd) {
                        playEnd =  false;
                        AppActivity.callBackLua(callbackLua, "success");
                        // Releasing after the call sets callbackLua to 0, so the same id is never
                        // called twice.
                        releaseLuaFunc();
                    }

                }
            };
            AppLovinAdClickListener adClickListener = new AppLovinAdClickListener(){

                public void adClicked(AppLovinAd ad)
                {
                    Log.d( "AppLovinHelper", "Ad Click");
                }
            };
            myIncent.show(weakRef.get(), adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener);
        }else{
            preloadVideo();
        }
    }

    public static void releaseLuaFunc(){
        // Releases the stored id even when it is 0 and always clears it.
        AppActivity.releaseCallbackLua(callbackLua);
        callbackLua = 0;
    }
}
