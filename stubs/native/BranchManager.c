/* Stand-in for the native game: the JNI side of com.evromex.badland.BranchManager; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT void JNICALL Java_com_evromex_badland_BranchManager_nativeLaunchedWithLevelId(JNIEnv *env, jclass cls, jstring a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "BranchManager.nativeLaunchedWithLevelId", args);
}

JNIEXPORT void JNICALL Java_com_evromex_badland_BranchManager_nativeLinkCreated(JNIEnv *env, jclass cls, jstring a0)
{
	jobjectArray args = stub_args(env, 1);
	(*env)->SetObjectArrayElement(env, args, 0, a0);
	stub_call(env, "BranchManager.nativeLinkCreated", args);
}
