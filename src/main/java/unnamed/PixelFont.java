/*
 * Loads a bitmap font from a binary stream, then draws or measures strings with it. load reads a
 * character table followed by either three values per character (mode 0) or a colour plus one
 * advance and a list of pixel runs per character (mode 1). loaded is set only if the read
 * completes. drawText and measureWidth both find glyph indices through findGlyph's binary search,
 * and only mode 1 fonts are drawn.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class PixelFont {
    public int charCount;
    public char[] charTable;
    public short[] advances;
    public int lineHeight;
    public int ascent;
    private int spaceWidth = 5;
    public char newline = '\n';
    /**
     * Read from the stream. It selects the layout of advances and whether drawText draws at all.
     */
    public int mode;
    /**
     * Holds each glyph's runs as pairs of a cell offset and a packed length byte.
     */
    public short[][] pixelRuns;
    public int color;
    public boolean loaded;
    /**
     * -1 turns the outline pass off. Any other value draws a one-pixel border and makes
     * measureWidth add 2 per glyph.
     */
    private int outlineColor = -1;

    public final void load(InputStream stream) {
        try {
            DataInputStream data = new DataInputStream(stream);

            mode = data.readUnsignedByte();

            // findGlyph needs this table sorted ascending with at least one entry.
            charCount = data.readShort();
            charTable = new char[charCount];
            for (int i = 0; i < charCount; i++) {
                charTable[i] = data.readChar();
            }

            // Read only to skip it.
            data.readShort();
            lineHeight = data.readShort();

            if (mode == 0) {
                // Bits 1, 2 and 4 choose a signed short instead of a signed byte for the first,
                // second and third value of each triple.
                byte flags = data.readByte();
                advances = new short[3 * charCount];
                for (int i = 0; i < advances.length; i += 3) {
                    if ((flags & 1) != 0) {
                        advances[i] = data.readShort();
                    } else {
                        advances[i] = data.readByte();
                    }

                    if ((flags & 2) != 0) {
                        advances[i + 1] = data.readShort();
                    } else {
                        advances[i + 1] = data.readByte();
                    }

                    if ((flags & 4) != 0) {
                        advances[i + 2] = data.readShort();
                    } else {
                        advances[i + 2] = data.readByte();
                    }
                }
            } else if (mode == 1) {
                this.color = data.readInt();

                advances = new short[charCount];
                for (int i = 0; i < charCount; i++) {
                    advances[i] = (short)data.readUnsignedByte();
                }

                pixelRuns = new short[charCount][];

                // Chooses short or unsigned byte for each run count and offset. The packed length
                // is always one unsigned byte.
                boolean wideOffsets = data.readBoolean();
                for (int i = 0; i < charCount; i++) {
                    int runCount = wideOffsets ? data.readShort() : data.readUnsignedByte();
                    // Each run takes two slots, so 3 runs give a 6-element array.
                    pixelRuns[i] = new short[runCount << 1];

                    for (int run = 0; run < runCount; run++) {
                        if (wideOffsets) {
                            pixelRuns[i][run << 1] = data.readShort();
                        } else {
                            pixelRuns[i][run << 1] = (short)data.readUnsignedByte();
                        }

                        pixelRuns[i][(run << 1) + 1] = (short)data.readUnsignedByte();
                    }
                }
            }
            // A read error skips this line and leaves loaded false, even if some arrays are
            // already filled.
            this.loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int findGlyph(char ch) {
        // Characters outside the first and last table entries are rejected without a search.
        if (ch >= charTable[0] && ch <= charTable[charCount - 1]) {
            int left = 0;
            int right = charCount;

            while (true) {
                int mid = left + (right - left) / 2;
                char c;
                if ((c = charTable[mid]) == ch) {
                    return mid;
                }

                // Bounds move to mid rather than past it, so the search ends when mid meets a
                // bound. Example: table A, C, E and ch D. mid 1 (C) sets left to 1, mid 2 (E) sets
                // right to 2, and mid 1 then equals left, giving -1.
                if (left == right || mid == left || mid == right) {
                    return -1;
                }

                if (ch > c) {
                    left = mid;
                } else {
                    right = mid;
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Align bits: HCENTER takes priority over RIGHT, and VCENTER over BOTTOM. Example: width 40
     * with HCENTER shifts x left by 20.
     */
    public final void drawText(Graphics gfx, String str, int x, int y, int align) {
        if (mode != 0 && loaded && str != null) {
            int width = measureWidth(str);

            if ((align & Graphics.HCENTER) != 0) {
                x -= width >> 1;
            } else if ((align & Graphics.RIGHT) != 0) {
                x -= width;
            }

            if ((align & Graphics.VCENTER) != 0) {
                y -= lineHeight >> 1;
            } else if ((align & Graphics.BOTTOM) != 0) {
                y -= lineHeight;
            }

            // After alignment, x and y are the string's top-left corner.
            int penX = x;

            if (gfx != null && mode != 0 && loaded && str != null) {
                for (int i = 0; i < str.length(); i++) {
                    char ch;
                    // A space moves the pen by spaceWidth. A character with no glyph is skipped
                    // without moving the pen.
                    if ((ch = str.charAt(i)) == ' ') {
                        penX += spaceWidth;
                    } else {
                        int glyph;
                        if ((glyph = findGlyph(ch)) != -1 && mode != 0) {
                            if (mode == 1) {
                                gfx.setColor(color);
                                int runLength = pixelRuns[glyph].length;
                                short advance = advances[glyph];

                                // Each run: cell offset (row-major by advance), then length in low 7 bits and direction in bit 7
                                if (outlineColor != -1) {
                                    int k;
                                    int dx;
                                    int dy;
                                    short packed;
                                    for (k = 0; k < runLength; k += 2) {
                                        // Example: advance 8 with offset 19 gives dx 3 and dy 2,
                                        // and length byte 0x85 gives len 5 with bit 7 set.
                                        dx = (packed = pixelRuns[glyph][k]) % advance;
                                        dy = packed / advance;
                                        int len = (packed = pixelRuns[glyph][k + 1]) & 127;
                                        boolean horizontal = (packed >> 7 & 1) != 0;

                                        gfx.setColor(outlineColor);
                                        if (horizontal) {
                                            // Each outline rectangle is the run grown by one pixel
                                            // on every side. All of them are drawn before the main
                                            // pass, which paints over them.
                                            gfx.fillRect(penX + dx - 1, y + dy - 1, 3, len + 2);
                                        } else {
                                            gfx.fillRect(penX + dx - 1, y + dy - 1, len + 2, 3);
                                        }

                                        gfx.setColor(color);
                                    }
                                }

                                for (int k = 0; k < runLength; k += 2) {
                                    short packed;
                                    int dx = (packed = pixelRuns[glyph][k]) % advance;
                                    int dy = packed / advance;

                                    int len = (packed = pixelRuns[glyph][k + 1]) & 127;
                                    boolean horizontal = (packed >> 7 & 1) != 0;
                                    // With bit 7 set the run is a column len pixels tall,
                                    // otherwise a row len pixels wide.
                                    if (horizontal) {
                                        gfx.fillRect(penX + dx, y + dy, 1, len);
                                    } else {
                                        gfx.fillRect(penX + dx, y + dy, len, 1);
                                    }
                                }

                                penX += advance;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * str must not be null. Unknown carriage returns and newlines add nothing, and other unknown
     * characters add twice spaceWidth, which is 10 pixels.
     */
    public final int measureWidth(String str) {
        int width = 0;

        for (int i = 0; i < str.length(); i++) {
            char ch;
            if ((ch = str.charAt(i)) == ' ') {
                width += spaceWidth;
            } else {
                int glyph;
                if ((glyph = findGlyph(ch)) == -1) {
                    if (ch == '\r' || ch == '\n') {
                        continue;
                    }

                    width += spaceWidth << 1;
                } else {
                    // Mode 0 uses the third value of the glyph's triple, and mode 1 uses its
                    // single advance byte.
                    int advance = mode == 0 ? advances[glyph * 3 + 2] : advances[glyph];
                    width += advance + (outlineColor == -1 ? 0 : 2);
                }
            }
        }

        return width;
    }
}
