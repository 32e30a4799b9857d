/* Stand-in for the native game: the JNI side of com.evromex.badland.ParseManager; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT void JNICALL Java_com_evromex_badland_ParseManager_nativeGotPerformanceLevel(JNIEnv *env, jclass cls, jint a0, jint a1, jfloat a2, jfloat a3, jfloat a4, jint a5)
{
	jobjectArray args = stub_args(env, 6);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, stub_int(env, a1));
	(*env)->SetObjectArrayElement(env, args, 2, stub_float(env, a2));
	(*env)->SetObjectArrayElement(env, args, 3, stub_float(env, a3));
	(*env)->SetObjectArrayElement(env, args, 4, stub_float(env, a4));
	(*env)->SetObjectArrayElement(env, args, 5, stub_int(env, a5));
	stub_call(env, "ParseManager.nativeGotPerformanceLevel", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ParseManager_nativeGotValueArray(JNIEnv *env, jclass cls, jint a0, jintArray a1)
{
	jobjectArray args = stub_args(env, 2);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, a1);
	stub_call(env, "ParseManager.nativeGotValueArray", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ParseManager_nativeGotNewShopContent(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "ParseManager.nativeGotNewShopContent", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ParseManager_nativeGotMinAdInterval(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "ParseManager.nativeGotMinAdInterval", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_ParseManager_nativeGotClonesForDay2(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "ParseManager.nativeGotClonesForDay2", args);
}
