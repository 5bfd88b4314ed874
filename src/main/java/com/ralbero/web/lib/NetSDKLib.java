/*
 * Declares to JNA the native functions and memory layouts of the camera SDK that the service uses:
 * init with disconnect and reconnect callbacks, login, PTZ commands, snapshots, and download by
 * time. NETSDK_INSTANCE binds the library once, and every caller shares it. Handles come back as
 * LLong, where 0 means failure. Structures take their field order from their public fields.
 */
package com.ralbero.web.lib;

import com.sun.jna.Callback;
import com.sun.jna.IntegerType;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * JNA binding of the camera maker's network SDK, the native library "netsdk" (found through jna.library.path):
 * the types and CLIENT_ functions that this service calls.
 */
public interface NetSDKLib extends Library {

    /**
     * When netsdk cannot be found, JNA throws UnsatisfiedLinkError here, and every class that
     * reads NETSDK_INSTANCE fails to initialise.
     */
    NetSDKLib NETSDK_INSTANCE = Native.load("netsdk", NetSDKLib.class);

    /**
     * Commands of CLIENT_PTZControl. Moves take the vertical speed in lParam1 and the horizontal one in lParam2,
     * the lens the speed in lParam2, the presets the speed in lParam1 (0 the camera's own) and the preset in lParam2.
     */
    int PTZ_CMD_UP = 1;
    int PTZ_CMD_DOWN = 2;
    int PTZ_CMD_LEFT = 3;
    int PTZ_CMD_RIGHT = 4;
    int PTZ_CMD_LEFT_UP = 5;
    int PTZ_CMD_LEFT_DOWN = 6;
    int PTZ_CMD_RIGHT_UP = 7;
    int PTZ_CMD_RIGHT_DOWN = 8;
    int PTZ_CMD_ZOOM_ADD = 9;
    int PTZ_CMD_ZOOM_DEC = 10;
    int PTZ_CMD_FOCUS_ADD = 11;
    int PTZ_CMD_FOCUS_DEC = 12;
    int PTZ_CMD_IRIS_ADD = 13;
    int PTZ_CMD_IRIS_DEC = 14;
    int PTZ_CMD_PRESET_SET = 15;
    int PTZ_CMD_PRESET_GOTO = 16;
    int PTZ_CMD_TURN_360 = 17;

    /**
     * A handle of the SDK (login, download), as wide as a native long; 0 means failure.
     */
    class LLong extends IntegerType {

        public LLong() {
            this(0);
        }

        public LLong(long value) {
            // Native.LONG_SIZE is 4 or 8 bytes depending on the platform, matching a C long.
            super(Native.LONG_SIZE, value);
        }
    }

    /**
     * Base of the SDK's structures: the fields are laid out in the order they are declared.
     */
    class SdkStructure extends Structure {

        @Override
        protected List<String> getFieldOrder() {
            // Only public instance fields become native fields; static ones such as constants are
            // skipped.
            List<String> names = new ArrayList<>();
            for (Field field : getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    names.add(field.getName());
                }
            }
            return names;
        }
    }

    /**
     * 录像文件信息
     */
    class NET_RECORDFILE_INFO extends SdkStructure {
        public int nChannelID;
        public int nFileSize;
        /**
         * Two 4-byte ints followed by two 8-byte longs that already sit on an 8-byte boundary give
         * a 24-byte structure.
         */
        public long nStartTime;
        public long nEndTime;

        /**
         * ByValue lets the download callback receive the record info as a struct passed by value
         * rather than by pointer.
         */
        public static class ByValue extends NET_RECORDFILE_INFO implements Structure.ByValue {
        }
    }

    /**
     * 云台位置信息
     */
    class NET_PTZ_LOCATION_INFO extends SdkStructure {
        public int nPTZPan;
        public int nPTZTilt;
        public int nPTZZoom;
        public int nPresetID;
    }

    interface fDisConnect extends Callback {
        void invoke(LLong lLoginID, String pchDVRIP, int nDVRPort, Pointer dwUser);
    }

    interface fHaveReConnect extends Callback {
        void invoke(LLong lLoginID, String pchDVRIP, int nDVRPort, Pointer dwUser);
    }

    /**
     * Registered with CLIENT_SetSnapRevCallBack; pBuf holds RevLen bytes, and CmdSerial carries
     * the nCmdSerial given to CLIENT_SnapPicture.
     */
    interface fSnapRev extends Callback {
        void invoke(LLong lLoginID, Pointer pBuf, int RevLen, int EncodeType, int CmdSerial, Pointer dwUser);
    }

    interface fTimeDownLoadPosCallBack extends Callback {
        void invoke(LLong lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO.ByValue recordfileinfo, Pointer dwUser);
    }

    interface fPTZStatusProcCallBack extends Callback {
        void invoke(LLong lLoginId, LLong lAttachHandle, Pointer pBuf, int dwBufLen, long dwUser);
    }

    boolean CLIENT_Init(fDisConnect cbDisConnect, Pointer dwUser);

    void CLIENT_SetAutoReconnect(fHaveReConnect cbAutoConnect, Pointer dwUser);

    LLong CLIENT_Login(String pchDVRIP, int wDVRPort, String pchUserName, String pchPassword);

    /**
     * dwStop is 0 to start a command and 1 to stop it, as PtzControlModule.control passes it;
     * false means the command was refused.
     */
    boolean CLIENT_PTZControl(LLong lLoginID, int nChannelID, int dwPTZCommand, int lParam1, int lParam2, int dwStop);

    void CLIENT_SetSnapRevCallBack(fSnapRev OnSnapRevMessage, Pointer dwUser);

    boolean CLIENT_SnapPicture(LLong lLoginID, int nChannelID, int nCmdSerial);

    /**
     * Downloads a channel's recording between two times (epoch seconds) into a file; cbTimeDownLoadPos reports the
     * progress, a download size of -1 its end.
     */
    LLong CLIENT_DownloadByTime(LLong lLoginID, int nChannelID, long tmStart, long tmEnd, String sSavedFileName,
                                fTimeDownLoadPosCallBack cbTimeDownLoadPos, Pointer dwUserData);

    /**
     * Takes the handle returned by CLIENT_DownloadByTime; StopDownLoadThread calls it off the
     * callback thread.
     */
    boolean CLIENT_StopDownload(LLong lFileHandle);
}
