package cn.m4399.operate;

/**
 * Stream cipher implementation
 */
public class Rc4Cipher {

    /**
     * Encrypt and decrypt plaintext or ciphertext
     *
     * @param data The plaintext or ciphertext
     * @return The transformed ciphertext or plaintext
     */
    public static byte[] crypt(byte[] data) {
        // Each call builds a fresh state from the same fixed key, so one call both encrypts and
        // decrypts. The input array is changed in place and returned. Null input returns null.
        if (null != data) {

            Rc4State state =
                    Rc4Cipher.initKeyState(
                            "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
            if (null != state) {
                return Rc4Cipher.applyKeystream(data, state);
            }

        }
        return null;
    }

    /**
     * Keystream state used by encrypt or decrypt methods
     */
    private static class Rc4State {
        /**
         * Holds a permutation of 0..255 kept as ints, so indexing needs no sign handling.
         */
        public int[] sBox = new int[256]; // S box
        public int indexI; // Base keystream array index
        public int indexJ; // Working keystream array index
    }

    /**
     * Use key to generate keystream
     *
     * @param key The key
     * @return Keystream class
     */
    private static Rc4State initKeyState(String key) {
        int temp; // Temp value for keystream generating
        int tempIndexJ = 0; // Working temp index of keystream array

        if (null != key) {
            Rc4Cipher.Rc4State state = new Rc4Cipher.Rc4State(); // Keystream for the key

            // Reset keystream to the identity permutation
            for (int i = 0; i < 256; i++) {
                state.sBox[i] = i;
            }

            state.indexI = 0;
            state.indexJ = 0;

            // Init keystream
            int i = 0;
            int j = 0;

            // Key scheduling. j walks the key cyclically, and every slot is swapped with the slot
            // the running sum selects.
            while (i < 256) {
                try {
                    tempIndexJ =
                            (key.charAt(j) + state.sBox[i] + tempIndexJ) % 256;
                    temp = state.sBox[i];
                    state.sBox[i] = state.sBox[tempIndexJ];
                    state.sBox[tempIndexJ] = temp;
                    i++;
                    j++;
                    j %= key.length();
                } catch (Exception e) {
                    // Any failure makes crypt return null instead of throwing.
                    return null;
                }
            }

            return state;
        }

        return null;
    }

    /**
     * Use keystream to crypt data
     *
     * @param data  The data be encrypted, accept ciphertext too
     * @param state The {@link Rc4Cipher.Rc4State} keystream for encrypt data
     * @return The transformed data, or null
     */
    private static byte[] applyKeystream(byte[] data, Rc4Cipher.Rc4State state) {
        if (null != data && null != state) {
            int temp; // Temp value for encrypt plaintext when it's not null

            // Working address of temp value
            int workingAddress;
            int j = state.indexJ;
            int i = state.indexI;

            // Per byte, i advances by one and j adds the new slot, both mod 256, then the two
            // slots are swapped.
            for (int k = 0; k < data.length; k++) {
                // Encrypt
                i++;
                i %= 256;
                j = (state.sBox[i] + j) % 256;

                // Exchange i and j
                temp = state.sBox[i];
                state.sBox[i] = state.sBox[j];
                state.sBox[j] = temp;

                // Encrypt value
                workingAddress = (state.sBox[i] + state.sBox[j]) % 256;
                // The operation is XOR, so applying the same keystream twice restores the input.
                data[k] = (byte) (data[k] ^ state.sBox[workingAddress]);
            }

            // The position is saved so a further call on this state would continue the stream.
            // crypt discards the state after one call.
            state.indexI = i;
            state.indexJ = j;

            return data;
        }

        return null;
    }
}
