/*
 * Provides two RC4 stream-cipher paths plus hex and char conversions around them. rc4Crypt with
 * initKeyState backs encryptToHex and decryptDefault, while rc4Process with initKey backs
 * encryptBytesToHex, decryptHex, encryptBytes and encryptAndEncode. Each call builds a fresh
 * 256-entry state from the key, so no state is shared between calls. Because output is input XOR
 * keystream, the same call both encrypts and decrypts. The methods that check their arguments
 * return null for a null input or key.
 */
package app.util;

import java.io.UnsupportedEncodingException;

public class Rc4Cipher {
    // Key scheduling for rc4Crypt; the key bytes are added as signed values.
    private static byte[] initKeyState(byte[] bKeyData, int iKeyStateLen) {
        byte[] bKeyState = new byte[iKeyStateLen];
        int i = 0;
        while (i < iKeyStateLen) {
            bKeyState[i] = (byte) i;
            i++;
        }
        int iTmp = 0;
        int inx = 0;
        while (iTmp < iKeyStateLen) {
            // Each state byte is read as unsigned via (x + 256) % 256, so entries stored as
            // negative bytes count as 128..255; e.g. a state byte of -128 contributes 128.
            inx = (inx + ((bKeyState[iTmp] + 256) % 256) + bKeyData[iTmp % bKeyData.length]) % iKeyStateLen;
            int iTmpValue = bKeyState[iTmp];
            bKeyState[iTmp] = bKeyState[inx];
            bKeyState[inx] = (byte) iTmpValue;
            iTmp++;
        }
        return bKeyState;
    }

    public static byte[] rc4Crypt(byte[] bInputData, String keydata) {
        if (bInputData == null || keydata == null) {
            return null;
        }
        byte[] bOutbuffer = new byte[bInputData.length];
        // getBytes() uses the platform default charset, so the keystream for a non-ASCII key
        // depends on that setting.
        byte[] bKeyData = keydata.getBytes();
        byte[] bKeyState = initKeyState(bKeyData, 256);
        int j = 0;
        int k = 0;
        for (int iPos = 0; iPos < bInputData.length; iPos++) {
            // k is the RC4 i index, stepping by one mod 256, while j accumulates the unsigned
            // state value at k.
            k = (k + 1) % bKeyState.length;
            j = (j + ((bKeyState[k] + 256) % 256)) % bKeyState.length;
            int iTmp = bKeyState[k];
            bKeyState[k] = bKeyState[j];
            bKeyState[j] = (byte) iTmp;
            // The keystream byte is the state entry at the unsigned sum of the two swapped entries
            // mod 256; e.g. entries 200 and 100 select index 44.
            int bTmpCrypt = toUnsigned(bKeyState[(toUnsigned(bKeyState[k]) + toUnsigned(bKeyState[j])) % bKeyState.length]);
            bOutbuffer[iPos] = (byte) (bInputData[iPos] ^ bTmpCrypt);
        }
        return bOutbuffer;
    }

    public static String encryptToHex(String origiString, String keydata) {
        try {
            byte[] inBytes = rc4Crypt(origiString.getBytes("UTF-8"), keydata);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < inBytes.length; i++) {
                // Prefixing "00" and keeping the last two chars pads and trims in one step: 5
                // gives "005" then "05", and -1 gives "ffffffff" then "ff".
                String tmp = "00" + Integer.toHexString(inBytes[i]);
                buffer.append(tmp.substring(tmp.length() - 2, tmp.length()));
            }
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int toUnsigned(byte b) {
        return (b + 256) % 256;
    }

    public static void printHex(String title, byte[] inBytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < inBytes.length; i++) {
            buffer.append(String.format("%02x,", Byte.valueOf(inBytes[i])));
        }
        System.out.println(String.valueOf(title) + ":");
        System.out.println(buffer.toString());
    }

    public static String decryptDefault(String hexInput) {
        // Reverses encryptToHex under one fixed key: the hex is turned back into bytes, XORed with
        // the same keystream and read as UTF-8.
        byte[] inputData = rc4Crypt(hexToBytes(hexInput), "RC4_KEY_PLACEHOLDER");
        try {
            String finalString = new String(inputData, "UTF-8");
            return finalString;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] hexToBytes(String input) {
        // Integer division drops a trailing odd character, so "abc" yields the single byte 0xab; a
        // non-hex pair throws NumberFormatException.
        int iLen = input.length() / 2;
        byte[] bOutBytes = new byte[iLen];
        for (int i = 0; i < iLen; i++) {
            int tmp = Integer.parseInt(input.substring(i * 2, (i * 2) + 2), 16) & 255;
            bOutBytes[i] = (byte) tmp;
        }
        return bOutBytes;
    }

    public static String encryptBytesToHex(byte[] inputData, String keydata) {
        if (inputData == null || keydata == null) {
            return null;
        }
        // The result holds one char per cipher byte rather than hex digits.
        return bytesToString(rc4Process(inputData, keydata));
    }

    public static String decryptHex(String inputData, String keydata) {
        if (inputData == null || keydata == null) {
            return null;
        }
        byte[] hexInBytes = hexToBytes(inputData);
        String result = new String(rc4Process(hexInBytes, keydata));
        return result;
    }

    public static byte[] encryptBytes(String inputData, String keydata) {
        if (inputData == null || keydata == null) {
            return null;
        }
        return rc4Process(inputData.getBytes(), keydata);
    }

    public static String encryptAndEncode(String inputData, String keydata) {
        if (inputData == null || keydata == null) {
            return null;
        }
        byte[] resultBytes = encryptBytes(inputData, keydata);
        return stringToHex(bytesToString(resultBytes));
    }

    private static String bytesToString(byte[] inputData) {
        StringBuffer result = new StringBuffer(inputData.length);
        for (int i = 0; i < inputData.length; i++) {
            result.append((char) inputData[i]);
        }
        return result.toString();
    }

    // Standard RC4 key scheduling; returns null for an empty key.
    private static byte[] initKey(String keydata) {
        byte[] key = keydata.getBytes();
        byte[] bKeyState = new byte[256];
        for (int i = 0; i < bKeyState.length; i++) {
            bKeyState[i] = (byte) i;
        }
        if (key == null || key.length == 0) {
            return null;
        }
        int times = bKeyState.length;
        int i2 = 0;
        int u = 0;
        int i3 = 0;
        while (i2 < times) {
            // Masking with 255 reads key and state bytes as unsigned and keeps u within 0..255,
            // doing the mod 256 in one step.
            u = (u + (key[i3] & 255) + (bKeyState[i2] & 255)) & 255;
            int tmp = bKeyState[i2];
            bKeyState[i2] = bKeyState[u];
            bKeyState[u] = (byte) tmp;
            i3++;
            // i3 cycles through the key across the 256 steps, so a 3-byte key is read at positions
            // 0, 1, 2, 0, 1 and so on.
            i3 %= key.length;
            i2++;
        }
        return bKeyState;
    }

    private static String stringToHex(String origiString) {
        String result = "";
        for (int i = 0; i < origiString.length(); i++) {
            String tmp = Integer.toHexString(origiString.charAt(i) & 255);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            result = String.valueOf(result) + tmp;
        }
        return result;
    }

    private static byte[] rc4Process(byte[] bInputData, String keydata) {
        byte[] bKeyState = initKey(keydata);
        byte[] bRet = new byte[bInputData.length];
        int u = 0;
        int u2 = 0;
        int i = 0;
        while (i < bInputData.length) {
            // u2 and u play the roles of the RC4 i and j indices; masking with 255 performs their
            // mod 256.
            u2 = (u2 + 1) & 255;
            u = (u + (bKeyState[u2] & 255)) & 255;
            int iTmpValue = bKeyState[u2];
            bKeyState[u2] = bKeyState[u];
            bKeyState[u] = (byte) iTmpValue;
            int k = ((bKeyState[u2] & 255) + (bKeyState[u] & 255)) & 255;
            bRet[i] = (byte) (bInputData[i] ^ bKeyState[k]);
            i++;
        }
        return bRet;
    }
}
