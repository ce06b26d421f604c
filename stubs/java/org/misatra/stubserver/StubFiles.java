// Stand-in for the app's servers (see StubServer): draws the pictures and PDFs that the made-up
// sample data points at. Everything here is made at start; nothing is fetched.
package org.misatra.stubserver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

final class StubFiles {

    /** PDFBox looks over the system fonts once, noisily; its cache goes to the temp folder. */
    private static final Logger FONT_LOG = Logger.getLogger("org.apache.pdfbox.pdmodel.font");

    static {
        if (System.getProperty("pdfbox.fontcache") == null) {
            System.setProperty("pdfbox.fontcache", System.getProperty("java.io.tmpdir"));
        }
        FONT_LOG.setLevel(Level.SEVERE);
    }

    private StubFiles() {
    }

    /** A PNG of the given size: a gradient in colours taken from the seed, a frame and the label. */
    static byte[] png(String seed, String label, int width, int height) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        int hash = seed.hashCode();
        Color top = Color.getHSBColor((hash & 0xff) / 255f, 0.55f, 0.85f);
        Color bottom = Color.getHSBColor(((hash >> 8) & 0xff) / 255f, 0.65f, 0.45f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(0, 0, top, 0, height, bottom));
            g.fillRect(0, 0, width, height);
            g.setColor(new Color(255, 255, 255, 200));
            g.setStroke(new BasicStroke(Math.max(2, width / 60f)));
            int m = width / 12;
            g.drawRect(m, m, width - 2 * m, height - 2 * m);
            g.fillOval(width / 2 - width / 8, height / 5, width / 4, width / 4);
            try {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, width / 14)));
                int y = height / 2 + height / 10;
                for (String line : wrap(label, 14)) {
                    int w = g.getFontMetrics().stringWidth(line);
                    g.drawString(line, (width - w) / 2, y);
                    y += g.getFontMetrics().getHeight();
                }
            } catch (Throwable noFonts) {
                // Without fonts on this machine the picture simply has no text.
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * A PDF with a title page and one page per chapter (each {heading, text}), with an outline
     * entry for each chapter; the note, when given, closes the last page.
     */
    static byte[] pdf(String title, String subtitle, List<String[]> chapters, String note) {
        PDFont bold = PDType1Font.HELVETICA_BOLD;
        PDFont plain = PDType1Font.HELVETICA;
        try (PDDocument doc = new PDDocument()) {
            doc.getDocumentInformation().setTitle(title);
            doc.getDocumentInformation().setAuthor("Sample server");
            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);

            PDPage cover = new PDPage(PDRectangle.A5);
            doc.addPage(cover);
            try (PDPageContentStream s = new PDPageContentStream(doc, cover)) {
                text(s, bold, 20, 40, 480, wrap(title, 28));
                text(s, plain, 11, 40, 380, wrap(subtitle, 60));
            }
            addItem(outline, title, cover);

            for (int i = 0; i < chapters.size(); i++) {
                String[] chapter = chapters.get(i);
                PDPage page = new PDPage(PDRectangle.A5);
                doc.addPage(page);
                List<String> body = new ArrayList<>(wrap(chapter[1], 62));
                if (i == chapters.size() - 1 && note != null) {
                    body.add("");
                    body.addAll(wrap(note, 62));
                }
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    text(s, bold, 15, 40, 540, wrap(chapter[0], 36));
                    text(s, plain, 10, 40, 500, body);
                    text(s, plain, 8, 40, 30, List.of(title + "  -  page " + (i + 2)));
                }
                addItem(outline, chapter[0], page);
            }
            outline.openNode();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void addItem(PDDocumentOutline outline, String label, PDPage page) {
        PDPageFitWidthDestination destination = new PDPageFitWidthDestination();
        destination.setPage(page);
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(label);
        item.setDestination(destination);
        outline.addLast(item);
    }

    private static void text(PDPageContentStream s, PDFont font, float size, float x, float y,
                             List<String> lines) throws IOException {
        s.beginText();
        s.setFont(font, size);
        s.setLeading(size * 1.4f);
        s.newLineAtOffset(x, y);
        for (String line : lines) {
            s.showText(latin1(line));
            s.newLine();
        }
        s.endText();
    }

    /** The standard PDF fonts only hold Latin-1 letters; anything else becomes '?'. */
    private static String latin1(String text) {
        StringBuilder b = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            b.append(c >= 32 && c < 127 || c >= 160 && c <= 255 ? c : '?');
        }
        return b.toString();
    }

    static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : (text == null ? "" : text).split("\\s+")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }
}
