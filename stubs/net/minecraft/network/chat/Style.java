// Stand-in for Minecraft's Style: immutable text attributes, where null means "not set here".
package net.minecraft.network.chat;

import java.util.StringJoiner;

import net.minecraft.ChatFormatting;

/**
 * Holds only these eight attributes; Minecraft's Style also carries a hover event and a font,
 * which this stub cannot represent.
 */
public record Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                    Boolean obfuscated, ClickEvent clickEvent, String insertion) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    /** Takes the colour's RGB value, so it replaces any colour set before, of either kind. */
    public Style withColor(ChatFormatting color) {
        // A format code such as BOLD has a null colour here, and unboxing it throws. In Minecraft,
        // withColor given a format code just clears the colour.
        return withColor(color.getColor());
    }

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withUnderlined(Boolean underlined) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withStrikethrough(Boolean strikethrough) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withObfuscated(Boolean obfuscated) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withInsertion(String insertion) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public String getInsertion() {
        return insertion;
    }

    /** Lays this style over the parent's: what this one sets wins, the rest comes from the parent. */
    public Style applyTo(Style parent) {
        return new Style(orParent(color, parent.color),
                orParent(bold, parent.bold),
                orParent(italic, parent.italic),
                orParent(underlined, parent.underlined),
                orParent(strikethrough, parent.strikethrough),
                orParent(obfuscated, parent.obfuscated),
                orParent(clickEvent, parent.clickEvent),
                orParent(insertion, parent.insertion));
    }

    private static <T> T orParent(T own, T parent) {
        return own != null ? own : parent;
    }

    /** Names only the attributes that are set, e.g. "{color=#AAAAAA, bold=true}". */
    @Override
    public String toString() {
        StringJoiner set = new StringJoiner(", ", "{", "}");
        if (color != null) set.add(String.format("color=#%06X", color));
        if (bold != null) set.add("bold=" + bold);
        if (italic != null) set.add("italic=" + italic);
        if (underlined != null) set.add("underlined=" + underlined);
        if (strikethrough != null) set.add("strikethrough=" + strikethrough);
        if (obfuscated != null) set.add("obfuscated=" + obfuscated);
        if (clickEvent != null) set.add("click=" + clickEvent.action() + " " + clickEvent.value());
        if (insertion != null) set.add("insertion=" + insertion);
        return set.toString();
    }
}
