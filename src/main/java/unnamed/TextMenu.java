package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box: the text is wrapped into lines that fit its width, and as many lines as fit its
 * height are shown from the cursor line on.
 */
public final class TextMenu {

    private Vector lines = new Vector();

    private Font font = null;

    private int color = 0xffffff;

    private int x;

    private int y;

    private int width;

    private int height;

    // 行间距
    private int spacing;

    // 2 居中，其余左对齐
    private int alignment = 0;

    // 第一行可见行
    private int cursor = 0;

    /**
     * Lays the text out in the box with AppContext's font and the given colour.
     */
    public void setText(String text, int color, int x, int y, int width, int height, int spacing) {
        layout(text, AppContext.getInstance().getFont(), x, y, width, height, spacing);
        setColor(color);
    }

    /**
     * Wraps the text at its line breaks and between words so that each line fits the width, left
     * aligned. spacing is the gap in pixels between lines.
     */
    public void layout(String text, Font font, int x, int y, int width, int height, int spacing) {
        this.font = font;
        this.width = width;
        this.height = height;
        this.spacing = spacing;
        alignment = 0;
        setPosition(x, y);
        lines.removeAllElements();
        cursor = 0;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            wrap(text.substring(start, end));
            start = end + 1;
        }
    }

    private void wrap(String paragraph) {
        String line = "";
        int start = 0;
        while (start < paragraph.length()) {
            int end = paragraph.indexOf(' ', start);
            if (end < 0)
                end = paragraph.length();
            String word = paragraph.substring(start, end);
            String longer = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(longer) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = longer;
            }
            start = end + 1;
        }
        lines.addElement(line);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setCursor(int line) {
        cursor = line;
    }

    public void setScrollPos(int line) {
        setCursor(line);
    }

    private int visibleLines() {
        return height / (font.getHeight() + spacing);
    }

    public boolean hasPrev() {
        return cursor > 0;
    }

    public boolean hasNext() {
        return cursor + visibleLines() < lines.size();
    }

    public void scrollUp() {
        if (hasPrev())
            cursor--;
    }

    public void scrollDown() {
        if (hasNext())
            cursor++;
    }

    /**
     * The page is done with: its text is dropped.
     */
    public void select() {
        clear();
    }

    public void clear() {
        lines.removeAllElements();
        cursor = 0;
    }

    public void draw(Graphics g) {
        if (lines.isEmpty())
            return;
        g.setFont(font);
        g.setColor(color);
        int lineHeight = font.getHeight() + spacing;
        int last = Math.min(lines.size(), cursor + visibleLines());
        for (int i = cursor; i < last; i++) {
            String line = (String) lines.elementAt(i);
            int lineY = y + (i - cursor) * lineHeight;
            if (alignment == 2)
                g.drawString(line, x + width / 2, lineY, Graphics.HCENTER | Graphics.TOP);
            else
                g.drawString(line, x, lineY, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void paint(Graphics g) {
        draw(g);
    }

}
