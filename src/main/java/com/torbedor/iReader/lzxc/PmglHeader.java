package com.torbedor.iReader.lzxc;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class PmglHeader {
    public String signature = new String("PMGL");
    public int version = 0;
    public int indexOffset = 0;
    public int indexSize = 0;
    public int dataSize = 0;

    public final boolean readHeader(RandomAccessFile file) {
        boolean result = false;
        byte[] buffer = new byte[16];
        try {
            file.read(buffer, 0, 16);
            version = ByteUtil.readInt(buffer, 0);
            indexOffset = ByteUtil.readInt(buffer, 4);
            indexSize = ByteUtil.readInt(buffer, 8);
            dataSize = ByteUtil.readInt(buffer, 12);
            result = true;
        } catch (IOException ex) {
            ErrorLog.getInstance().record("PMGL", "read", ex.getLocalizedMessage());
        }
        return result;
    }
}
