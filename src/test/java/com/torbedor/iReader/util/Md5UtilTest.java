package com.torbedor.iReader.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {
    @Test
    public void md5IsLowerCaseHexOfTheUtf8BytesWithLeadingZerosKept() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        // The digest of "363" starts with a zero byte; all 32 digits must stay.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Md5Util.md5("363"));
        // Book names and bookmark texts are Chinese: hashed as UTF-8, as the server does.
        assertEquals("46779389fd987dbf051faee01df3bfaf", Md5Util.md5("\u4e66\u7b7e"));
    }
}
