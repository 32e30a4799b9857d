/* Stand-in for the native game: the JNI side of com.evromex.badland.SamsungIAPManager; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT void JNICALL Java_com_evromex_badland_SamsungIAPManager_nativeReportIAPItem(JNIEnv *env, jclass cls, jint a0, jstring a1)
{
	jobjectArray args = stub_args(env, 2);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, a1);
	stub_call(env, "SamsungIAPManager.nativeReportIAPItem", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_SamsungIAPManager_nativeReportPurchasedItem(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "SamsungIAPManager.nativeReportPurchasedItem", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_SamsungIAPManager_nativeReportPurchasedItems(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "SamsungIAPManager.nativeReportPurchasedItems", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_SamsungIAPManager_nativeReportPurchaseDone(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "SamsungIAPManager.nativeReportPurchaseDone", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_SamsungIAPManager_nativeReportPurchaseFailed(JNIEnv *env, jclass cls, jint a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	stub_call(env, "SamsungIAPManager.nativeReportPurchaseFailed", args);
}
