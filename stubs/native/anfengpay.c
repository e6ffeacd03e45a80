/*
 * Stand-in for the native client library "anfengpay" behind com.zenvono.pay.ZenvonoServerAPI's
 * native methods. Each JNI function hands its call, arguments unchanged, to the static method of
 * the same name and signature in standin.AnFanServer (stubs/java), a stand-in of the AnFan
 * account-and-pay server in the same process. FindClass inside a native method uses the declaring
 * class's loader, so the stand-in is found next to ZenvonoServerAPI.
 */
#include <jni.h>
#include <stdarg.h>

#define H "Landroid/os/Handler;"
#define S "Ljava/lang/String;"
#define M "Ljava/util/HashMap;"
#define FN(name) JNIEXPORT void JNICALL Java_com_zenvono_pay_ZenvonoServerAPI_##name
#define SIGN_FN(name) JNIEXPORT jstring JNICALL Java_com_zenvono_pay_ZenvonoServerAPI_##name

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, "standin/AnFanServer");
    if (*cls == NULL) return NULL; /* exception pending */
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static void call(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls;
    jmethodID mid = find(env, &cls, name, sig);
    if (mid != NULL) {
        va_list ap;
        va_start(ap, sig);
        (*env)->CallStaticVoidMethodV(env, cls, mid, ap);
        va_end(ap);
    }
    if (cls != NULL) (*env)->DeleteLocalRef(env, cls);
}

static jstring call_sign(JNIEnv *env, const char *name, jobject params)
{
    jclass cls;
    jstring ret = NULL;
    jmethodID mid = find(env, &cls, name, "(" M ")" S);
    if (mid != NULL) ret = (jstring)(*env)->CallStaticObjectMethod(env, cls, mid, params);
    if (cls != NULL) (*env)->DeleteLocalRef(env, cls);
    return ret;
}

FN(UserLogin)(JNIEnv *e, jclass c, jobject h, jstring uid, jstring pwd)
{ call(e, "UserLogin", "(" H S S ")V", h, uid, pwd); }

FN(UserRegister)(JNIEnv *e, jclass c, jobject h, jstring uid, jstring pwd)
{ call(e, "UserRegister", "(" H S S ")V", h, uid, pwd); }

FN(ChangePwd)(JNIEnv *e, jclass c, jobject h, jstring new_pwd, jstring old_pwd)
{ call(e, "ChangePwd", "(" H S S ")V", h, new_pwd, old_pwd); }

FN(PhoneRegister)(JNIEnv *e, jclass c, jobject h, jstring phone)
{ call(e, "PhoneRegister", "(" H S ")V", h, phone); }

FN(PhoneResetPwd)(JNIEnv *e, jclass c, jobject h, jstring phone, jstring code, jstring pwd)
{ call(e, "PhoneResetPwd", "(" H S S S ")V", h, phone, code, pwd); }

FN(PhoneResetPwd2)(JNIEnv *e, jclass c, jobject h, jstring phone, jstring code, jstring pwd, jstring via)
{ call(e, "PhoneResetPwd2", "(" H S S S S ")V", h, phone, code, pwd, via); }

FN(GetAuthCode)(JNIEnv *e, jclass c, jobject h, jstring phone)
{ call(e, "GetAuthCode", "(" H S ")V", h, phone); }

FN(GetAuthCode2)(JNIEnv *e, jclass c, jobject h, jstring phone)
{ call(e, "GetAuthCode2", "(" H S ")V", h, phone); }

FN(BindPhone)(JNIEnv *e, jclass c, jobject h, jstring phone, jstring code)
{ call(e, "BindPhone", "(" H S S ")V", h, phone, code); }

FN(GetUserInfo)(JNIEnv *e, jclass c, jobject h)
{ call(e, "GetUserInfo", "(" H ")V", h); }

FN(AnfanPay)(JNIEnv *e, jclass c, jobject h, jobject params)
{ call(e, "AnfanPay", "(" H M ")V", h, params); }

FN(CreateOrder)(JNIEnv *e, jclass c, jobject h, jobject params)
{ call(e, "CreateOrder", "(" H M ")V", h, params); }

FN(OrderInfo)(JNIEnv *e, jclass c, jobject h, jobject params)
{ call(e, "OrderInfo", "(" H M ")V", h, params); }

FN(OrderList)(JNIEnv *e, jclass c, jobject h, jobject params)
{ call(e, "OrderList", "(" H M ")V", h, params); }

FN(HeepayCard)(JNIEnv *e, jclass c, jobject h, jobject params)
{ call(e, "HeepayCard", "(" H M ")V", h, params); }

SIGN_FN(AlipaySign)(JNIEnv *e, jclass c, jobject params)
{ return call_sign(e, "AlipaySign", params); }

SIGN_FN(UnionPaySign)(JNIEnv *e, jclass c, jobject params)
{ return call_sign(e, "UnionPaySign", params); }

SIGN_FN(Mo9PaySign)(JNIEnv *e, jclass c, jobject params)
{ return call_sign(e, "Mo9PaySign", params); }
