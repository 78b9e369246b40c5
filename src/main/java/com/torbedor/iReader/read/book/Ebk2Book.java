/*
 * Ebk2 book that keeps BaseBookReader's behaviour and reports type 8.
 */
package com.torbedor.iReader.read.book;

public final class Ebk2Book extends BaseBookReader {
   protected Ebk2Book(String bookPath) {
      super(bookPath);
   }

   @Override
   protected final int getBookType() {
      return 8;
   }
}
