// Stand-in for Minecraft's Component: a piece of styled text with the children appended to it.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /**
     * Adds each character of this component and then of its children, in order, with the style it
     * is drawn in: every component's own style laid over the one it inherits.
     */
    void collect(Style parentStyle, List<Integer> codePoints, List<Style> styles);
}
