/*
 * Copies raw native bytes into a JNA structure and refreshes its Java fields.
 */
package com.ralbero.web.lib;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

public class ToolKits {

    /**
     * Copies the native data at pNativeData into the structure's fields.
     */
    public static void GetPointerData(Pointer pNativeData, Structure pJavaStu) {
        int size = pJavaStu.size();
        pJavaStu.getPointer().write(0, pNativeData.getByteArray(0, size), 0, size);
        // read() must follow the write, since the Java fields keep stale values until JNA reads
        // the memory back.
        pJavaStu.read();
    }
}
