// Stand-in for Minecraft's Font: a plain font in which every character has one fixed advance.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(FormattedCharSequence line) {
        int[] count = {0};
        line.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * CHAR_WIDTH;
    }

    /**
     * Ends a line at every '\n', which is not kept. A line that would pass maxWidth wraps at its
     * last space, which is dropped, or, where there is none, before the character that overflows;
     * a line always keeps at least one character.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Integer> codePoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.collect(Style.EMPTY, codePoints, styles);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int lineStart = 0;
        for (int i = 0; i < codePoints.size(); i++) {
            if (codePoints.get(i) == '\n') {
                lines.add(line(codePoints, styles, lineStart, i));
                lineStart = i + 1;
            } else if (i > lineStart && (i - lineStart + 1) * CHAR_WIDTH > maxWidth) {
                int space = i;
                while (space > lineStart && codePoints.get(space) != ' ') space--;
                int end = space > lineStart ? space : i;
                lines.add(line(codePoints, styles, lineStart, end));
                lineStart = space > lineStart ? space + 1 : i;
            }
        }
        lines.add(line(codePoints, styles, lineStart, codePoints.size()));
        return lines;
    }

    private static FormattedCharSequence line(List<Integer> codePoints, List<Style> styles, int start, int end) {
        return new FormattedCharSequence(codePoints.subList(start, end), styles.subList(start, end));
    }
}
