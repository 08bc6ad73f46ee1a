/* Stand-in for librtmp, the device's RTMP client library (native, not served) that libMyDeliver pushes through.
 * No network is attached: a connection to an rtmp:// URL naming a host opens at once, an empty or other URL is
 * refused; a packet written on an open connection is taken whole (its size is answered), on a closed or never
 * opened one it is refused (-1). Connections are kept by the caller's instance id. Built for the machine the build
 * runs on by src/build/android-prep.sh. */
#include <string.h>

#define MAX_CONNECTIONS 65536

static volatile unsigned char open_connection[MAX_CONNECTIONS];

static int valid(int id) {
    return id >= 0 && id < MAX_CONNECTIONS;
}

/* 1 when the connection opened, 0 when refused. */
int rtmp_connect(int id, const char *url) {
    if (!valid(id) || url == NULL || strncmp(url, "rtmp://", 7) != 0 || url[7] == '\0') {
        return 0;
    }
    open_connection[id] = 1;
    return 1;
}

int rtmp_write(int id, int size) {
    return valid(id) && open_connection[id] ? size : -1;
}

void rtmp_close(int id) {
    if (valid(id)) {
        open_connection[id] = 0;
    }
}
