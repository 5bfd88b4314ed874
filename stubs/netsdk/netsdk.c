/*
 * Stand-in for the camera maker's network SDK library (libnetsdk.so), for running and testing the service without
 * cameras. It exports the CLIENT_ functions that com.ralbero.web.lib.NetSDKLib declares, with the same signatures
 * and structure layouts, and answers as a camera would:
 * - login succeeds for a non-empty ip with the user and password given in NETSDK_USER and NETSDK_PASSWORD
 *   (by default application.yml's cameraUser and cameraPassword) and returns a new positive handle, else 0;
 * - PTZ commands succeed for a known login handle, keep the presets set per handle (going to an unset one fails)
 *   and print one line per call: handle, command, parameters (to standard output, or to the file NETSDK_LOG names);
 * - a snapshot is a small BMP drawn here, handed to the snapshot callback from a thread of its own;
 * - a download by time writes a file whose size follows the time span (1 KiB a second), then reports the end
 *   (download size -1) to its callback from a thread of its own; stopping it answers success once.
 * Built by build.sh.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#ifndef DEFAULT_USER
#define DEFAULT_USER "admin"
#endif
#ifndef DEFAULT_PASSWORD
#define DEFAULT_PASSWORD "admin"
#endif

typedef struct {
    int nChannelID;
    int nFileSize;
    long long nStartTime;
    long long nEndTime;
} NET_RECORDFILE_INFO;

typedef void (*fDisConnect)(long lLoginID, const char *pchDVRIP, int nDVRPort, void *dwUser);
typedef void (*fHaveReConnect)(long lLoginID, const char *pchDVRIP, int nDVRPort, void *dwUser);
typedef void (*fSnapRev)(long lLoginID, unsigned char *pBuf, int RevLen, int EncodeType, int CmdSerial, void *dwUser);
typedef void (*fTimeDownLoadPosCallBack)(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index,
                                         NET_RECORDFILE_INFO recordfileinfo, void *dwUser);

enum { KIND_FREE, KIND_LOGIN, KIND_DOWNLOAD };

#define MAX_HANDLES 4096
#define MAX_PRESETS 256

typedef struct {
    int kind;
    unsigned char presets[MAX_PRESETS];
} handle_t;

static handle_t handles[MAX_HANDLES];
static long last_handle = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static FILE *out;

static FILE *output(void) {
    if (!out) {
        out = getenv("NETSDK_LOG") ? fopen(getenv("NETSDK_LOG"), "w") : NULL;
        out = out ? out : stdout;
    }
    return out;
}

static fSnapRev snap_cb;
static void *snap_user;

static const char *commands[] = {"?", "UP", "DOWN", "LEFT", "RIGHT", "LEFT_UP", "LEFT_DOWN", "RIGHT_UP",
                                 "RIGHT_DOWN", "ZOOM_ADD", "ZOOM_DEC", "FOCUS_ADD", "FOCUS_DEC", "IRIS_ADD",
                                 "IRIS_DEC", "PRESET_SET", "PRESET_GOTO", "TURN_360"};
enum { PRESET_SET = 15, PRESET_GOTO = 16, COMMANDS = 18 };

static long new_handle(int kind) {
    long handle = 0;
    pthread_mutex_lock(&lock);
    if (last_handle + 1 < MAX_HANDLES) {
        handle = ++last_handle;
        handles[handle].kind = kind;
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

static int is_kind(long handle, int kind) {
    return handle > 0 && handle < MAX_HANDLES && handles[handle].kind == kind;
}

static void start_thread(void *(*run)(void *), void *arg) {
    pthread_t thread;
    pthread_create(&thread, NULL, run, arg);
    pthread_detach(thread);
}

int CLIENT_Init(fDisConnect cbDisConnect, void *dwUser) {
    fprintf(output(), "netsdk init\n");
    fflush(out);
    return 1;
}

void CLIENT_SetAutoReconnect(fHaveReConnect cbAutoConnect, void *dwUser) {
}

long CLIENT_Login(const char *pchDVRIP, int wDVRPort, const char *pchUserName, const char *pchPassword) {
    const char *user = getenv("NETSDK_USER") ? getenv("NETSDK_USER") : DEFAULT_USER;
    const char *password = getenv("NETSDK_PASSWORD") ? getenv("NETSDK_PASSWORD") : DEFAULT_PASSWORD;
    long handle = 0;
    if (pchDVRIP && *pchDVRIP && pchUserName && pchPassword && !strcmp(pchUserName, user)
        && !strcmp(pchPassword, password)) {
        handle = new_handle(KIND_LOGIN);
    }
    fprintf(output(), "login %s:%d user %s -> %ld\n", pchDVRIP ? pchDVRIP : "", wDVRPort, pchUserName ? pchUserName : "", handle);
    fflush(out);
    return handle;
}

int CLIENT_PTZControl(long lLoginID, int nChannelID, int dwPTZCommand, int lParam1, int lParam2, int dwStop) {
    int done = is_kind(lLoginID, KIND_LOGIN) && dwPTZCommand > 0 && dwPTZCommand < COMMANDS;
    if (done && !dwStop && (dwPTZCommand == PRESET_SET || dwPTZCommand == PRESET_GOTO)) {
        done = lParam2 > 0 && lParam2 < MAX_PRESETS;
        if (done && dwPTZCommand == PRESET_SET) {
            handles[lLoginID].presets[lParam2] = 1;
        } else if (done) {
            done = handles[lLoginID].presets[lParam2];
        }
    }
    fprintf(output(), "%ld %s channel=%d param1=%d param2=%d stop=%d -> %s\n", lLoginID,
           dwPTZCommand > 0 && dwPTZCommand < COMMANDS ? commands[dwPTZCommand] : "?", nChannelID, lParam1, lParam2,
           dwStop, done ? "ok" : "failed");
    fflush(out);
    return done;
}

void CLIENT_SetSnapRevCallBack(fSnapRev OnSnapRevMessage, void *dwUser) {
    snap_cb = OnSnapRevMessage;
    snap_user = dwUser;
}

typedef struct {
    long login;
    int serial;
} snap_t;

static void put_le(unsigned char *at, unsigned int value, int bytes) {
    for (int i = 0; i < bytes; i++) {
        at[i] = (value >> (8 * i)) & 0xFF;
    }
}

/* A 32x24 24-bit BMP whose colours follow the serial. */
static void *snap(void *arg) {
    snap_t *request = arg;
    int width = 32, height = 24, size = 54 + width * height * 3;
    unsigned char *bmp = calloc(1, size);
    bmp[0] = 'B';
    bmp[1] = 'M';
    put_le(bmp + 2, size, 4);
    put_le(bmp + 10, 54, 4);
    put_le(bmp + 14, 40, 4);
    put_le(bmp + 18, width, 4);
    put_le(bmp + 22, height, 4);
    put_le(bmp + 26, 1, 2);
    put_le(bmp + 28, 24, 2);
    put_le(bmp + 34, width * height * 3, 4);
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            unsigned char *pixel = bmp + 54 + (y * width + x) * 3;
            pixel[0] = x * 8;
            pixel[1] = y * 10;
            pixel[2] = request->serial * 40;
        }
    }
    if (snap_cb) {
        snap_cb(request->login, bmp, size, 0, request->serial, snap_user);
    }
    free(bmp);
    free(request);
    return NULL;
}

int CLIENT_SnapPicture(long lLoginID, int nChannelID, int nCmdSerial) {
    int done = is_kind(lLoginID, KIND_LOGIN);
    fprintf(output(), "%ld SNAP channel=%d serial=%d -> %s\n", lLoginID, nChannelID, nCmdSerial, done ? "ok" : "failed");
    fflush(out);
    if (done) {
        snap_t *request = malloc(sizeof(snap_t));
        request->login = lLoginID;
        request->serial = nCmdSerial;
        start_thread(snap, request);
    }
    return done;
}

typedef struct {
    long play;
    FILE *file;
    NET_RECORDFILE_INFO info;
    fTimeDownLoadPosCallBack cb;
    void *user;
} download_t;

static void *download(void *arg) {
    download_t *request = arg;
    char block[1024];
    memset(block, 0, sizeof(block));
    usleep(100000);
    for (int i = 0; i < request->info.nFileSize; i++) {
        fwrite(block, 1, sizeof(block), request->file);
    }
    fclose(request->file);
    if (request->cb) {
        request->cb(request->play, request->info.nFileSize, -1, 0, request->info, request->user);
    }
    free(request);
    return NULL;
}

long CLIENT_DownloadByTime(long lLoginID, int nChannelID, long long tmStart, long long tmEnd,
                           const char *sSavedFileName, fTimeDownLoadPosCallBack cbTimeDownLoadPos, void *dwUserData) {
    long play = 0;
    FILE *file = is_kind(lLoginID, KIND_LOGIN) && sSavedFileName ? fopen(sSavedFileName, "wb") : NULL;
    if (file) {
        play = new_handle(KIND_DOWNLOAD);
        download_t *request = calloc(1, sizeof(download_t));
        request->play = play;
        request->file = file;
        request->info.nChannelID = nChannelID;
        request->info.nFileSize = tmEnd > tmStart ? (int) (tmEnd - tmStart + 1) : 1;
        request->info.nStartTime = tmStart;
        request->info.nEndTime = tmEnd;
        request->cb = cbTimeDownLoadPos;
        request->user = dwUserData;
        start_thread(download, request);
    }
    fprintf(output(), "%ld DOWNLOAD channel=%d from=%lld to=%lld file=%s -> %ld\n", lLoginID, nChannelID, tmStart, tmEnd,
           sSavedFileName ? sSavedFileName : "", play);
    fflush(out);
    return play;
}

int CLIENT_StopDownload(long lFileHandle) {
    int done = 0;
    pthread_mutex_lock(&lock);
    if (is_kind(lFileHandle, KIND_DOWNLOAD)) {
        handles[lFileHandle].kind = KIND_FREE;
        done = 1;
    }
    pthread_mutex_unlock(&lock);
    fprintf(output(), "%ld STOP_DOWNLOAD -> %s\n", lFileHandle, done ? "ok" : "failed");
    fflush(out);
    return done;
}
