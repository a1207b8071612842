package com.selladex.dlc_manager.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import architectury_inject_DLCManagerArchitectury1211_common_a2bf1e5cc7f94da4ab1315bfc91c4d70_b1815e9a64a2e4e86decf9c001c5a9824d4fc4805071d1d2988852b07869f766common363devjar.PlatformMethods;
import com.selladex.dlc_manager.client.notice.DlcNoticeMarkdownRenderer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Takes the host's part that a notice screen in Minecraft would: renders the markdown file named
 * by the first argument at the width in pixels given by the second, with the stand-in Font, and
 * prints each wrapped line's height, heading scale, a rule mark and its text in runs of one style.
 */
public final class NoticeExample {
    /** Minecraft's font is 9 high. */
    private static final int LINE_STEP = 9;

    public static void main(String[] args) throws IOException {
        String markdown = Files.readString(Path.of(args[0]));
        int width = Integer.parseInt(args[1]);
        Font font = new Font();
        for (FormattedCharSequence line : DlcNoticeMarkdownRenderer.wrapMarkdown(font, markdown, width)) {
            StringBuilder runs = new StringBuilder();
            Style[] runStyle = {null};
            line.accept((index, style, codePoint) -> {
                if (!style.equals(runStyle[0])) {
                    if (runStyle[0] != null) runs.append("\"").append(runStyle[0]).append(' ');
                    runs.append('"');
                    runStyle[0] = style;
                }
                runs.appendCodePoint(codePoint);
                return true;
            });
            if (runStyle[0] != null) runs.append('"').append(runStyle[0]);
            System.out.printf(Locale.ROOT, "height %2d scale %.2f %s %s%n",
                    DlcNoticeMarkdownRenderer.getLineHeight(font, line, LINE_STEP, width),
                    DlcNoticeMarkdownRenderer.getHeadingScale(font, line, width),
                    DlcNoticeMarkdownRenderer.isHrLine(line) ? "rule" : "    ", runs);
        }
        System.out.println("platform: " + PlatformMethods.getCurrentTarget());
    }
}
