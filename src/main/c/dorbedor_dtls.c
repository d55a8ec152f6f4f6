// Native side of com.dorbedor.vpn_client.DtlsLegacyClient: a resumed DTLS client on OpenSSL 3.
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <openssl/err.h>
#include <openssl/ssl.h>

#define HS_MS 5000
#define READ_POLL_MS 5
#define MAXREC 16384

typedef struct {
    pthread_mutex_t mu;
    int fd, ready;
    SSL_CTX *ctx;
    SSL *ssl;
} H;

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_dorbedor_vpn_1client_DtlsLegacyClient_##name
#define HP ((H *)(intptr_t)jh)

static long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000;
}

static void drop_ssl(H *h) {
    h->ready = 0;
    SSL_free(h->ssl); // also frees the BIO; the fd stays open (BIO_NOCLOSE)
    SSL_CTX_free(h->ctx);
    h->ssl = NULL;
    h->ctx = NULL;
}

// Resolves host and connects the fd; an IPv6 socket reaches IPv4 hosts through mapped addresses.
static BIO_ADDR *connect_fd(int fd, const char *host, int port) {
    struct sockaddr_storage ss;
    socklen_t sl = sizeof ss;
    struct addrinfo hi = {0}, *ai, *p;
    BIO_ADDR *ba = NULL;
    if (getsockname(fd, (struct sockaddr *)&ss, &sl)) return NULL;
    int fam = ss.ss_family;
    hi.ai_socktype = SOCK_DGRAM;
    if (getaddrinfo(host, NULL, &hi, &ai)) return NULL;
    for (p = ai; p; p = p->ai_next) {
        struct sockaddr_in6 s6 = {.sin6_family = AF_INET6, .sin6_port = htons(port)};
        struct sockaddr_in s4 = {.sin_family = AF_INET, .sin_port = htons(port)};
        if (p->ai_family == AF_INET6 && fam == AF_INET6) {
            s6.sin6_addr = ((struct sockaddr_in6 *)p->ai_addr)->sin6_addr;
        } else if (p->ai_family == AF_INET && fam == AF_INET6) {
            s6.sin6_addr.s6_addr[10] = s6.sin6_addr.s6_addr[11] = 0xff;
            memcpy(&s6.sin6_addr.s6_addr[12], &((struct sockaddr_in *)p->ai_addr)->sin_addr, 4);
        } else if (p->ai_family == AF_INET && fam == AF_INET) {
            s4.sin_addr = ((struct sockaddr_in *)p->ai_addr)->sin_addr;
        } else continue;
        int v6 = fam == AF_INET6;
        if (connect(fd, v6 ? (struct sockaddr *)&s6 : (struct sockaddr *)&s4, v6 ? sizeof s6 : sizeof s4)) continue;
        if ((ba = BIO_ADDR_new()) && !BIO_ADDR_rawmake(ba, fam, v6 ? (void *)&s6.sin6_addr : (void *)&s4.sin_addr,
                                                       v6 ? 16 : 4, htons(port))) {
            BIO_ADDR_free(ba);
            ba = NULL;
        }
        break;
    }
    freeaddrinfo(ai);
    return ba;
}

static int handshake(H *h, const char *host, int port, const unsigned char *ms, const unsigned char *sid, int sidlen,
                     const char *suite, int modern) {
    int ver = modern ? DTLS1_2_VERSION : DTLS1_BAD_VER, ok = 0;
    // ocserv names its DTLS 1.2 suites after OpenConnect; map them to OpenSSL names.
    if (!strcasecmp(suite, "OC-DTLS1_2-AES128-GCM")) suite = "AES128-GCM-SHA256";
    else if (!strcasecmp(suite, "OC-DTLS1_2-AES256-GCM")) suite = "AES256-GCM-SHA384";
    BIO_ADDR *peer = connect_fd(h->fd, host, port);
    if (!peer || fcntl(h->fd, F_SETFL, fcntl(h->fd, F_GETFL) | O_NONBLOCK) < 0) goto out;
    ERR_clear_error();
    if (!(h->ctx = SSL_CTX_new(DTLS_client_method()))) goto out;
    // Level 0 for SHA1 suites and DTLS 0.9. The session is made up from the CSTP secret, so no EMS or
    // tickets; ocserv echoes encrypt-then-mac but its records then fail the MAC, so that is off too.
    SSL_CTX_set_security_level(h->ctx, 0);
    SSL_CTX_set_options(h->ctx, SSL_OP_NO_TICKET | SSL_OP_NO_EXTENDED_MASTER_SECRET | SSL_OP_NO_ENCRYPT_THEN_MAC |
                                    SSL_OP_LEGACY_SERVER_CONNECT | (modern ? 0 : SSL_OP_CISCO_ANYCONNECT));
    SSL_CTX_set_mode(h->ctx, SSL_MODE_ACCEPT_MOVING_WRITE_BUFFER);
    // Without TLS 1.3 suites the cipher list starts with the one the session needs.
    if (!SSL_CTX_set_min_proto_version(h->ctx, ver) || !SSL_CTX_set_max_proto_version(h->ctx, ver) ||
        !SSL_CTX_set_cipher_list(h->ctx, suite) || !SSL_CTX_set_ciphersuites(h->ctx, "") || !(h->ssl = SSL_new(h->ctx)))
        goto out;
    BIO *bio = BIO_new_dgram(h->fd, BIO_NOCLOSE);
    if (!bio) goto out;
    BIO_ctrl_set_connected(bio, peer);
    SSL_set_bio(h->ssl, bio, bio);
    STACK_OF(SSL_CIPHER) *cs = SSL_get_ciphers(h->ssl);
    SSL_SESSION *s = SSL_SESSION_new();
    if (!s) goto out;
    int sok = sk_SSL_CIPHER_num(cs) > 0 && SSL_SESSION_set_protocol_version(s, ver) &&
              SSL_SESSION_set_cipher(s, sk_SSL_CIPHER_value(cs, 0)) && SSL_SESSION_set1_master_key(s, ms, 48) &&
              SSL_SESSION_set1_id(s, sid, sidlen) && SSL_set_session(h->ssl, s);
    SSL_SESSION_free(s);
    if (!sok) goto out;
    long end = now_ms() + HS_MS;
    for (;;) {
        ERR_clear_error();
        int r = SSL_connect(h->ssl);
        if (r == 1) break;
        int e = SSL_get_error(h->ssl, r);
        long left = end - now_ms();
        if ((e != SSL_ERROR_WANT_READ && e != SSL_ERROR_WANT_WRITE) || left <= 0) goto out;
        struct timeval tv;
        if (DTLSv1_get_timeout(h->ssl, &tv) && tv.tv_sec * 1000L + tv.tv_usec / 1000 + 1 < left)
            left = tv.tv_sec * 1000L + tv.tv_usec / 1000 + 1;
        struct pollfd pf = {h->fd, e == SSL_ERROR_WANT_WRITE ? POLLOUT : POLLIN, 0};
        if (poll(&pf, 1, (int)left) < 0 && errno != EINTR) goto out;
        if (DTLSv1_handle_timeout(h->ssl) < 0) goto out; // retransmits once the DTLS timer expired
    }
    ok = SSL_session_reused(h->ssl); // a full handshake would mean an unauthenticated server
out:
    BIO_ADDR_free(peer);
    if (!ok) drop_ssl(h);
    ERR_clear_error();
    return h->ready = ok;
}

FN(jlong, nativeCreate)(JNIEnv *env, jclass c) {
    H *h = calloc(1, sizeof *h);
    if (!h) return 0;
    pthread_mutex_init(&h->mu, NULL);
    h->fd = -1;
    return (jlong)(intptr_t)h;
}

FN(void, nativeClose)(JNIEnv *env, jclass c, jlong jh) {
    H *h = HP;
    if (!h) return;
    pthread_mutex_lock(&h->mu);
    if (h->ssl && h->ready) {
        ERR_clear_error();
        SSL_shutdown(h->ssl); // sends close_notify, does not wait for the reply
    }
    drop_ssl(h);
    if (h->fd >= 0) close(h->fd);
    h->fd = -1;
    ERR_clear_error();
    pthread_mutex_unlock(&h->mu);
}

FN(void, nativeDestroy)(JNIEnv *env, jclass c, jlong jh) {
    H *h = HP;
    if (!h) return;
    Java_com_dorbedor_vpn_1client_DtlsLegacyClient_nativeClose(env, c, jh);
    pthread_mutex_destroy(&h->mu);
    free(h);
}

FN(jint, nativeCreateUdpFd)(JNIEnv *env, jclass c, jlong jh) {
    H *h = HP;
    if (!h) return -1;
    pthread_mutex_lock(&h->mu);
    if (h->fd < 0) {
        int off = 0;
        h->fd = socket(AF_INET6, SOCK_DGRAM | SOCK_CLOEXEC, 0);
        if (h->fd >= 0 && setsockopt(h->fd, IPPROTO_IPV6, IPV6_V6ONLY, &off, sizeof off)) {
            close(h->fd);
            h->fd = -1;
        }
        if (h->fd < 0) h->fd = socket(AF_INET, SOCK_DGRAM | SOCK_CLOEXEC, 0);
    }
    int fd = h->fd;
    pthread_mutex_unlock(&h->mu);
    return fd;
}

FN(jboolean, nativeConnect)(JNIEnv *env, jclass c, jlong jh, jstring jhost, jint port, jbyteArray jms,
                            jbyteArray jsid, jstring jsuite, jboolean modern) {
    H *h = HP;
    unsigned char ms[48], sid[32];
    if (!h || !jhost || !jms || !jsid || !jsuite) return JNI_FALSE;
    jsize sidlen = (*env)->GetArrayLength(env, jsid);
    if ((*env)->GetArrayLength(env, jms) != 48 || sidlen < 1 || sidlen > 32 || port <= 0 || port > 65535)
        return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, jms, 0, 48, (jbyte *)ms);
    (*env)->GetByteArrayRegion(env, jsid, 0, sidlen, (jbyte *)sid);
    const char *host = (*env)->GetStringUTFChars(env, jhost, NULL);
    const char *suite = host ? (*env)->GetStringUTFChars(env, jsuite, NULL) : NULL;
    int ok = 0;
    pthread_mutex_lock(&h->mu);
    if (suite && h->fd >= 0 && !h->ssl) ok = handshake(h, host, port, ms, sid, sidlen, suite, modern);
    pthread_mutex_unlock(&h->mu);
    OPENSSL_cleanse(ms, sizeof ms);
    if (suite) (*env)->ReleaseStringUTFChars(env, jsuite, suite);
    if (host) (*env)->ReleaseStringUTFChars(env, jhost, host);
    return ok ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, nativeReady)(JNIEnv *env, jclass c, jlong jh) {
    H *h = HP;
    if (!h) return JNI_FALSE;
    pthread_mutex_lock(&h->mu);
    int r = h->ready;
    pthread_mutex_unlock(&h->mu);
    return r ? JNI_TRUE : JNI_FALSE;
}

FN(jint, nativeRead)(JNIEnv *env, jclass c, jlong jh, jbyteArray out) {
    H *h = HP;
    unsigned char b[MAXREC];
    if (!h || !out) return -1;
    pthread_mutex_lock(&h->mu);
    int fd = h->fd, pend = h->ready && SSL_has_pending(h->ssl);
    if (!h->ready) fd = -1;
    pthread_mutex_unlock(&h->mu);
    if (fd < 0) return -1;
    // Poll without the lock so writers are not held up.
    if (!pend) {
        struct pollfd pf = {fd, POLLIN, 0};
        int n = poll(&pf, 1, READ_POLL_MS);
        if (n < 0) return errno == EINTR ? 0 : -1;
        if (n == 0) return 0;
    }
    int r = -1;
    pthread_mutex_lock(&h->mu);
    if (h->ready) {
        ERR_clear_error();
        r = SSL_read(h->ssl, b, sizeof b);
        if (r <= 0) {
            int e = SSL_get_error(h->ssl, r);
            r = e == SSL_ERROR_WANT_READ || e == SSL_ERROR_WANT_WRITE ? 0 : -1;
            if (r < 0) h->ready = 0; // close_notify or a fatal error
            ERR_clear_error();
        }
    }
    pthread_mutex_unlock(&h->mu);
    if (r > 0) {
        jsize cap = (*env)->GetArrayLength(env, out);
        if (r > cap) r = cap;
        (*env)->SetByteArrayRegion(env, out, 0, r, (jbyte *)b);
    }
    return r;
}

FN(jint, nativeWrite)(JNIEnv *env, jclass c, jlong jh, jbyteArray data) {
    H *h = HP;
    unsigned char b[MAXREC];
    if (!h || !data) return -1;
    jsize n = (*env)->GetArrayLength(env, data);
    if (n <= 0 || n > MAXREC) return -1;
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)b);
    int r = -1;
    pthread_mutex_lock(&h->mu);
    // A full socket buffer gets a few short waits; the retry must repeat the same write.
    for (int i = 0; h->ready && i < 10; i++) {
        ERR_clear_error();
        r = SSL_write(h->ssl, b, n);
        if (r > 0) break;
        int e = SSL_get_error(h->ssl, r);
        r = -1;
        if (e != SSL_ERROR_WANT_WRITE && e != SSL_ERROR_WANT_READ) break;
        struct pollfd pf = {h->fd, POLLOUT, 0};
        poll(&pf, 1, 10);
    }
    ERR_clear_error();
    pthread_mutex_unlock(&h->mu);
    return r;
}
