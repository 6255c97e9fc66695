/*
 * libNativeTest: the native side of com.example.nativetest.Native.
 * get_RSA_Public_Encrypt reads the PEM public key shipped as an asset (through the AssetManager the
 * caller hands in), encrypts the first len bytes of data with RSA (PKCS#1 v1.5 padding) and
 * returns the cipher text as upper-case hex.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/rsa.h>

#define PUBLIC_KEY_ASSET "rsa_public_key.pem"

static void throw_state(JNIEnv *env, const char *msg)
{
    jclass cls = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (cls != NULL) (*env)->ThrowNew(env, cls, msg);
}

/* Reads a whole asset through AssetManager.open(name). Returns a malloc'd buffer or NULL. */
static unsigned char *read_asset(JNIEnv *env, jobject assets, const char *name, int *out_len)
{
    jclass am_class = (*env)->GetObjectClass(env, assets);
    jmethodID open = (*env)->GetMethodID(env, am_class, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    if (open == NULL) return NULL;
    jobject in = (*env)->CallObjectMethod(env, assets, open, (*env)->NewStringUTF(env, name));
    if ((*env)->ExceptionCheck(env) || in == NULL) return NULL;

    jclass in_class = (*env)->GetObjectClass(env, in);
    jmethodID read = (*env)->GetMethodID(env, in_class, "read", "([B)I");
    jmethodID close = (*env)->GetMethodID(env, in_class, "close", "()V");
    jbyteArray chunk = (*env)->NewByteArray(env, 1024);
    unsigned char *buf = NULL;
    int len = 0;
    jint n;
    while ((n = (*env)->CallIntMethod(env, in, read, chunk)) > 0) {
        unsigned char *grown = realloc(buf, len + n);
        if (grown == NULL) break;
        buf = grown;
        (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *)(buf + len));
        len += n;
    }
    (*env)->CallVoidMethod(env, in, close);
    if ((*env)->ExceptionCheck(env) || buf == NULL) {
        free(buf);
        return NULL;
    }
    *out_len = len;
    return buf;
}

JNIEXPORT jstring JNICALL
Java_com_example_nativetest_Native_get_1RSA_1Public_1Encrypt(JNIEnv *env, jobject self, jobject assets, jstring data, jint len)
{
    int pem_len = 0;
    unsigned char *pem = read_asset(env, assets, PUBLIC_KEY_ASSET, &pem_len);
    if (pem == NULL) {
        if (!(*env)->ExceptionCheck(env)) throw_state(env, "public key asset not readable");
        return NULL;
    }

    BIO *bio = BIO_new_mem_buf(pem, pem_len);
    EVP_PKEY *key = PEM_read_bio_PUBKEY(bio, NULL, NULL, NULL);
    BIO_free(bio);
    free(pem);
    if (key == NULL) {
        throw_state(env, "public key asset is not a PEM public key");
        return NULL;
    }

    const char *plain = (*env)->GetStringUTFChars(env, data, NULL);
    size_t plain_len = strlen(plain);
    if (len >= 0 && (size_t)len < plain_len) plain_len = (size_t)len;

    jstring result = NULL;
    unsigned char *cipher = NULL;
    size_t cipher_len = 0;
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(key, NULL);
    if (ctx != NULL && EVP_PKEY_encrypt_init(ctx) > 0
            && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0
            && EVP_PKEY_encrypt(ctx, NULL, &cipher_len, (const unsigned char *)plain, plain_len) > 0
            && (cipher = malloc(cipher_len)) != NULL
            && EVP_PKEY_encrypt(ctx, cipher, &cipher_len, (const unsigned char *)plain, plain_len) > 0) {
        char *hex = malloc(cipher_len * 2 + 1);
        for (size_t i = 0; i < cipher_len; i++) sprintf(hex + i * 2, "%02X", cipher[i]);
        result = (*env)->NewStringUTF(env, hex);
        free(hex);
    } else {
        throw_state(env, "RSA encryption failed");
    }

    free(cipher);
    EVP_PKEY_CTX_free(ctx);
    EVP_PKEY_free(key);
    (*env)->ReleaseStringUTFChars(env, data, plain);
    return result;
}
