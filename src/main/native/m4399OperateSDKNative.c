/*
 * The game SDK's native library (libm4399OperateSDKNative.so). SdkInitializer loads it at init.
 * TaskMerge.applyPatch merges an upgrade: the installed apk and a patch in the bsdiff format
 * ("BSDIFF40": a 32-byte header, then bzip2-compressed control, diff and extra blocks) give the
 * new apk. Each control entry (x, y, z) adds x diff bytes to x old bytes, copies y extra bytes,
 * then moves the old position by z. It answers 0 when the new apk is written, else -1.
 */
#include <bzlib.h>
#include <jni.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

/* The whole file, with its size in *size; NULL when it can't be read. */
static unsigned char *read_file(const char *path, long *size) {
    FILE *file = fopen(path, "rb");
    unsigned char *data = NULL;
    if (file != NULL && fseek(file, 0, SEEK_END) == 0 && (*size = ftell(file)) >= 0 && fseek(file, 0, SEEK_SET) == 0
            && (data = malloc(*size + 1)) != NULL && fread(data, 1, *size, file) != (size_t) *size) {
        free(data);
        data = NULL;
    }
    if (file != NULL) {
        fclose(file);
    }
    return data;
}

/* A number as the format stores it: 8 bytes little-endian, the last byte's top bit the sign. */
static long long offtin(const unsigned char *bytes) {
    long long value = bytes[7] & 0x7f;
    for (int i = 6; i >= 0; i--) {
        value = value * 256 + bytes[i];
    }
    return (bytes[7] & 0x80) ? -value : value;
}

/* Decompresses exactly n bytes of a block into out; 0 when they were all there. */
static int take(bz_stream *block, unsigned char *out, long long n) {
    if (n < 0 || n > UINT_MAX) {
        return -1;
    }
    block->next_out = (char *) out;
    block->avail_out = (unsigned int) n;
    while (block->avail_out > 0) {
        unsigned int before = block->avail_out;
        int rc = BZ2_bzDecompress(block);
        if ((rc != BZ_OK && rc != BZ_STREAM_END) || (block->avail_out == before && (rc == BZ_STREAM_END || block->avail_in == 0))) {
            return -1;
        }
    }
    return 0;
}

static int bspatch(const char *patch_path, const char *orig_path, const char *output_path) {
    long patch_size = 0, old_size = 0;
    unsigned char *patch = read_file(patch_path, &patch_size), *old = read_file(orig_path, &old_size), *new_apk = NULL;
    bz_stream blocks[3]; /* control, diff, extra */
    int opened = 0, result = -1;
    long long ctrl_len, diff_len, new_size, new_pos = 0, old_pos = 0;
    if (patch == NULL || old == NULL || patch_size < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
        goto done;
    }
    ctrl_len = offtin(patch + 8);
    diff_len = offtin(patch + 16);
    new_size = offtin(patch + 24);
    if (ctrl_len < 0 || diff_len < 0 || new_size < 0 || ctrl_len > patch_size - 32 || diff_len > patch_size - 32 - ctrl_len
            || (new_apk = malloc(new_size + 1)) == NULL) {
        goto done;
    }
    long long starts[4] = {32, 32 + ctrl_len, 32 + ctrl_len + diff_len, patch_size};
    for (; opened < 3; opened++) {
        memset(&blocks[opened], 0, sizeof(bz_stream));
        if (BZ2_bzDecompressInit(&blocks[opened], 0, 0) != BZ_OK) {
            goto done;
        }
        blocks[opened].next_in = (char *) patch + starts[opened];
        blocks[opened].avail_in = (unsigned int) (starts[opened + 1] - starts[opened]);
    }
    while (new_pos < new_size) {
        unsigned char ctrl[24];
        if (take(&blocks[0], ctrl, 24) != 0) {
            goto done;
        }
        long long add = offtin(ctrl), copy = offtin(ctrl + 8), seek = offtin(ctrl + 16);
        if (add < 0 || copy < 0 || add > new_size - new_pos || take(&blocks[1], new_apk + new_pos, add) != 0) {
            goto done;
        }
        for (long long i = 0; i < add; i++) {
            if (old_pos + i >= 0 && old_pos + i < old_size) {
                new_apk[new_pos + i] += old[old_pos + i];
            }
        }
        new_pos += add;
        old_pos += add;
        if (copy > new_size - new_pos || take(&blocks[2], new_apk + new_pos, copy) != 0) {
            goto done;
        }
        new_pos += copy;
        old_pos += seek;
    }
    FILE *out = fopen(output_path, "wb");
    if (out != NULL) {
        result = fwrite(new_apk, 1, new_size, out) == (size_t) new_size ? 0 : -1;
        result = fclose(out) == 0 ? result : -1;
    }
done:
    while (opened > 0) {
        BZ2_bzDecompressEnd(&blocks[--opened]);
    }
    free(patch);
    free(old);
    free(new_apk);
    return result;
}

JNIEXPORT jint JNICALL Java_cn_m4399_operate_upgrade_TaskMerge_applyPatch(JNIEnv *env, jclass type,
        jstring patch, jstring orig, jstring output) {
    const char *patch_path = (*env)->GetStringUTFChars(env, patch, NULL);
    const char *orig_path = (*env)->GetStringUTFChars(env, orig, NULL);
    const char *output_path = (*env)->GetStringUTFChars(env, output, NULL);
    int result = bspatch(patch_path, orig_path, output_path);
    (*env)->ReleaseStringUTFChars(env, patch, patch_path);
    (*env)->ReleaseStringUTFChars(env, orig, orig_path);
    (*env)->ReleaseStringUTFChars(env, output, output_path);
    return result;
}
