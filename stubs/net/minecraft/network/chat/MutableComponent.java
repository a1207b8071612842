// Stand-in for Minecraft's MutableComponent: literal text, its style and the children appended to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String text;
    private final List<Component> children = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component child) {
        children.add(child);
        return this;
    }

    /** The renderer passes colours only. */
    public MutableComponent withStyle(ChatFormatting color) {
        // A format code such as BOLD has no colour in this stub, so this throws. Minecraft's
        // withStyle applies it as formatting instead.
        return withStyle(Style.EMPTY.withColor(color));
    }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    @Override
    public void collect(Style parentStyle, List<Integer> codePoints, List<Style> styles) {
        Style resolved = style.applyTo(parentStyle);
        text.codePoints().forEach(codePoint -> {
            codePoints.add(codePoint);
            styles.add(resolved);
        });
        for (Component child : children) {
            child.collect(resolved, codePoints, styles);
        }
    }
}
