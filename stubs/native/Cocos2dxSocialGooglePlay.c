/* Stand-in for the native game: the JNI side of org.cocos2dx.lib.social.Cocos2dxSocialGooglePlay; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_getDescriptionForSnapshot(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	return stub_string_answer(env, stub_call(env, "Cocos2dxSocialGooglePlay.getDescriptionForSnapshot", args));
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_getSnapshotCoverImagePath(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	return stub_string_answer(env, stub_call(env, "Cocos2dxSocialGooglePlay.getSnapshotCoverImagePath", args));
}

JNIEXPORT jint JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_getTotalGameplayDurationInMillis(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	return stub_int_answer(env, stub_call(env, "Cocos2dxSocialGooglePlay.getTotalGameplayDurationInMillis", args));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayInited(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayInited", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlaySetPlayerName(JNIEnv *env, jclass cls, jstring a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlaySetPlayerName", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlaySetPlayerId(JNIEnv *env, jclass cls, jstring a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlaySetPlayerId", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlaySignStateChanged(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlaySignStateChanged", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlaySetAuthToken(JNIEnv *env, jclass cls, jstring a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlaySetAuthToken", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayLBDataStart(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3)
{
	jobjectArray args = stub_args(env, 4);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, stub_int(env, a1));
	(*env)->SetObjectArrayElement(env, args, 2, stub_int(env, a2));
	(*env)->SetObjectArrayElement(env, args, 3, stub_int(env, a3));
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayLBDataStart", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayLBDataEntry(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jstring a3, jint a4, jint a5)
{
	jobjectArray args = stub_args(env, 6);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, stub_int(env, a1));
	(*env)->SetObjectArrayElement(env, args, 2, stub_int(env, a2));
	(*env)->SetObjectArrayElement(env, args, 3, a3);
	(*env)->SetObjectArrayElement(env, args, 4, stub_int(env, a4));
	(*env)->SetObjectArrayElement(env, args, 5, stub_int(env, a5));
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayLBDataEntry", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayLBDataEnd(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
	jobjectArray args = stub_args(env, 3);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, stub_int(env, a1));
	(*env)->SetObjectArrayElement(env, args, 2, stub_int(env, a2));
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayLBDataEnd", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayLBDataError(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
	jobjectArray args = stub_args(env, 3);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, stub_int(env, a1));
	(*env)->SetObjectArrayElement(env, args, 2, stub_int(env, a2));
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayLBDataError", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayAchievementSyncBegin(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayAchievementSyncBegin", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayAchievementSyncEnd(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayAchievementSyncEnd", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayAchievementSynced(JNIEnv *env, jclass cls, jstring a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayAchievementSynced", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayAchievementUpdated(JNIEnv *env, jclass cls, jint a0, jstring a1)
{
	jobjectArray args = stub_args(env, 2);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, a1);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayAchievementUpdated", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayScoreUpdated(JNIEnv *env, jclass cls, jint a0, jstring a1, jint a2)
{
	jobjectArray args = stub_args(env, 3);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, a1);
	(*env)->SetObjectArrayElement(env, args, 2, stub_int(env, a2));
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayScoreUpdated", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGooglePlay_nativeGooglePlayGotCloudData(JNIEnv *env, jclass cls, jbyteArray a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "Cocos2dxSocialGooglePlay.nativeGooglePlayGotCloudData", args);
}
