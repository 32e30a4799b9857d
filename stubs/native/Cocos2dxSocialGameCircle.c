/* Stand-in for the native game: the JNI side of org.cocos2dx.lib.social.Cocos2dxSocialGameCircle; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGameCircle_nativeGameCircleCloudReady(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "Cocos2dxSocialGameCircle.nativeGameCircleCloudReady", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGameCircle_nativeGameCircleCloudNewData(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "Cocos2dxSocialGameCircle.nativeGameCircleCloudNewData", args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_social_Cocos2dxSocialGameCircle_nativeGameCircleInited(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "Cocos2dxSocialGameCircle.nativeGameCircleInited", args);
}
