/*
 * The game SDK's native library (libm4399OperateSDKNative.so). SdkInitializer loads it at init.
 * TaskMerge.applyPatch merges an upgrade: the installed apk and a patch in the VCDIFF format
 * (RFC 3284, as xdelta3 makes it without secondary compression) give the new apk. After the
 * header (magic, indicator, xdelta3's application header skipped) each window copies a segment
 * of the installed apk (VCD_SOURCE) or of the new apk so far (VCD_TARGET) and builds its part of
 * the new apk with the default code table's ADD, RUN and COPY instructions; xdelta3's VCD_ADLER32
 * bit adds the part's Adler-32, which is checked. It answers 0 when the new apk is written, else
 * -1 (a missing file, a bad or cut patch, a secondary compressor or own code table, a wrong sum).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { NOOP, ADD, RUN, COPY };
/* Win_Indicator bits, and the Hdr_Indicator bit of an application header. */
enum { VCD_SOURCE = 1, VCD_TARGET = 2, VCD_ADLER32 = 4, VCD_APPHEADER = 4 };

/* One code table entry: up to two instructions, each a type, a size (0: read it) and a mode. */
typedef struct { unsigned char type[2], size[2], mode[2]; } code;
/* Bytes still to read. */
typedef struct { const unsigned char *at, *end; } span;
/* The address cache: near (4) and same (3 * 256). */
typedef struct { unsigned long long near[4], same[768]; int next; } cache;
/* The new apk so far. */
typedef struct { unsigned char *data; size_t size; } output;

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

/* RFC 3284 section 5.6: the default code table. */
static void default_table(code *table) {
    int i = 0;
    memset(table, 0, 256 * sizeof(code));
    table[i++] = (code) {{RUN}};
    for (int size = 0; size <= 17; size++) {
        table[i++] = (code) {{ADD}, {size}};
    }
    for (int mode = 0; mode < 9; mode++) {
        for (int size = 0; size <= 18; size = size == 0 ? 4 : size + 1) {
            table[i++] = (code) {{COPY}, {size}, {mode}};
        }
    }
    for (int mode = 0; mode < 9; mode++) {
        for (int add = 1; add <= 4; add++) {
            for (int copy = 4; copy <= (mode < 6 ? 6 : 4); copy++) {
                table[i++] = (code) {{ADD, COPY}, {add, copy}, {0, mode}};
            }
        }
    }
    for (int mode = 0; mode < 9; mode++) {
        table[i++] = (code) {{COPY, ADD}, {4, 1}, {mode, 0}};
    }
}

static int take_byte(span *s, unsigned char *value) {
    if (s->at >= s->end) {
        return -1;
    }
    *value = *s->at++;
    return 0;
}

/* An integer: 7 bits a byte, most significant first, the top bit set on all but the last. */
static int integer(span *s, unsigned long long *value) {
    unsigned char b = 0x80;
    for (*value = 0; b & 0x80; *value = (*value << 7) | (b & 0x7f)) {
        if (*value >> 55 || take_byte(s, &b) != 0) {
            return -1;
        }
    }
    return 0;
}

/* The next n bytes as a span of their own. */
static int section(span *s, unsigned long long n, span *part) {
    if (n > (unsigned long long) (s->end - s->at)) {
        return -1;
    }
    *part = (span) {s->at, s->at + n};
    s->at += n;
    return 0;
}

/* RFC 3284 section 5.3: a COPY's address in mode, where here is the place it is written to. */
static int address(cache *c, span *addresses, unsigned long long here, int mode, unsigned long long *addr) {
    unsigned long long value;
    unsigned char b;
    if (mode < 6 ? integer(addresses, &value) != 0 : take_byte(addresses, &b) != 0) {
        return -1;
    }
    *addr = mode == 0 ? value : mode == 1 ? here - value : mode < 6 ? c->near[mode - 2] + value : c->same[(mode - 6) * 256 + b];
    c->near[c->next] = *addr;
    c->next = (c->next + 1) % 4;
    c->same[*addr % 768] = *addr;
    return *addr < here ? 0 : -1;
}

static unsigned long adler32(const unsigned char *data, size_t n) {
    unsigned long a = 1, b = 0;
    for (size_t i = 0; i < n; i++) {
        a = (a + data[i]) % 65521;
        b = (b + a) % 65521;
    }
    return (b << 16) | a;
}

/* Decodes one window onto out. */
static int window(span *patch, const unsigned char *orig, long orig_size, output *out, const code *table) {
    unsigned char indicator, delta, *grown;
    unsigned long long src_len = 0, src_pos = 0, enc_len, size, data_len, inst_len, addr_len, n = 0;
    span enc, sum = {NULL, NULL}, data, inst, addresses;
    cache c = {{0}};
    if (take_byte(patch, &indicator) != 0 || indicator > 7 || (indicator & VCD_SOURCE && indicator & VCD_TARGET)
            || (indicator & (VCD_SOURCE | VCD_TARGET) && (integer(patch, &src_len) != 0 || integer(patch, &src_pos) != 0))
            || integer(patch, &enc_len) != 0 || section(patch, enc_len, &enc) != 0 || integer(&enc, &size) != 0
            || take_byte(&enc, &delta) != 0 || delta != 0 || integer(&enc, &data_len) != 0 || integer(&enc, &inst_len) != 0
            || integer(&enc, &addr_len) != 0 || (indicator & VCD_ADLER32 && section(&enc, 4, &sum) != 0)) {
        return -1;
    }
    unsigned long long limit = indicator & VCD_SOURCE ? (unsigned long long) orig_size : out->size;
    if (section(&enc, data_len, &data) != 0 || section(&enc, inst_len, &inst) != 0 || section(&enc, addr_len, &addresses) != 0
            || enc.at != enc.end || src_pos > limit || src_len > limit - src_pos || size > ((size_t) -1) / 2
            || (grown = realloc(out->data, out->size + size + 1)) == NULL) {
        return -1;
    }
    out->data = grown;
    const unsigned char *src = (indicator & VCD_SOURCE ? orig : out->data) + src_pos;
    unsigned char *target = out->data + out->size;
    while (inst.at < inst.end) {
        const code *op = &table[*inst.at++];
        for (int half = 0; half < 2; half++) {
            unsigned long long count = op->size[half], addr;
            span bytes;
            if (op->type[half] == NOOP) {
                continue;
            }
            if ((count == 0 && integer(&inst, &count) != 0) || count > size - n) {
                return -1;
            }
            if (op->type[half] == ADD && section(&data, count, &bytes) == 0) {
                memcpy(target + n, bytes.at, count);
            } else if (op->type[half] == RUN && section(&data, 1, &bytes) == 0) {
                memset(target + n, bytes.at[0], count);
            } else if (op->type[half] == COPY && address(&c, &addresses, src_len + n, op->mode[half], &addr) == 0) {
                for (unsigned long long i = 0; i < count; i++, addr++) {
                    target[n + i] = addr < src_len ? src[addr] : target[addr - src_len];
                }
            } else {
                return -1;
            }
            n += count;
        }
    }
    if (n != size || data.at != data.end || addresses.at != addresses.end || (indicator & VCD_ADLER32
            && adler32(target, size) != ((unsigned long) sum.at[0] << 24 | sum.at[1] << 16 | sum.at[2] << 8 | sum.at[3]))) {
        return -1;
    }
    out->size += size;
    return 0;
}

static int vcdiff(const char *patch_path, const char *orig_path, const char *output_path) {
    static const unsigned char magic[4] = {0xD6, 0xC3, 0xC4, 0x00};
    long patch_size = 0, orig_size = 0;
    unsigned char *patch = read_file(patch_path, &patch_size), *orig = read_file(orig_path, &orig_size);
    output out = {NULL, 0};
    code table[256];
    unsigned long long app_len;
    span s, app;
    int result = -1;
    if (patch == NULL || orig == NULL || patch_size < 5 || memcmp(patch, magic, 4) != 0 || (patch[4] & ~VCD_APPHEADER) != 0) {
        goto done;
    }
    s = (span) {patch + 5, patch + patch_size};
    if (patch[4] & VCD_APPHEADER && (integer(&s, &app_len) != 0 || section(&s, app_len, &app) != 0)) {
        goto done;
    }
    default_table(table);
    do {
        if (window(&s, orig, orig_size, &out, table) != 0) {
            goto done;
        }
    } while (s.at < s.end);
    FILE *file = fopen(output_path, "wb");
    if (file != NULL) {
        result = fwrite(out.data, 1, out.size, file) == out.size ? 0 : -1;
        result = fclose(file) == 0 ? result : -1;
    }
done:
    free(patch);
    free(orig);
    free(out.data);
    return result;
}

JNIEXPORT jint JNICALL Java_cn_m4399_operate_upgrade_TaskMerge_applyPatch(JNIEnv *env, jclass type,
        jstring patch, jstring orig, jstring output) {
    const char *patch_path = (*env)->GetStringUTFChars(env, patch, NULL);
    const char *orig_path = (*env)->GetStringUTFChars(env, orig, NULL);
    const char *output_path = (*env)->GetStringUTFChars(env, output, NULL);
    int result = vcdiff(patch_path, orig_path, output_path);
    (*env)->ReleaseStringUTFChars(env, patch, patch_path);
    (*env)->ReleaseStringUTFChars(env, orig, orig_path);
    (*env)->ReleaseStringUTFChars(env, output, output_path);
    return result;
}
