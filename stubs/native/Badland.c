/* Stand-in for the native game: the JNI side of com.evromex.badland.Badland; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT void JNICALL Java_com_evromex_badland_Badland_nativeReportAudioProperties(JNIEnv *env, jclass cls, jint a0, jint a1)
{
	jobjectArray args = stub_args(env, 2);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, stub_int(env, a1));
	stub_call(env, "Badland.nativeReportAudioProperties", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_Badland_nativeCheckGameUnpause(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	stub_call(env, "Badland.nativeCheckGameUnpause", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_Badland_nativeInitFmod(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "Badland.nativeInitFmod", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_Badland_nativeSetAudioPaused(JNIEnv *env, jclass cls, jboolean a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_bool(env, a0));
	stub_call(env, "Badland.nativeSetAudioPaused", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_Badland_nativeSetForceAudioTrackOutput(JNIEnv *env, jclass cls, jboolean a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_bool(env, a0));
	stub_call(env, "Badland.nativeSetForceAudioTrackOutput", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_Badland_nativeSetPreferredFmodOutput(JNIEnv *env, jclass cls, jstring a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "Badland.nativeSetPreferredFmodOutput", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_Badland_nativeInitializeAssetManager(JNIEnv *env, jclass cls, jobject a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "Badland.nativeInitializeAssetManager", args);
}
