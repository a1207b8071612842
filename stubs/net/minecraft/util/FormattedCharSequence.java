// Stand-in for Minecraft's FormattedCharSequence: one laid-out line, a style for each character.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

public final class FormattedCharSequence {
    private final List<Integer> codePoints;
    private final List<Style> styles;

    public FormattedCharSequence(List<Integer> codePoints, List<Style> styles) {
        this.codePoints = List.copyOf(codePoints);
        this.styles = List.copyOf(styles);
    }

    /** Hands each character to the sink in order; returns false when the sink stopped the walk. */
    public boolean accept(Sink sink) {
        for (int i = 0; i < codePoints.size(); i++) {
            if (!sink.accept(i, styles.get(i), codePoints.get(i))) return false;
        }
        return true;
    }

    @FunctionalInterface
    public interface Sink {
        boolean accept(int index, Style style, int codePoint);
    }
}
