/*
 * Stand-in for the maker's native library kcDecode (absent), loaded by
 * com.zalrara.base.common.KeyEncrypt. KcDecode computes the request signature from its inputs:
 *   hex(fnv1a64(utf8(xxKey))) "|" strKey "|" memsize "|" checksum
 * where the hash is 64-bit FNV-1a over the UTF-8 bytes of xxKey, written as 16 lowercase hex
 * digits. keylength and magic are not used. A null string counts as empty.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FNV_OFFSET 0xcbf29ce484222325ULL
#define FNV_PRIME 0x100000001b3ULL

static uint64_t fnv_byte(uint64_t h, unsigned char b) {
	h ^= b;
	return h * FNV_PRIME;
}

/* FNV-1a over the UTF-8 form of UTF-16 text; an unpaired surrogate becomes '?', as in Java. */
static uint64_t fnv1a_utf8(const jchar *s, jsize n) {
	uint64_t h = FNV_OFFSET;
	jsize i;
	for (i = 0; i < n; i++) {
		uint32_t c = s[i];
		if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n && s[i + 1] >= 0xDC00 && s[i + 1] <= 0xDFFF) {
			c = 0x10000 + ((c - 0xD800) << 10) + (s[i + 1] - 0xDC00);
			i++;
		} else if (c >= 0xD800 && c <= 0xDFFF) {
			c = '?';
		}
		if (c < 0x80) {
			h = fnv_byte(h, (unsigned char) c);
		} else if (c < 0x800) {
			h = fnv_byte(h, (unsigned char) (0xC0 | (c >> 6)));
			h = fnv_byte(h, (unsigned char) (0x80 | (c & 0x3F)));
		} else if (c < 0x10000) {
			h = fnv_byte(h, (unsigned char) (0xE0 | (c >> 12)));
			h = fnv_byte(h, (unsigned char) (0x80 | ((c >> 6) & 0x3F)));
			h = fnv_byte(h, (unsigned char) (0x80 | (c & 0x3F)));
		} else {
			h = fnv_byte(h, (unsigned char) (0xF0 | (c >> 18)));
			h = fnv_byte(h, (unsigned char) (0x80 | ((c >> 12) & 0x3F)));
			h = fnv_byte(h, (unsigned char) (0x80 | ((c >> 6) & 0x3F)));
			h = fnv_byte(h, (unsigned char) (0x80 | (c & 0x3F)));
		}
	}
	return h;
}

static void append_ascii(jchar *out, jsize *pos, const char *s) {
	while (*s) {
		out[(*pos)++] = (jchar) (unsigned char) *s++;
	}
}

JNIEXPORT jstring JNICALL Java_com_zalrara_base_common_KeyEncrypt_KcDecode(JNIEnv *env, jobject self,
		jstring xxKey, jstring strKey, jint keylength, jint memsize, jint checksum, jint magic) {
	jsize keyLen = xxKey == NULL ? 0 : (*env)->GetStringLength(env, xxKey);
	jsize strLen = strKey == NULL ? 0 : (*env)->GetStringLength(env, strKey);
	uint64_t hash = FNV_OFFSET;
	char hex[17];
	char numbers[32];
	jchar *out;
	jsize pos = 0;
	jstring result;

	(void) self;
	(void) keylength;
	(void) magic;

	if (keyLen > 0) {
		const jchar *key = (*env)->GetStringChars(env, xxKey, NULL);
		if (key == NULL) {
			return NULL; /* OutOfMemoryError pending */
		}
		hash = fnv1a_utf8(key, keyLen);
		(*env)->ReleaseStringChars(env, xxKey, key);
	}
	snprintf(hex, sizeof hex, "%016llx", (unsigned long long) hash);
	snprintf(numbers, sizeof numbers, "|%d|%d", (int) memsize, (int) checksum);

	out = (jchar *) malloc(sizeof(jchar) * ((size_t) strLen + 16 + 1 + sizeof numbers));
	if (out == NULL) {
		jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
		if (oom != NULL) {
			(*env)->ThrowNew(env, oom, "kcDecode");
		}
		return NULL;
	}
	append_ascii(out, &pos, hex);
	append_ascii(out, &pos, "|");
	if (strLen > 0) {
		(*env)->GetStringRegion(env, strKey, 0, strLen, out + pos);
		pos += strLen;
	}
	append_ascii(out, &pos, numbers);
	result = (*env)->NewString(env, out, pos);
	free(out);
	return result;
}
