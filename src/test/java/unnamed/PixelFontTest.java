/*
 * Writes font streams in memory with DataOutputStream, loads them into PixelFont and checks the
 * loaded flag, measured widths and the pixels drawn. Each draw uses a fresh 20 by 10 image from
 * the emulated device, read back as RGB values, so a white pixel means nothing was drawn there.
 * Both a well-formed stream and one cut short by a byte are covered.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class PixelFontTest {
    /**
     * Glyph colour written into the stream and expected in drawn pixels.
     */
    private static final int RED = 0xFF0000;

    @BeforeClass
    public static void startDevice() {
        // The emulated phone, with only its launcher, makes the images to draw on.
        Headless.main(new String[0]);
    }

    /**
     * Mode 1: 'A' (advance 3) is one column run 2 tall at cell offset 1, 'B' (advance 4) one row
     * run 4 wide at offset 0.
     */
    private static byte[] modeOneStream() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Mode byte, which selects run-drawn glyphs.
        out.writeByte(1);
        // Glyph count, followed by one char for each glyph.
        out.writeShort(2);
        out.writeChar('A');
        out.writeChar('B');
        out.writeShort(0);
        // 6 is the line height that vertical alignment uses below.
        out.writeShort(6);
        out.writeInt(RED);
        out.writeByte(3);
        out.writeByte(4);
        out.writeBoolean(false);
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(0x80 | 2);
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(4);
        return bytes.toByteArray();
    }

    /**
     * Load failures are not thrown; they show only as loaded being false.
     */
    private static PixelFont load(byte[] stream) {
        PixelFont font = new PixelFont();
        font.load(new ByteArrayInputStream(stream));
        return font;
    }

    /**
     * Pixels are row-major, at index y * 20 + x, and alpha is masked off so they compare as plain
     * RGB.
     */
    private static int[] draw(PixelFont font, String text, int x, int y, int align) {
        Image image = Image.createImage(20, 10);
        font.drawText(image.getGraphics(), text, x, y, align);
        int[] pixels = new int[200];
        image.getRGB(pixels, 0, 20, 0, 0, 20, 10);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }

    /**
     * True when no pixel differs from the white of a new image.
     */
    private static boolean blank(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0xFFFFFF) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void modeOneMeasuresAndDrawsRunsMovedByAlign() throws IOException {
        PixelFont font = load(modeOneStream());
        assertTrue(font.loaded);
        // A, space, B, then a character without a glyph and a newline.
        assertEquals(3 + 5 + 4 + 10, font.measureWidth("A B?\n"));

        int[] pixels = draw(font, "A", 2, 1, 0);
        // Drawn at (2, 1) with no alignment: A's column sits at x 2 + 1 = 3 on rows 1 and 2, and
        // row 3 stays white.
        assertEquals(RED, pixels[1 * 20 + 3]);
        assertEquals(RED, pixels[2 * 20 + 3]);
        assertEquals(0xFFFFFF, pixels[3 * 20 + 3]);

        // Centred on x 10 (width 7) and y 6 (line height 6): B's row starts at (7, 3).
        pixels = draw(font, "AB", 10, 6, 1 | 2);
        // The left edge is 10 - 7 / 2 = 7, so B starts after A's advance at 7 + 3 = 10 and ends at
        // 13; the top is 6 - 6 / 2 = 3.
        assertEquals(RED, pixels[3 * 20 + 10]);
        assertEquals(RED, pixels[3 * 20 + 13]);
        assertEquals(0xFFFFFF, pixels[3 * 20 + 14]);

        // Right and bottom: B ends at x 19 on row 10 - 6.
        pixels = draw(font, "B", 20, 10, 8 | 32);
        // Right alignment puts B's four pixels at 20 - 4 = 16 through 19, and bottom alignment
        // puts the top at 10 - 6 = 4.
        assertEquals(RED, pixels[4 * 20 + 16]);
        assertEquals(RED, pixels[4 * 20 + 19]);
    }

    @Test
    public void truncatedStreamDrawsNothing() throws IOException {
        byte[] stream = modeOneStream();
        // Everything but the final run byte.
        byte[] truncated = new byte[stream.length - 1];
        System.arraycopy(stream, 0, truncated, 0, truncated.length);
        PixelFont font = load(truncated);
        // A failed load leaves the font unusable, so drawing leaves the image blank.
        assertFalse(font.loaded);
        assertTrue(blank(draw(font, "A", 2, 1, 0)));
    }

    @Test
    public void modeZeroMeasuresWithThirdValueAndDrawsNothing() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Mode 0 glyphs are measured only.
        out.writeByte(0);
        out.writeShort(1);
        out.writeChar('A');
        out.writeShort(0);
        out.writeShort(6);
        // Flags: the third value is 16-bit, the first two signed bytes.
        out.writeByte(4);
        out.writeByte(1);
        out.writeByte(2);
        out.writeShort(9);
        PixelFont font = load(bytes.toByteArray());
        assertTrue(font.loaded);
        // Each A advances by its third value, 9, and the space by 5.
        assertEquals(9 + 5 + 9, font.measureWidth("A A"));
        assertTrue(blank(draw(font, "A", 2, 1, 0)));
    }
}
