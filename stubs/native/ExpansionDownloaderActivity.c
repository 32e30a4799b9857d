/* Stand-in for the native game: the JNI side of org.cocos2dx.lib.expansionpack.ExpansionDownloaderActivity; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_expansionpack_ExpansionDownloaderActivity_nativeSetExpansionFilePackName(JNIEnv *env, jclass cls, jint a0, jstring a1)
{
	jobjectArray args = stub_args(env, 2);
	(*env)->SetObjectArrayElement(env, args, 0, stub_int(env, a0));
	(*env)->SetObjectArrayElement(env, args, 1, a1);
	stub_call(env, "ExpansionDownloaderActivity.nativeSetExpansionFilePackName", args);
}
