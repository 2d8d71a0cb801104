/*
 * A contact-style record that sorts by sortKey, then by first tag, then by title, and that
 * serializes into a ';'-terminated text form with one segment per tag. Each instance takes the
 * next number from a static counter as its serial when it is constructed. resetCounter restarts
 * that numbering, so the next instance gets serial 1.
 */
package pelmelix.core;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class RecordEntry implements Comparable
{
    public String address;
    public int count;
    public String company;
    public String email;
    public int flag;
    public int level;
    public List items;
    
    public String nickname;
    public String phone;
    public String remark;
    /**
     * Pre-increment means serials start at 1, not 0.
     */
    public int serial = ++RecordEntry.serialCounter;

    public String source;
    public String sortKey;

    public List tags;

    public String title;
    public String url;
    
    private static int serialCounter = 0;

    public boolean selected = false;

    public int compareWith(RecordEntry other) {
        // A null other sorts before this entry.
        if(other == null) {
            return 1;
        }

        int result = StringCompare.compare(this.sortKey, other.sortKey);
        if(result != 0) {
            return result;
        }
        else {
            // The first-tag tie-break applies only when both tag lists are non-empty; otherwise
            // the comparison falls straight to title.
            if(this.tags != null && !this.tags.isEmpty()) {
                if(other.tags != null && !other.tags.isEmpty()) {
                    result = StringCompare.compare((String)this.tags.get(0), (String)other.tags.get(0));
                    if(result != 0) {
                        return result;
                    }
                }
            }

            return StringCompare.compare(this.title, other.title);
        }
    }

    public static void resetCounter() {
        RecordEntry.serialCounter = 0;
    }

    // Writes one ';'-terminated record per tag
    public static void appendTo(StringBuilder s, RecordEntry entry, boolean flag, boolean checked) {
        // entry.tags must be non-null; an empty list appends nothing.
        Iterator localIterator = entry.tags.iterator();
        while(localIterator.hasNext()) {
            String tag = (String)localIterator.next();
            // Each segment starts with '0' plus the serial, then field 7 as '1' when checked and
            // '0' otherwise; e.g. serial 5, checked, tag "a" and phone "123" give
            // "05:71:1a:2123;".
            s.append('0').append(entry.serial).append(':').append('7').append((char)(checked ? 49 : 48));
            if(!TextUtils.isEmpty(tag)) {
                s.append(':').append('1').append(tag);
            }

            // Null or empty fields are skipped; phone, email, address, company and url repeat in
            // every tag's segment.
            if(!TextUtils.isEmpty(entry.phone)) {
                s.append(':').append('2').append(entry.phone);
            }

            if(!TextUtils.isEmpty(entry.email)) {
                s.append(':').append('3').append(entry.email);
            }

            if(!TextUtils.isEmpty(entry.address)) {
                s.append(':').append('4').append(entry.address);
            }

            if(!TextUtils.isEmpty(entry.company)) {
                s.append(':').append('5').append(entry.company);
            }

            if(!TextUtils.isEmpty(entry.url)) {
                s.append(':').append('6').append(entry.url);
            }

            s.append(';');
        }
    }


    public int compareTo(Object other) {
        // The cast means comparing with anything other than a RecordEntry throws
        // ClassCastException.
        return this.compareWith((RecordEntry)other);
    }
}
