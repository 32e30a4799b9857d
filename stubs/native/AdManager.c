/* Stand-in for the native game: the JNI side of com.evromex.badland.ads.AdManager; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeInterstitialAdOnDone(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeInterstitialAdOnDone", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeInterstitialAdOnCancel(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeInterstitialAdOnCancel", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeInterstitialAdOnFail(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeInterstitialAdOnFail", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeAdOnDone(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeAdOnDone", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeAdOnCancel(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeAdOnCancel", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeAdOnFail(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeAdOnFail", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeAdStarted(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeAdStarted", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeRewardedAdOnDone(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeRewardedAdOnDone", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeRewardedAdOnCancel(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeRewardedAdOnCancel", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeRewardedAdOnFail(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeRewardedAdOnFail", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeRewardedAdStarted(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeRewardedAdStarted", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ads_AdManager_nativeRewardedAdOnGiveReward(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "AdManager.nativeRewardedAdOnGiveReward", args);
}
