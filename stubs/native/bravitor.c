/*
 * Stand-in for the Tianxia pay SDK's native library `bravitor` (not the real one): the JNI side of
 * cn.bravitor.sdk.jar.ndkcls. Plain schemes, shared with the pay stand-in stubs/java/stub/BravitorStub.java:
 *   ensign(s)       = base64url(md5hex(s) + s), no padding;
 *   design/deaes(x) = the reverse of ensign; NULL when x is not base64url or the MD5 digest does not match;
 *   ensign2(s)      = base64url(s);   sign(s) = md5hex(s) (lower case);
 *   ba(s)           = hex of the UTF-8 bytes of s (stored card data); bax(x) the reverse, NULL on bad hex.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const uint32_t K[64] = {
	0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
	0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
	0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
	0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
	0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
	0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
	0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
	0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };
static const int R[4][4] = { { 7, 12, 17, 22 }, { 5, 9, 14, 20 }, { 4, 11, 16, 23 }, { 6, 10, 15, 21 } };
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

/* RFC 1321 MD5 of m[0..n), as 32 lower-case hex digits into out (33 bytes). */
static void md5hex(const unsigned char *m, size_t n, char *out) {
	uint32_t h[4] = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
	size_t len = ((n + 8) / 64 + 1) * 64, off;
	unsigned char *b = calloc(len, 1);
	int i;
	memcpy(b, m, n);
	b[n] = 0x80;
	for (i = 0; i < 8; i++)
		b[len - 8 + i] = (unsigned char) (((uint64_t) n * 8) >> (8 * i));
	for (off = 0; off < len; off += 64) {
		uint32_t w[16], a = h[0], bb = h[1], c = h[2], d = h[3], f, t, x;
		int g;
		for (i = 0; i < 16; i++)
			w[i] = b[off + 4 * i] | b[off + 4 * i + 1] << 8 | b[off + 4 * i + 2] << 16
					| (uint32_t) b[off + 4 * i + 3] << 24;
		for (i = 0; i < 64; i++) {
			if (i < 16) { f = (bb & c) | (~bb & d); g = i; }
			else if (i < 32) { f = (d & bb) | (~d & c); g = (5 * i + 1) % 16; }
			else if (i < 48) { f = bb ^ c ^ d; g = (3 * i + 5) % 16; }
			else { f = c ^ (bb | ~d); g = (7 * i) % 16; }
			t = d; d = c; c = bb;
			x = a + f + K[i] + w[g];
			bb += (x << R[i / 16][i % 4]) | (x >> (32 - R[i / 16][i % 4]));
			a = t;
		}
		h[0] += a; h[1] += bb; h[2] += c; h[3] += d;
	}
	free(b);
	for (i = 0; i < 16; i++)
		sprintf(out + 2 * i, "%02x", (h[i / 4] >> (8 * (i % 4))) & 0xff);
}

static char *b64enc(const unsigned char *m, size_t n) {
	char *o = malloc(n * 4 / 3 + 4), *p = o;
	size_t i;
	for (i = 0; i < n; i += 3) {
		uint32_t v = m[i] << 16 | (i + 1 < n ? m[i + 1] << 8 : 0) | (i + 2 < n ? m[i + 2] : 0);
		*p++ = B64[v >> 18 & 63];
		*p++ = B64[v >> 12 & 63];
		if (i + 1 < n) *p++ = B64[v >> 6 & 63];
		if (i + 2 < n) *p++ = B64[v & 63];
	}
	*p = 0;
	return o;
}

/* base64url (padding allowed) to bytes; NULL on any other character. *n gets the length. */
static unsigned char *b64dec(const char *s, size_t *n) {
	size_t len = strlen(s), i, bits = 0, k = 0;
	unsigned char *o = malloc(len + 1);
	uint32_t v = 0;
	for (i = 0; i < len && s[i] != '='; i++) {
		const char *q = s[i] ? strchr(B64, s[i]) : NULL;
		if (q == NULL) { free(o); return NULL; }
		v = v << 6 | (uint32_t) (q - B64);
		bits += 6;
		if (bits >= 8) { bits -= 8; o[k++] = (unsigned char) (v >> bits); }
	}
	o[k] = 0;
	*n = k;
	return o;
}

static jstring out(JNIEnv *env, char *s) {
	jstring r = s == NULL ? NULL : (*env)->NewStringUTF(env, s);
	free(s);
	return r;
}

/* mode: 0 ensign, 1 design/deaes, 2 ensign2, 3 sign, 4 ba, 5 bax */
static jstring run(JNIEnv *env, jstring js, int mode) {
	const char *s;
	size_t n, i;
	char *r = NULL, dg[33];
	unsigned char *d;
	if (js == NULL) return NULL;
	s = (*env)->GetStringUTFChars(env, js, NULL);
	n = strlen(s);
	if (mode == 0) {
		char *t = malloc(n + 33);
		md5hex((const unsigned char *) s, n, t);
		memcpy(t + 32, s, n);
		r = b64enc((unsigned char *) t, n + 32);
		free(t);
	} else if (mode == 1) {
		d = b64dec(s, &i);
		if (d != NULL && i >= 32) {
			md5hex(d + 32, i - 32, dg);
			if (memcmp(dg, d, 32) == 0) {
				r = malloc(i - 31);
				memcpy(r, d + 32, i - 31);
			}
		}
		free(d);
	} else if (mode == 2) {
		r = b64enc((const unsigned char *) s, n);
	} else if (mode == 3) {
		r = malloc(33);
		md5hex((const unsigned char *) s, n, r);
	} else if (mode == 4) {
		r = malloc(2 * n + 1);
		for (i = 0; i < n; i++) sprintf(r + 2 * i, "%02x", (unsigned char) s[i]);
		r[2 * n] = 0;
	} else if (n % 2 == 0) {
		r = malloc(n / 2 + 1);
		for (i = 0; i < n / 2; i++) {
			unsigned int c;
			if (sscanf(s + 2 * i, "%2x", &c) != 1) { free(r); r = NULL; break; }
			r[i] = (char) c;
		}
		if (r != NULL) r[n / 2] = 0;
	}
	(*env)->ReleaseStringUTFChars(env, js, s);
	return out(env, r);
}

#define NDK(name, mode) JNIEXPORT jstring JNICALL Java_cn_bravitor_sdk_jar_ndkcls_##name(JNIEnv *env, jobject self, \
		jstring s) { return run(env, s, mode); }
NDK(ensign, 0)
NDK(design, 1)
NDK(deaes, 1)
NDK(ensign2, 2)
NDK(sign, 3)
NDK(ba, 4)
NDK(bax, 5)
