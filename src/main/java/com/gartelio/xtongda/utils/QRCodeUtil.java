package com.gartelio.xtongda.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;

/**
 * 生成二维码（字节模式、M 级纠错、版本 1 到 6，最多 106 个字节）
 */
public final class QRCodeUtil {
    private static final int[] DATA_CODEWORDS = {16, 28, 44, 64, 86, 108};
    private static final int[] EC_PER_BLOCK = {10, 16, 26, 18, 24, 16};
    private static final int[] BLOCKS = {1, 1, 1, 2, 2, 4};

    private QRCodeUtil() {
    }

    /** The text as a bitmap (4 modules of white margin, scale pixels a module), or null when too long. */
    public static Bitmap createBitmap(String text, int scale) {
        boolean[][] m = encode(text);
        if (m == null) {
            return null;
        }
        int size = (m.length + 8) * scale;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int my = y / scale - 4, mx = x / scale - 4;
                boolean dark = my >= 0 && mx >= 0 && my < m.length && mx < m.length && m[my][mx];
                pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /** The modules [row][column] (true = dark), or null when the text does not fit version 6. */
    public static boolean[][] encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int v = 0;
        while (v < 6 && bytes.length + 2 > DATA_CODEWORDS[v]) {
            v++;
        }
        if (v == 6) {
            return null;
        }
        byte[] data = new byte[DATA_CODEWORDS[v]];
        int bit = 0;
        bit = put(data, bit, 0x4, 4);
        bit = put(data, bit, bytes.length, 8);
        for (byte b : bytes) {
            bit = put(data, bit, b & 0xFF, 8);
        }
        bit = Math.min(bit + 4, data.length * 8);
        for (int i = (bit + 7) / 8, pad = 0xEC; i < data.length; i++, pad ^= 0xEC ^ 0x11) {
            data[i] = (byte) pad;
        }
        byte[] codewords = interleave(data, BLOCKS[v], EC_PER_BLOCK[v]);

        int size = 21 + 4 * v;
        boolean[][] modules = new boolean[size][size];
        boolean[][] function = new boolean[size][size];
        drawFunctionPatterns(modules, function, v + 1);
        drawFormat(modules, function, 0);
        placeData(modules, function, codewords);

        int best = 0;
        long bestPenalty = Long.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            applyMask(modules, function, mask);
            drawFormat(modules, function, mask);
            long p = penalty(modules);
            if (p < bestPenalty) {
                bestPenalty = p;
                best = mask;
            }
            applyMask(modules, function, mask);
        }
        applyMask(modules, function, best);
        drawFormat(modules, function, best);
        return modules;
    }

    private static int put(byte[] data, int bit, int value, int length) {
        for (int i = length - 1; i >= 0; i--, bit++) {
            if (((value >>> i) & 1) != 0) {
                data[bit >>> 3] |= 0x80 >>> (bit & 7);
            }
        }
        return bit;
    }

    private static byte[] interleave(byte[] data, int blocks, int ecLength) {
        int perBlock = data.length / blocks;
        byte[] generator = generator(ecLength);
        byte[][] ec = new byte[blocks][];
        for (int b = 0; b < blocks; b++) {
            ec[b] = remainder(data, b * perBlock, perBlock, generator);
        }
        byte[] out = new byte[data.length + blocks * ecLength];
        int k = 0;
        for (int i = 0; i < perBlock; i++) {
            for (int b = 0; b < blocks; b++) {
                out[k++] = data[b * perBlock + i];
            }
        }
        for (int i = 0; i < ecLength; i++) {
            for (int b = 0; b < blocks; b++) {
                out[k++] = ec[b][i];
            }
        }
        return out;
    }

    /** Reed-Solomon generator of the given degree over GF(256) with polynomial 0x11D. */
    private static byte[] generator(int degree) {
        byte[] g = new byte[degree];
        g[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                g[j] = (byte) multiply(g[j] & 0xFF, root);
                if (j + 1 < degree) {
                    g[j] ^= g[j + 1];
                }
            }
            root = multiply(root, 0x02);
        }
        return g;
    }

    private static byte[] remainder(byte[] data, int from, int length, byte[] generator) {
        byte[] r = new byte[generator.length];
        for (int i = from; i < from + length; i++) {
            int factor = (data[i] ^ r[0]) & 0xFF;
            System.arraycopy(r, 1, r, 0, r.length - 1);
            r[r.length - 1] = 0;
            for (int j = 0; j < r.length; j++) {
                r[j] ^= (byte) multiply(generator[j] & 0xFF, factor);
            }
        }
        return r;
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static void set(boolean[][] modules, boolean[][] function, int row, int col, boolean dark) {
        modules[row][col] = dark;
        function[row][col] = true;
    }

    private static void drawFunctionPatterns(boolean[][] m, boolean[][] f, int version) {
        int size = m.length;
        for (int i = 0; i < size; i++) {
            set(m, f, 6, i, i % 2 == 0);
            set(m, f, i, 6, i % 2 == 0);
        }
        int[][] finders = {{3, 3}, {3, size - 4}, {size - 4, 3}};
        for (int[] c : finders) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int r = c[0] + dy, col = c[1] + dx;
                    int dist = Math.max(Math.abs(dx), Math.abs(dy));
                    if (r >= 0 && r < size && col >= 0 && col < size) {
                        set(m, f, r, col, dist != 2 && dist != 4);
                    }
                }
            }
        }
        if (version > 1) {
            int c = size - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(m, f, c + dy, c + dx, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }
    }

    /** Format information for level M and the mask, both copies, and the dark module. */
    private static void drawFormat(boolean[][] m, boolean[][] f, int mask) {
        int size = m.length;
        int rem = mask;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (mask << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            set(m, f, i, 8, bit(bits, i));
        }
        set(m, f, 7, 8, bit(bits, 6));
        set(m, f, 8, 8, bit(bits, 7));
        set(m, f, 8, 7, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(m, f, 8, 14 - i, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(m, f, 8, size - 1 - i, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(m, f, size - 15 + i, 8, bit(bits, i));
        }
        set(m, f, size - 8, 8, true);
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    private static void placeData(boolean[][] m, boolean[][] f, byte[] codewords) {
        int size = m.length;
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int col = right - j;
                    int row = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (!f[row][col] && i < codewords.length * 8) {
                        m[row][col] = bit(codewords[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
    }

    private static void applyMask(boolean[][] m, boolean[][] f, int mask) {
        for (int y = 0; y < m.length; y++) {
            for (int x = 0; x < m.length; x++) {
                boolean invert;
                switch (mask) {
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                    case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                    default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                }
                if (invert && !f[y][x]) {
                    m[y][x] = !m[y][x];
                }
            }
        }
    }

    /** Runs of five or more, 2x2 blocks and the dark share (the finder-like rule is left out). */
    private static long penalty(boolean[][] m) {
        int size = m.length;
        long p = 0;
        int dark = 0;
        for (int a = 0; a < size; a++) {
            int rowRun = 1, colRun = 1;
            for (int b = 1; b < size; b++) {
                rowRun = m[a][b] == m[a][b - 1] ? rowRun + 1 : 1;
                colRun = m[b][a] == m[b - 1][a] ? colRun + 1 : 1;
                p += rowRun == 5 ? 3 : rowRun > 5 ? 1 : 0;
                p += colRun == 5 ? 3 : colRun > 5 ? 1 : 0;
            }
        }
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                dark += m[y][x] ? 1 : 0;
                if (y > 0 && x > 0 && m[y][x] == m[y - 1][x] && m[y][x] == m[y][x - 1] && m[y][x] == m[y - 1][x - 1]) {
                    p += 3;
                }
            }
        }
        p += Math.abs(dark * 20 - size * size * 10) / (size * size) * 10;
        return p;
    }
}
