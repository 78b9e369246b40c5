/*
 * Inserts initial-letter labels into a file list so that members follow their label.
 * groupByInitial works in place and first strips old labels. Each folder gets one shared label,
 * and each other item gets a label from the uppercased first pinyin character, with # outside A–Z.
 * Each item is then moved directly behind the members already collected under its label. Each
 * label's order field counts its members and fixes where the next one goes.
 */
package com.torbedor.iReader.local.filebrowser;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;

import java.util.ArrayList;

public final class ItemGrouper
{

    private ItemGrouper()
    {
    }

    public static synchronized ItemGrouper getInstance()
    {
        if(instance == null)
            instance = new ItemGrouper();
        return instance;
    }

    /**
     * Only type 1 is grouped; any other type returns the list untouched, and a null or empty list
     * returns null. Example: [a1, b1, a2] becomes [A, a1, B, b1, a2] as two labels are inserted.
     * Then a2 finds label A at 0 with count 1, goes to index 2, and the list ends [A, a1, a2, B,
     * b1].
     */
    public static ArrayList groupByInitial(ArrayList items, int type)
    {
        ArrayList result;
        result = items;

        if( 1 != type){
            return result;
        }
        if(items == null || items.size() <= 0){
            result = null;
            return null;
        }

        try{
            int i = 0;
    
            label0:
                do
                {
                    BookshelfFile pm;
    
                    // existing labels are dropped and rebuilt
                    do
                    {
                        
                        if(i >= items.size())
                            break label0;
                        result = items;
                        pm = (BookshelfFile)items.get(i);
                        if(pm.fileType != -1)
                            break;
    
                        // Old labels at the scan position are removed, so calling this again
                        // rebuilds the groups rather than stacking labels.
                        items.remove(i);
                    } while(true);
    
                    String s;
                    if(pm.isFolder())
                        s = "\u6587\u4ef6\u5939";
                    else
                    {
                        char c = Character.toUpperCase(pm.pinyin.charAt(0));
                        if(c < 'A' || c > 'Z')
                            c = '#';
                        s = String.valueOf(c);
                    }
    
                    BookshelfFile pn = new BookshelfFile(s);
    
                    int j = -1;
    
                    if(items != null)
                    {
                        int k = 0;
                        do
                        {
                            if(k >= items.size())
                                break;
                            BookshelfFile pi = (BookshelfFile)items.get(k);
                            // The search covers the whole list, so a label made earlier for the
                            // same initial is found and reused.
                            if(pi.fileName.equals(pn.fileName) && pn.fileType == pi.fileType)
                            {
                                j = k;
                                break;
                            }
                            k++;
                        } while(true);
                    }
    
                    if(j >= 0)
                    {
                        BookshelfFile pm3 = (BookshelfFile)items.get(j);
                        // The member moves to label index plus the label's count after the
                        // increment. For example, a label at 0 with count 1 sends the next member
                        // to index 2 and the count becomes 2.
                        j += ++pm3.order;

                        // The found label lies before i, so removing at i and inserting at j
                        // shifts the earlier entries right and leaves the next unscanned entry at
                        // i + 1, where the scan resumes.
                        items.remove(i);
                        items.add(j, pm);
                    } else
                    {
                        // A new label goes in front of the item with count 1, and i is advanced
                        // past both the label and the item.
                        items.add(i, pn);
                        ((BookshelfFile)items.get(i)).order++;
                        i++;
                    }
                    i++;
                } while(true);
        }catch(Exception e){
            // On any exception the stack trace is printed and the list is returned as far as it
            // was grouped.
            e.printStackTrace();
        }
        return result;
    }

    private static ItemGrouper instance;
}
