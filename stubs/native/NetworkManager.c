/* Stand-in for the native game: the JNI side of com.evromex.badland.NetworkManager; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT void JNICALL Java_com_evromex_badland_NetworkManager_nativeGotNetworkData(JNIEnv *env, jclass cls, jint a0, jbyteArray a1, jint a2)
{
	jobjectArray args = stub_args(env, 3);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, a1);
	(*env)->SetObjectArrayElement(env, args, 2, stub_int(env, a2));
	stub_call(env, "NetworkManager.nativeGotNetworkData", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_NetworkManager_nativeGotNetworkError(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
	jobjectArray args = stub_args(env, 3);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, stub_int(env, a1));
	(*env)->SetObjectArrayElement(env, args, 2, stub_int(env, a2));
	stub_call(env, "NetworkManager.nativeGotNetworkError", args);
}

JNIEXPORT jint JNICALL Java_com_evromex_badland_NetworkManager_nativeCheckCachedData(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	return stub_int_answer(env, stub_call(env, "NetworkManager.nativeCheckCachedData", args));
}
