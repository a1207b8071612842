package com.selladex.dlc_manager.client.notice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import architectury_inject_DLCManagerArchitectury1211_common_a2bf1e5cc7f94da4ab1315bfc91c4d70_b1815e9a64a2e4e86decf9c001c5a9824d4fc4805071d1d2988852b07869f766common363devjar.PlatformMethods;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.junit.jupiter.api.Test;

class DlcNoticeMarkdownRendererTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Font; the stub holds no
     * state in any case.
     */
    private final Font font = new Font();

    private List<FormattedCharSequence> wrap(String markdown, int width) {
        return DlcNoticeMarkdownRenderer.wrapMarkdown(font, markdown, width);
    }

    private static String text(FormattedCharSequence line) {
        StringBuilder text = new StringBuilder();
        line.accept((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }

    private static List<String> texts(List<FormattedCharSequence> lines) {
        List<String> texts = new ArrayList<>();
        lines.forEach(line -> texts.add(text(line)));
        return texts;
    }

    /** The style of the first occurrence of the character in the line. */
    private static Style styleOf(FormattedCharSequence line, char wanted) {
        // A one-element array lets the lambda store its result; it stays null when the character
        // is absent, so the assertion would then compare against null.
        Style[] found = {null};
        line.accept((index, style, codePoint) -> {
            if (codePoint != wanted) return true;
            found[0] = style;
            // Returning false stops the walk, so only the first occurrence counts.
            return false;
        });
        return found[0];
    }

    @Test
    void wrapMarkdownRendersEveryBlockAndInlineKind() {
        // A width of 600 is 100 characters, so no line here wraps, and each block gives one line.
        List<FormattedCharSequence> lines = wrap("# T\n\nB **b** *i* ~~s~~ [l](https://x.test) `c`\n\n> q\n\n---\n\n"
                + "- a\n\n3. x\n4. y", 600);

        // The rule comes back as a single space and the bullet as U+2022. The ordered list keeps
        // its starting number 3.
        assertEquals(List.of("T", "B b i s l c", "> q", " ", "\u2022 a", "3. x", "4. y"), texts(lines));
        FormattedCharSequence paragraph = lines.get(1);
        assertEquals(Style.EMPTY.withBold(true), styleOf(paragraph, 'b'));
        assertEquals(Style.EMPTY.withItalic(true), styleOf(paragraph, 'i'));
        assertEquals(Style.EMPTY.withStrikethrough(true), styleOf(paragraph, 's'));
        assertEquals(Style.EMPTY.withUnderlined(true).withColor(0x4EA1FF)
                .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://x.test")), styleOf(paragraph, 'l'));
        // Inline code sets italic to false explicitly rather than leaving it unset.
        assertEquals(Style.EMPTY.withColor(ChatFormatting.GRAY).withItalic(false), styleOf(paragraph, 'c'));

        // Covers a fenced block, an indented block, raw HTML kept as literal text, and fences
        // nested in a quote and in a list item.
        List<FormattedCharSequence> blocks = wrap("```\nf\n```\n\n    i\n\n<p>h</p>\n\n> ```\n> q\n> ```\n\n- ```\n  l\n  ```", 600);
        assertEquals(List.of("f", "i", "<p>h</p>", "> q", "\u2022 l"), texts(blocks));
        assertEquals(Style.EMPTY.withColor(ChatFormatting.GRAY).withItalic(false), styleOf(blocks.get(0), 'f'));
    }

    @Test
    void wrapMarkdownWrapsLongParagraphsAndGivesNothingForNoInput() {
        // 7 * 6 = 42 pixels holds exactly seven characters, so "aaa bbb" fills the first line and
        // "ccc" moves to the second.
        assertEquals(List.of("aaa bbb", "ccc"), texts(wrap("aaa bbb ccc", 7 * Font.CHAR_WIDTH)));
        // Whitespace-only markdown, null markdown and a null font all yield an empty list rather
        // than throwing.
        assertEquals(List.of(), wrap(" \n ", 100));
        assertEquals(List.of(), wrap(null, 100));
        assertEquals(List.of(), DlcNoticeMarkdownRenderer.wrapMarkdown(null, "a", 100));
    }

    @Test
    void isHrLineMarksOnlyTheRule() {
        List<FormattedCharSequence> lines = wrap("a\n\n---\n\nb", 100);
        // The blank lines between blocks add no lines of their own: three blocks give three
        // results.
        assertEquals(List.of(false, true, false), lines.stream().map(DlcNoticeMarkdownRenderer::isHrLine).toList());
    }

    @Test
    void getHeadingScaleFollowsTheLevelWithinTheWidth() {
        List<FormattedCharSequence> lines = wrap("# a\n## b\n### c\n#### d\n\nplain", 600);
        List<Float> scales = lines.stream().map(line -> DlcNoticeMarkdownRenderer.getHeadingScale(font, line, 600)).toList();
        // Levels one to three scale up; level four and plain text stay at 1.0.
        assertEquals(List.of(1.25f, 1.15f, 1.08f, 1.0f, 1.0f), scales);

        FormattedCharSequence title = wrap("# Title", 600).get(0);
        // "Title" is 5 * 6 = 30 pixels wide, and 30 * 1.25 = 37.5 would overflow 24. So the scale
        // drops to 24 / 30 = 0.8, below 1.
        assertEquals(24f / 30f, DlcNoticeMarkdownRenderer.getHeadingScale(font, title, 24));

        // At 18 pixels (three characters) the heading wraps into two lines, and the second line
        // still keeps the level-one scale.
        List<FormattedCharSequence> wrapped = wrap("# aaa bbb", 3 * Font.CHAR_WIDTH);
        assertEquals(2, wrapped.size());
        wrapped.forEach(line -> assertEquals(1.25f, DlcNoticeMarkdownRenderer.getHeadingScale(font, line, 600)));
    }

    @Test
    void getLineHeightGrowsForHeadingsOnly() {
        List<FormattedCharSequence> lines = wrap("# a\n\nb", 600);
        // With a step of 9, a level-one heading gives 9 * 1.25 = 11.25, which comes out as 11;
        // plain text keeps 9.
        assertEquals(11, DlcNoticeMarkdownRenderer.getLineHeight(font, lines.get(0), 9, 600));
        assertEquals(9, DlcNoticeMarkdownRenderer.getLineHeight(font, lines.get(1), 9, 600));
    }

    @Test
    void legacyCodesColourAndResetTheTextAfterThem() {
        // &c makes "a" red and the section sign works like &. &l adds bold on top of yellow, but
        // &9 then drops the bold. &C is read like &c, and &r clears everything.
        FormattedCharSequence line = wrap("&ca \u00A7eb &lx&9y &Cc&rr", 600).get(0);
        assertEquals("a b xy cr", text(line));
        assertEquals(Style.EMPTY.withColor(ChatFormatting.RED), styleOf(line, 'a'));
        assertEquals(Style.EMPTY.withColor(ChatFormatting.YELLOW), styleOf(line, 'b'));
        assertEquals(Style.EMPTY.withColor(ChatFormatting.YELLOW).withBold(true), styleOf(line, 'x'));
        assertEquals(Style.EMPTY.withColor(ChatFormatting.BLUE), styleOf(line, 'y'));
        assertEquals(Style.EMPTY.withColor(ChatFormatting.RED), styleOf(line, 'c'));
        assertEquals(Style.EMPTY, styleOf(line, 'r'));

        // An unknown code (&z) and a trailing & with nothing after it are left as plain text.
        assertEquals("&zq a&", text(wrap("&zq a&", 600).get(0)));
    }

    @Test
    void plusPlusTogglesUnderline() {
        // Each ++ toggles underline. The unmatched ++ before "e" still underlines it to the end of
        // the line.
        FormattedCharSequence line = wrap("a++b++c d++e", 600).get(0);
        assertEquals("abc de", text(line));
        assertEquals(Style.EMPTY, styleOf(line, 'a'));
        assertEquals(Style.EMPTY.withUnderlined(true), styleOf(line, 'b'));
        assertEquals(Style.EMPTY, styleOf(line, 'c'));
        assertEquals(Style.EMPTY.withUnderlined(true), styleOf(line, 'e'));
    }

    @Test
    void platformIsNeoForge() {
        assertEquals("neoforge", PlatformMethods.getCurrentTarget());
    }
}
