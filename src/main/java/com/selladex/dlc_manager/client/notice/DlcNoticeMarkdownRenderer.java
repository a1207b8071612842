/*
 * Turns Markdown notice text into wrapped Minecraft text lines, and tells a caller how tall and
 * how scaled each wrapped line should be drawn. wrapMarkdown parses the text with a CommonMark
 * parser that has strikethrough enabled. It walks the block tree through appendBlock and
 * appendListItem, renders inline nodes through renderInline, and splits the resulting component
 * with the font. Plain text runs also honor "++" underline toggles and legacy § or & formatting
 * codes. Headings and thematic breaks are tagged through the style's insertion string, which stays
 * on the wrapped lines. This lets isHrLine, getHeadingScale and getLineHeight recognize those
 * lines from the wrapped sequences alone.
 */
package com.selladex.dlc_manager.client.notice;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;

public final class DlcNoticeMarkdownRenderer {
    /**
     * Insertion prefix that tags heading text; the heading level is appended as digits, e.g.
     * "__dlc_heading__:2", and read back by extractHeadingLevel.
     */
    private static final String HEADING_MARKER = "__dlc_heading__:";
    /**
     * Insertion value that marks the single-space placeholder emitted for a thematic break,
     * detected later by isHrLine.
     */
    private static final String HR_MARKER = "__dlc_hr__";

    /**
     * Built once and shared; the GFM strikethrough extension makes ~~text~~ produce Strikethrough
     * nodes, which renderInline handles.
     */
    private static final Parser MARKDOWN_PARSER = Parser.builder()
            .extensions(List.of(StrikethroughExtension.create()))
            .build();

    private DlcNoticeMarkdownRenderer() {
    }

    /**
     * Returns an empty list for a null font or null/blank text; otherwise wraps the rendered
     * component, with maxWidth clamped to at least 1 so zero or negative widths still give a valid
     * split width.
     */
    public static List<FormattedCharSequence> wrapMarkdown(Font font, String text, int maxWidth) {
        if (font == null || text == null || text.isBlank()) return List.of();
        Component component = renderMarkdown(text);
        return font.split(component, Math.max(1, maxWidth));
    }

    /**
     * Stops at the first character whose style insertion equals HR_MARKER; the one-element array
     * lets the lambda report the result.
     */
    public static boolean isHrLine(FormattedCharSequence line) {
        if (line == null) return false;
        boolean[] hr = {false};
        line.accept((index, style, codePoint) -> {
            if (style != null && HR_MARKER.equals(style.getInsertion())) {
                hr[0] = true;
                return false;
            }
            return true;
        });
        return hr[0];
    }

    public static float getHeadingScale(Font font, FormattedCharSequence line, int markdownWidth) {
        if (font == null || line == null) return 1.0f;
        int headingLevel = extractHeadingLevel(line);
        if (headingLevel <= 0) return 1.0f;
        float desired = headingScaleForLevel(headingLevel);
        int lineWidth = font.width(line);
        if (lineWidth <= 0 || markdownWidth <= 0) return desired;
        float widthLimited = (float) markdownWidth / lineWidth;
        return Math.min(desired, widthLimited);
    }

    /**
     * Adds the scale's extra fraction of lineStep, rounded: lineStep 9 at scale 1.25 gives 9 +
     * round(2.25) = 11; lines at scale 1.0 keep lineStep.
     */
    public static int getLineHeight(Font font, FormattedCharSequence line, int lineStep, int markdownWidth) {
        float scale = getHeadingScale(font, line, markdownWidth);
        return lineStep + Math.round(lineStep * (scale - 1.0f));
    }

    /**
     * A newline goes before every top-level block except the first, so blocks are separated
     * without a trailing blank line.
     */
    private static Component renderMarkdown(String text) {
        Node doc = MARKDOWN_PARSER.parse(text);
        MutableComponent root = Component.literal("");
        boolean first = true;
        Node child = doc.getFirstChild();
        while (child != null) {
            if (!first) {
                root.append(Component.literal("\n"));
            }
            appendBlock(root, child);
            first = false;
            child = child.getNext();
        }
        return root;
    }

    /**
     * Dispatches one block: heading text is bold and tagged with its level, quotes get a gray "> "
     * prefix, thematic breaks become a tagged space, and list items get bullet or number prefixes
     * joined by newlines.
     */
    private static void appendBlock(MutableComponent root, Node node) {
        if (node instanceof Paragraph) {
            root.append(renderInlineChildren(node, Style.EMPTY));
            return;
        }
        if (node instanceof Heading) {
            Heading heading = (Heading) node;
            Style style = Style.EMPTY.withBold(true).withInsertion(HEADING_MARKER + heading.getLevel());
            root.append(renderInlineChildren(heading, style));
            return;
        }
        if (node instanceof BlockQuote) {
            root.append(Component.literal("> ").withStyle(ChatFormatting.GRAY));
            // The quote's child blocks go through renderInline, where a Paragraph falls through to
            // rendering its inline children.
            root.append(renderInlineChildren(node, Style.EMPTY));
            return;
        }
        if (node instanceof ThematicBreak) {
            // The space carries HR_MARKER so isHrLine can still recognize this line after
            // font.split.
            root.append(Component.literal(" ").withStyle(Style.EMPTY.withInsertion(HR_MARKER).withColor(ChatFormatting.DARK_GRAY)));
            return;
        }
        if (node instanceof BulletList) {
            Node item = node.getFirstChild();
            boolean first = true;
            while (item != null) {
                // Children that are not ListItem are skipped and do not affect the newline
                // separators.
                if (item instanceof ListItem) {
                    if (!first) root.append(Component.literal("\n"));
                    root.append(Component.literal("\u2022 "));
                    appendListItem(root, item);
                    first = false;
                }
                item = item.getNext();
            }
            return;
        }
        if (node instanceof OrderedList) {
            OrderedList ordered = (OrderedList) node;
            // Numbering starts from the list's own start number, so a list written as 3. and 4.
            // shows 3. and 4.
            int index = ordered.getStartNumber();
            Node item = node.getFirstChild();
            boolean first = true;
            while (item != null) {
                if (item instanceof ListItem) {
                    if (!first) root.append(Component.literal("\n"));
                    root.append(Component.literal(index + ". "));
                    appendListItem(root, item);
                    index++;
                    first = false;
                }
                item = item.getNext();
            }
            return;
        }
        // Any other block type goes through renderInline with no added style.
        root.append(renderInline(node, Style.EMPTY));
    }

    /**
     * Each child block of an item starts on its own line; paragraphs render inline directly, while
     * nested lists and other blocks recurse through appendBlock.
     */
    private static void appendListItem(MutableComponent root, Node item) {
        Node child = item.getFirstChild();
        boolean first = true;
        while (child != null) {
            if (!first) root.append(Component.literal("\n"));
            if (child instanceof Paragraph) {
                root.append(renderInlineChildren(child, Style.EMPTY));
            } else {
                appendBlock(root, child);
            }
            first = false;
            child = child.getNext();
        }
    }

    /**
     * Each child is rendered with the same inherited style and concatenated; a parent with no
     * children yields an empty literal.
     */
    private static MutableComponent renderInlineChildren(Node parent, Style style) {
        MutableComponent result = Component.literal("");
        Node child = parent.getFirstChild();
        while (child != null) {
            result.append(renderInline(child, style));
            child = child.getNext();
        }
        return result;
    }

    /**
     * Emphasis-type nodes add their flag onto the inherited style, so formatting nests: bold text
     * inside a link stays underlined and colored.
     */
    private static Component renderInline(Node node, Style style) {
        if (node instanceof Text) {
            return renderTextWithFormatting(((Text) node).getLiteral(), style);
        }
        if (node instanceof Emphasis) {
            return renderInlineChildren(node, style.withItalic(true));
        }
        if (node instanceof StrongEmphasis) {
            return renderInlineChildren(node, style.withBold(true));
        }
        if (node instanceof Strikethrough) {
            return renderInlineChildren(node, style.withStrikethrough(true));
        }
        if (node instanceof Link) {
            Link link = (Link) node;
            // Link text keeps the inherited style, adds underline and an RGB color, and opens the
            // destination URL when clicked.
            Style linkStyle = style.withUnderlined(true).withColor(0x4EA1FF)
                    .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, link.getDestination()));
            return renderInlineChildren(link, linkStyle);
        }
        if (node instanceof Code) {
            Code code = (Code) node;
            // Inline code turns italics off even inside emphasis, and shows its literal as-is,
            // without ++ or legacy-code processing.
            Style codeStyle = style.withColor(ChatFormatting.GRAY).withItalic(false);
            return Component.literal(code.getLiteral()).withStyle(codeStyle);
        }
        // Code and HTML blocks keep their text as a literal with no child nodes; it is shown as
        // code, without the block's closing newline.
        if (node instanceof FencedCodeBlock || node instanceof IndentedCodeBlock || node instanceof HtmlBlock) {
            String literal = node instanceof FencedCodeBlock ? ((FencedCodeBlock) node).getLiteral()
                    : node instanceof IndentedCodeBlock ? ((IndentedCodeBlock) node).getLiteral()
                    : ((HtmlBlock) node).getLiteral();
            // Only one trailing newline is removed; any further blank lines in the block are kept.
            if (literal.endsWith("\n")) literal = literal.substring(0, literal.length() - 1);
            return Component.literal(literal).withStyle(style.withColor(ChatFormatting.GRAY).withItalic(false));
        }
        // Soft and hard breaks both become a real newline, so line breaks inside a paragraph
        // survive into the wrapped output.
        if (node instanceof SoftLineBreak || node instanceof HardLineBreak) {
            return Component.literal("\n").withStyle(style);
        }
        // Any other inline node, and Paragraph nodes reaching here, render as their children.
        return renderInlineChildren(node, style);
    }

    /**
     * Each "++" flips underline for the text after it, and the markers themselves are dropped:
     * "a++b++c" renders a plain, b underlined and c plain. An unmatched "++" underlines the rest.
     */
    private static Component renderTextWithFormatting(String text, Style baseStyle) {
        if (text == null || text.isEmpty()) return Component.empty();

        String marker = "++";
        int idx = text.indexOf(marker);
        if (idx < 0) {
            return renderLegacyCodes(text, baseStyle, false);
        }

        MutableComponent out = Component.literal("");
        int last = 0;
        boolean underline = false;

        while (idx >= 0) {
            String segment = text.substring(last, idx);
            if (!segment.isEmpty()) {
                out.append(renderLegacyCodes(segment, baseStyle, underline));
            }
            underline = !underline;
            last = idx + marker.length();
            idx = text.indexOf(marker, last);
        }

        String tail = text.substring(last);
        if (!tail.isEmpty()) {
            out.append(renderLegacyCodes(tail, baseStyle, underline));
        }
        return out;
    }

    private static Component renderLegacyCodes(String text, Style baseStyle, boolean underline) {
        MutableComponent out = Component.literal("");
        StringBuilder buffer = new StringBuilder();
        ChatFormatting currentColor = null;
        boolean bold = false;
        boolean italic = false;
        boolean styleUnderline = false;
        boolean strike = false;
        boolean obfuscated = false;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c == '\u00A7' || c == '&') && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(i + 1));
                ChatFormatting format = ChatFormatting.getByCode(code);
                if (format != null) {
                    if (buffer.length() > 0) {
                        out.append(Component.literal(buffer.toString())
                                .withStyle(buildStyle(baseStyle, underline, currentColor, bold, italic, styleUnderline, strike, obfuscated)));
                        buffer.setLength(0);
                    }

                    if (format == ChatFormatting.RESET) {
                        currentColor = null;
                        bold = false;
                        italic = false;
                        styleUnderline = false;
                        strike = false;
                        obfuscated = false;
                    } else if (format.isColor()) {
                        currentColor = format;
                        bold = false;
                        italic = false;
                        styleUnderline = false;
                        strike = false;
                        obfuscated = false;
                    } else if (format == ChatFormatting.BOLD) {
                        bold = true;
                    } else if (format == ChatFormatting.ITALIC) {
                        italic = true;
                    } else if (format == ChatFormatting.UNDERLINE) {
                        styleUnderline = true;
                    } else if (format == ChatFormatting.STRIKETHROUGH) {
                        strike = true;
                    } else if (format == ChatFormatting.OBFUSCATED) {
                        obfuscated = true;
                    }

                    // Skips the code character as well as the § or &.
                    i++;
                    continue;
                }
            }
            buffer.append(c);
        }

        if (buffer.length() > 0) {
            out.append(Component.literal(buffer.toString())
                    .withStyle(buildStyle(baseStyle, underline, currentColor, bold, italic, styleUnderline, strike, obfuscated)));
        }
        return out;
    }

    /**
     * Layers only the flags that are set onto the inherited style; false flags leave the base
     * untouched, so they never switch off Markdown formatting such as a heading's bold.
     */
    private static Style buildStyle(Style baseStyle, boolean underline, ChatFormatting color, boolean bold,
                                    boolean italic, boolean styleUnderline, boolean strike, boolean obfuscated) {
        Style style = baseStyle;
        if (underline) style = style.withUnderlined(true);
        if (color != null) style = style.withColor(color);
        if (bold) style = style.withBold(true);
        if (italic) style = style.withItalic(true);
        if (styleUnderline) style = style.withUnderlined(true);
        if (strike) style = style.withStrikethrough(true);
        if (obfuscated) style = style.withObfuscated(true);
        return style;
    }

    /**
     * Reads the level from the first character tagged with HEADING_MARKER; a non-numeric suffix
     * counts as level 1, and an untagged line gives 0.
     */
    private static int extractHeadingLevel(FormattedCharSequence line) {
        int[] level = {0};
        line.accept((index, style, codePoint) -> {
            if (style != null) {
                String insertion = style.getInsertion();
                if (insertion != null && insertion.startsWith(HEADING_MARKER)) {
                    String raw = insertion.substring(HEADING_MARKER.length());
                    try {
                        level[0] = Integer.parseInt(raw);
                    } catch (NumberFormatException ignored) {
                        level[0] = 1;
                    }
                    return false;
                }
            }
            return true;
        });
        return level[0];
    }

    /**
     * Levels 4 and above, and any other value, draw at normal size.
     */
    private static float headingScaleForLevel(int level) {
        switch (level) {
            case 1:
                return 1.25f;
            case 2:
                return 1.15f;
            case 3:
                return 1.08f;
            default:
                return 1.0f;
        }
    }
}
