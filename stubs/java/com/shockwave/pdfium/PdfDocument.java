// Stand-in for com.shockwave.pdfium.PdfDocument (PdfiumAndroid, native code, is not available here).
// Only the nested types the app uses: Bookmark (title, page index, children) and Meta (document
// information). The PDFView stand-in fills them from what Apache PDFBox reads.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two plain value types with public constructors: a bookmark node whose children list starts
 * empty, is returned as is by getChildren() and may be filled by callers, and a
 * document-information record whose getters return the constructor's strings unchanged.
 */
public class PdfDocument {

    private PdfDocument() {
    }

    public static class Bookmark {
        private final String title;
        private final long pageIdx;
        private final List<Bookmark> children = new ArrayList<>();

        public Bookmark(String title, long pageIdx) {
            this.title = title;
            this.pageIdx = pageIdx;
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }
    }

    public static class Meta {
        private final String title;
        private final String author;
        private final String subject;
        private final String keywords;
        private final String creator;
        private final String producer;
        private final String creationDate;
        private final String modDate;

        public Meta(String title, String author, String subject, String keywords, String creator,
                    String producer, String creationDate, String modDate) {
            this.title = title;
            this.author = author;
            this.subject = subject;
            this.keywords = keywords;
            this.creator = creator;
            this.producer = producer;
            this.creationDate = creationDate;
            this.modDate = modDate;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }
}
