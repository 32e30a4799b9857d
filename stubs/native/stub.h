/* Stand-in for the native game: helpers that hand each native call to the Java recorder engine.Natives. */
#include <jni.h>
#include <stdarg.h>

static inline jobject stub_box(JNIEnv *env, const char *cls, const char *sig, ...)
{
	va_list ap;
	jclass c = (*env)->FindClass(env, cls);
	jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", sig);
	va_start(ap, sig);
	jobject o = (*env)->CallStaticObjectMethodV(env, c, m, ap);
	va_end(ap);
	return o;
}

#define stub_int(env, v) stub_box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", (jint) (v))
#define stub_long(env, v) stub_box(env, "java/lang/Long", "(J)Ljava/lang/Long;", (jlong) (v))
#define stub_bool(env, v) stub_box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", (jint) (v))
#define stub_float(env, v) stub_box(env, "java/lang/Float", "(F)Ljava/lang/Float;", (jdouble) (v))
#define stub_double(env, v) stub_box(env, "java/lang/Double", "(D)Ljava/lang/Double;", (jdouble) (v))

static inline jobjectArray stub_args(JNIEnv *env, int count)
{
	return (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/Object"), NULL);
}

/* Returns the answer the recorder holds for this native, or NULL. */
static inline jobject stub_call(JNIEnv *env, const char *name, jobjectArray args)
{
	jclass c = (*env)->FindClass(env, "engine/Natives");
	jmethodID m = (*env)->GetStaticMethodID(env, c, "call", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	return (*env)->CallStaticObjectMethod(env, c, m, (*env)->NewStringUTF(env, name), args);
}

static inline jint stub_int_answer(JNIEnv *env, jobject answer)
{
	if (answer == NULL)
		return 0;
	jclass c = (*env)->FindClass(env, "java/lang/Number");
	return (*env)->CallIntMethod(env, answer, (*env)->GetMethodID(env, c, "intValue", "()I"));
}

static inline jstring stub_string_answer(JNIEnv *env, jobject answer)
{
	return answer == NULL ? (*env)->NewStringUTF(env, "") : (jstring) answer;
}
