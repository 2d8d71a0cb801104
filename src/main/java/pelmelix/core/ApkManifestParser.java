/*
 * Reads an APK's package name and application label straight from the archive bytes, without
 * installing it. acquireLabel pulls AndroidManifest.xml out of the zip, using ZipFile first and
 * falling back to walking local file headers when that fails. It then parses the binary XML chunks
 * for the manifest's package attribute and the application's label. When the label is only a
 * resource reference, resources.arsc is extracted the same way and its package and type chunks are
 * walked to turn the id into a string. All parsing shares the little-endian readU16/readU32
 * helpers and the string-pool reader, and most failures become null results. Work is bounded by a
 * 16 MiB entry cap, a 64 MiB scan range and a 100 ms scan budget.
 */
package pelmelix.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Declared abstract and holds only static methods plus nested result holders, so callers reach it
 * through acquireLabel rather than through instances.
 */
public abstract class ApkManifestParser {

   private static void log(String message) {
   }

   /**
    * Package-private route to readPoolString, so the nested ArscStringPool reads resources.arsc
    * strings with the same bounds checks as the manifest pool.
    */
   static String readString(int[] offsets, byte[] data, int stringsStart, boolean utf8, int index) {
      return readPoolString(offsets, data, stringsStart, utf8, index);
   }

   /**
    * Used only to build diagnostic text: formats up to maxBytes leading bytes as space-separated
    * lowercase hex. For example, bytes 3, 0, 8, 0 give "03 00 08 00".
    */
   private static String toHexPreview(byte[] data, int maxBytes) {
      if(data == null) {
         return "null";
      } else {
         int count = Math.min(maxBytes, data.length);
         StringBuilder builder = new StringBuilder(count * 3);

         for(int i = 0; i < count; ++i) {
            int value = data[i] & 255;
            // Pads single-digit values so every byte shows two characters; value 3 would otherwise
            // print as "3".
            if(value < 16) {
               builder.append('0');
            }

            builder.append(Integer.toHexString(value)).append(' ');
         }

         // Drops the trailing space left after the last byte.
         return builder.toString().trim();
      }
   }

   // UTF-16 string pool length: one or two 16-bit units; returns {length, next offset}
   private static int[] readVarint16(byte[] data, int offset) {
      // At least two bytes must be readable at offset; null tells the caller the string cannot be
      // read.
      if(offset >= 0 && offset + 1 < data.length) {
         int first = readU16(data, offset);
         // A set high bit means the length spans two units, with the first unit's low 15 bits as
         // the high half. Units 0x8001 then 0x0002 give (1 << 16) | 2 = 65538, with the text
         // starting at offset + 4.
         if((first & 0x8000) != 0) {
            if(offset + 3 >= data.length) {
               return null;
            } else {
               int value = (first & 32767) << 16 | readU16(data, offset + 2);
               return new int[]{value, offset + 4};
            }
         } else {
            // Short form: the unit is the length itself, so 0x0005 means 5 units and the text
            // starts at offset + 2.
            return new int[]{first, offset + 2};
         }
      } else {
         return null;
      }
   }

   // UTF-8 string pool length: one or two bytes; returns {length, next offset}
   private static int[] readVarint8(byte[] data, int offset) {
      if(offset >= 0 && offset < data.length) {
         int first = data[offset] & 255;
         // The high bit selects the two-byte form. Bytes 0x81 0x05 give (1 << 8) | 5 = 261, and
         // the next offset is offset + 2.
         if((data[offset] & 128) != 0) {
            if(offset + 1 >= data.length) {
               return null;
            } else {
               int value = (data[offset] & 127) << 8 | data[offset + 1] & 255;
               return new int[]{value, offset + 2};
            }
         } else {
            return new int[]{first, offset + 1};
         }
      } else {
         return null;
      }
   }

   /**
    * Returns null for an empty path, an unreadable manifest, a parse failure or a missing package
    * name. Otherwise it returns an ApkLabel whose label is null when neither a literal label nor a
    * resolvable resource id was found.
    */
   public static ApkManifestParser.ApkLabel acquireLabel(String path) {
      if(TextUtils.isEmpty(path)) {
         return null;
      }

      byte[] manifest = extractManifest(path);
      if(manifest == null) {
         log("manifest bytes not obtained, path = " + path);
         return null;
      }

      log("manifest bytes obtained, len = " + manifest.length + ", head = " + toHexPreview(manifest, 8) + ", path = " + path);

      ApkManifestParser.ManifestInfo info;
      // Throwable is caught because truncated or hostile binary XML can push readU16/readU32 past
      // the array end, which would otherwise reach the caller.
      try {
         info = parseManifest(manifest);
      } catch (Throwable e) {
         log("parseAxml threw: " + e.getMessage());
         return null;
      }

      if(info != null && !TextUtils.isEmpty(info.packageName)) {
         String label = info.label;
         // A literal label from the manifest always wins; the archive is reopened for
         // resources.arsc only when the label is missing and a resource id was recorded.
         if(TextUtils.isEmpty(label) && info.labelResId != 0) {
            try {
               String resolved = getLabelFromArsc(path, info.labelResId);
               if(!TextUtils.isEmpty(resolved)) {
                  label = resolved;
                  log("label resolved from arsc, resId = 0x" + Integer.toHexString(info.labelResId) + ", label = " + resolved);
               } else {
                  log("label resId 0x" + Integer.toHexString(info.labelResId) + " not resolved from arsc");
               }
            } catch (Throwable e) {
               log("resolveLabelFromArsc threw: " + e.getMessage());
            }
         }

         // The package name is non-empty here, so every returned ApkLabel has one.
         return new ApkManifestParser.ApkLabel(info.packageName, label);
      } else {
         return null;
      }
   }

   /**
    * Resolves a pool index by adding its offset-table entry to stringsStart, for example
    * stringsStart 100 and offsets[2] = 12 give position 112. It returns null for a bad index, a
    * negative stringsStart, a position outside data, an unreadable length prefix, or text running
    * past the end.
    */
   private static String readPoolString(int[] offsets, byte[] data, int stringsStart, boolean utf8, int index) {
      if(offsets != null && index >= 0 && index < offsets.length) {
         if(stringsStart < 0) {
            return null;
         } else {
            // The offset is masked to unsigned 32 bits and summed as long, so a stored value with
            // the top bit set becomes a large position that fails the range check instead of
            // wrapping negative.
            long position = (long)stringsStart + ((long)offsets[index] & 4294967295L);
            if(position >= 0L && position < (long)data.length) {
               int start = (int)position;

               try {
                  if(utf8) {
                     // UTF-8 entries carry the UTF-16 length first, then the byte length
                     int[] charLength = readVarint8(data, start);
                     if(charLength == null) {
                        return null;
                     } else {
                        int[] byteLength = readVarint8(data, charLength[1]);
                        if(byteLength == null) {
                           return null;
                        } else {
                           int length = byteLength[0];
                           int textStart = byteLength[1];
                           // The text must end inside data. A byte length of 7 at textStart 200
                           // needs data.length of at least 207.
                           return length >= 0 && textStart >= 0 && (long)textStart + (long)length <= (long)data.length?new String(data, textStart, length, "UTF-8"):null;
                        }
                     }
                  } else {
                     int[] charLength = readVarint16(data, start);
                     if(charLength == null) {
                        return null;
                     } else {
                        int length = charLength[0];
                        int textStart = charLength[1];
                        // The UTF-16 length counts 16-bit units, so 5 units occupy 10 bytes; long
                        // arithmetic keeps a huge length from overflowing.
                        long byteCount = (long)length * 2L;
                        return length >= 0 && textStart >= 0 && (long)textStart + byteCount <= (long)data.length?new String(data, textStart, (int)byteCount, "UTF-16LE"):null;
                     }
                  }
               } catch (Throwable e) {
                  return null;
               }
            } else {
               return null;
            }
         }
      } else {
         return null;
      }
   }

   private static byte[] extractManifest(String path) {
      // The binary manifest sits at the archive root under this exact entry name.
      return extractZipEntry(path, "AndroidManifest.xml");
   }

   /**
    * Tries the central directory through ZipFile and falls back to scanLocalHeaders when opening
    * fails, the entry is absent, the stream is null or empty, or reading throws. A declared size
    * above 16 MiB returns null with no fallback.
    */
   private static byte[] extractZipEntry(String path, String entryName) {
      ZipFile zipFile;
      try {
         zipFile = new ZipFile(path);
      } catch (Throwable e) {
         log("ZipFile open failed (" + e.getMessage() + "), fallback to raw local-header scan, entry = " + entryName + ", path = " + path);
         return scanLocalHeaders(path, entryName);
      }

      InputStream stream = null;
      try {
         ZipEntry entry = zipFile.getEntry(entryName);
         if(entry == null) {
            log("getEntry(" + entryName + ") == null (central dir has no entry), fallback to raw scan, path = " + path);
            return scanLocalHeaders(path, entryName);
         }

         long size = entry.getSize();
         // getSize reports -1 when the size is unknown, which passes this check; readAllBytes then
         // applies the same cap while reading.
         if(size > 16777216L) {
            log("entry too large: " + size + ", entry = " + entryName);
            return null;
         }

         try {
            stream = zipFile.getInputStream(entry);
            if(stream == null) {
               log("getInputStream == null, fallback to raw scan, entry = " + entryName);
               return scanLocalHeaders(path, entryName);
            }

            byte[] data = readAllBytes(stream);
            if(data == null || data.length == 0) {
               log("entry stream empty, fallback to raw scan, entry = " + entryName);
               return scanLocalHeaders(path, entryName);
            }

            return data;
         } catch (Throwable e) {
            log("extract entry failed (" + e.getMessage() + "), fallback to raw scan, entry = " + entryName);
            return scanLocalHeaders(path, entryName);
         }
      } finally {
         if(stream != null) {
            try {
               stream.close();
            } catch (Throwable e) {
               ;
            }
         }

         try {
            zipFile.close();
         } catch (Throwable e) {
            ;
         }
      }
   }

   /**
    * Reads an entry's data starting just after its local header, using the sizes copied from that
    * header. Only stored (0) and deflated (8) entries are handled; any other method, an
    * out-of-range start or a size above 16 MiB gives null.
    */
   private static byte[] readRawEntry(RandomAccessFile file, long fileLength, long dataStart, int method, long compressedSize, long uncompressedSize) throws IOException {
      if(dataStart >= 0L && dataStart < fileLength) {
         StringBuilder message;
         if(uncompressedSize <= 16777216L && compressedSize <= 16777216L) {
            if(method == 0) {
               // stored entry
               long size = compressedSize;
               // Stored data has equal sizes, so the uncompressed size is preferred and the
               // compressed one is used when it is zero.
               if(uncompressedSize > 0L) {
                  size = uncompressedSize;
               }

               if(size > 0L && dataStart + size <= fileLength) {
                  byte[] data = new byte[(int)size];
                  file.seek(dataStart);
                  file.readFully(data);
                  return data;
               } else {
                  return null;
               }
            } else if(method == 8) {
               // deflated entry
               long remaining = fileLength - dataStart;
               long size = compressedSize;
               // The local header may carry a zero size when the real sizes follow the data. The
               // rest of the file, capped at 16 MiB, is then read, and the inflater stops at the
               // end of the deflate stream.
               if(size <= 0L || size > remaining) {
                  size = Math.min(remaining, 16777216L);
               }

               if(size <= 0L) {
                  return null;
               } else {
                  byte[] compressed = new byte[(int)size];
                  file.seek(dataStart);
                  file.readFully(compressed);
                  // nowrap = true inflates raw deflate data without a zlib header, which is how
                  // zip entries store it.
                  Inflater inflater = new Inflater(true);

                  try {
                     inflater.setInput(compressed);
                     ByteArrayOutputStream output = new ByteArrayOutputStream(8192);
                     byte[] chunk = new byte[8192];
                     int total = 0;

                     while(!inflater.finished()) {
                        int inflated = inflater.inflate(chunk);
                        // Stops when nothing more can be produced without more input or a
                        // dictionary, so truncated data ends the loop instead of spinning.
                        if(inflated == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                           break;
                        }

                        total += inflated;
                        // Caps the inflated total, since a small compressed input can expand far
                        // beyond the input size.
                        if(total > 16777216) {
                           log("raw inflate exceeds size cap");
                           return null;
                        }

                        output.write(chunk, 0, inflated);
                     }

                     // An empty result is treated as a failure, as in the ZipFile path.
                     return output.size() > 0?output.toByteArray():null;
                  } catch (Throwable e) {
                     log("raw inflate failed: " + e.getMessage());
                     return null;
                  } finally {
                     // end releases the inflater's native memory on every path, including the
                     // early returns above.
                     inflater.end();
                  }
               }
            } else {
               message = new StringBuilder();
               message.append("raw entry unsupported method = ");
               message.append(method);
               log(message.toString());
               return null;
            }
         } else {
            message = new StringBuilder();
            message.append("raw entry too large, comp = ");
            message.append(compressedSize);
            message.append(", uncomp = ");
            message.append(uncompressedSize);
            log(message.toString());
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Requires document type 3 in the first two bytes and then walks chunks from offset 8, after
    * the document header. A string pool chunk (type 1) sets offsets, stringsStart and utf8, and
    * start-element chunks (type 258) are examined only after that. The first non-empty package,
    * label and resource id found are kept, and the walk stops early once a package plus either a
    * label or an id is known.
    */
   private static ApkManifestParser.ManifestInfo parseManifest(byte[] data) {
      if(data != null && data.length >= 8) {
         int fileType = readU16(data, 0);
         if(fileType != 3) {
            log("not AXML magic, fileType = 0x" + Integer.toHexString(fileType) + " (expected 0x0003), head = " + toHexPreview(data, 8));
            return null;
         } else {
            int length = data.length;
            int stringsStart = -1;
            int position = 8;
            int[] offsets = null;
            String packageName = null;
            String label = null;
            boolean utf8 = false;
            int labelResId = 0;

            while(true) {
               int headerEnd = position + 8;
               // Each chunk needs its full 8-byte header (type, header size, total size) inside
               // data.
               if(headerEnd > length) {
                  break;
               }

               int chunkType = readU16(data, position);
               int headerSize = readU16(data, position + 2);
               long chunkSize = readU32(data, position + 4);
               // A chunk must cover at least its own header, which also guarantees position moves
               // forward on every pass.
               if(chunkSize < 8L) {
                  break;
               }

               long end = (long)position + chunkSize;
               if(end > (long)length) {
                  break;
               }

               int chunkEnd = (int)end;
               // Reset for every chunk; only a string pool whose flags lack bit 256 turns it off.
               boolean poolUtf8 = true;
               if(chunkType == 1) {
                  // string pool chunk
                  if(position + 28 <= chunkEnd) {
                     int count = (int)readU32(data, headerEnd);
                     int flags = (int)readU32(data, position + 16);
                     int stringsOffset = (int)readU32(data, position + 20);
                     if((flags & 256) == 0) {
                        poolUtf8 = false;
                     }

                     // The string data offset is relative to the chunk, so a pool at position 8
                     // with offset 100 starts its text at 108.
                     stringsStart = stringsOffset + position;
                     // An implausible header size falls back to the fixed 28 bytes so the offset
                     // table is still found.
                     if(headerSize < 28 || position + headerSize > chunkEnd) {
                        headerSize = 28;
                     }

                     StringBuilder message;
                     // The count must be below chunkSize / 4 for its offset table to fit at all; a
                     // 400-byte chunk allows at most 99 strings.
                     if(count > 0 && (long)count < chunkSize / 4L && stringsStart >= 0 && stringsStart <= chunkEnd) {
                        int tableStart = position + headerSize;
                        // Each table entry is 4 bytes, so the whole table must end within this
                        // chunk.
                        if((long)tableStart + (long)count * 4L <= (long)chunkEnd) {
                           offsets = new int[count];

                           for(int i = 0; i < count; ++i) {
                              offsets[i] = (int)readU32(data, i * 4 + tableStart);
                           }
                        } else {
                           message = new StringBuilder();
                           message.append("string offset table out of range, count = ");
                           message.append(count);
                           log(message.toString());
                        }
                     } else {
                        message = new StringBuilder();
                        message.append("string pool header abnormal, count = ");
                        message.append(count);
                        message.append(", stringsStart = ");
                        message.append(stringsStart);
                        message.append(", chunkEnd = ");
                        message.append(chunkEnd);
                        log(message.toString());
                     }

                     // Recorded even when the table was rejected; a later pool chunk would replace
                     // offsets, stringsStart and utf8.
                     utf8 = poolUtf8;
                  }
               } else if(chunkType == 258) {
                  // start element chunk
                  if(offsets != null) {
                     // The string pool state is passed in because element and attribute names are
                     // stored only as pool indexes.
                     ApkManifestParser.ManifestInfo element = parseElementAttrs(data, position, headerSize, chunkEnd, offsets, stringsStart, utf8);
                     if(element != null) {
                        if(packageName == null && !TextUtils.isEmpty(element.packageName)) {
                           packageName = element.packageName;
                        }

                        if(label == null && !TextUtils.isEmpty(element.label)) {
                           label = element.label;
                        }

                        if(labelResId == 0 && element.labelResId != 0) {
                           labelResId = element.labelResId;
                        }
                     }
                  }

                  // Once this holds, the remaining chunks cannot change the result, so the walk
                  // ends.
                  if(packageName != null && (label != null || labelResId != 0)) {
                     break;
                  }
               }

               // End-element, namespace and resource-map chunks fall through here and are skipped
               // by size.
               position = chunkEnd;
            }

            if(offsets == null) {
               log("string pool not parsed, cannot resolve names");
            }

            if(TextUtils.isEmpty(packageName)) {
               log(new StringBuilder().append("AXML parsed but no <manifest> package attr found, stringPool = ").append(offsets == null?"null":(Object)Integer.valueOf(offsets.length)).toString());
               return null;
            }

            log("AXML parse ok, pkg = " + packageName + ", label = " + label + ", labelResId = 0x" + Integer.toHexString(labelResId));
            return new ApkManifestParser.ManifestInfo(packageName, label, labelResId);
         }
      } else {
         return null;
      }
   }

   /**
    * Returns a partial result for a manifest or application element and null for any other element
    * or for a truncated one. The attribute extension follows the 16-byte node header; its element
    * name index sits at +4 and its attribute start, size and count at +8, +10 and +12. Each
    * attribute holds namespace, name and raw-value indexes followed by a typed value whose type
    * byte is at +15 and whose data is at +16.
    */
   private static ApkManifestParser.ManifestInfo parseElementAttrs(byte[] data, int position, int headerSize, int chunkEnd, int[] offsets, int stringsStart, boolean utf8) {
      // A header size below 16 or past the chunk falls back to 16 so the extension can still be
      // found.
      int extStart = position + (headerSize < 16 || position + headerSize > chunkEnd?16:headerSize);
      if(extStart + 14 > chunkEnd) {
         return null;
      } else {
         int nameIndex = (int)readU32(data, extStart + 4);
         int attributeStart = readU16(data, extStart + 8);
         int attributeSize = readU16(data, extStart + 10);
         int attributeCount = readU16(data, extStart + 12);
         String elementName = readPoolString(offsets, data, stringsStart, utf8, nameIndex);
         if(elementName == null) {
            return null;
         } else {
            boolean isManifest = "manifest".equals(elementName);
            boolean isApplication = "application".equals(elementName);
            if(!isManifest && !isApplication) {
               return null;
            } else {
               // A zero attribute size would stack every attribute at one spot, so the standard
               // 20-byte record is assumed.
               if(attributeSize <= 0) {
                  attributeSize = 20;
               }

               // The attribute start is relative to the extension, not to the chunk.
               int attributesBase = attributeStart + extStart;
               String packageName = null;
               String label = null;
               int labelResId = 0;

               for(int index = 0; index < attributeCount; ++index) {
                  int attrPosition = index * attributeSize + attributesBase;
                  // Stops before any 20-byte record would pass the chunk end or before a negative
                  // position.
                  if(attrPosition + 20 > chunkEnd || attrPosition < 0) {
                     break;
                  }

                  // namespace index, not used
                  readU32(data, attrPosition);
                  int attrNameIndex = (int)readU32(data, attrPosition + 4);
                  int rawValueIndex = (int)readU32(data, attrPosition + 8);
                  int dataType = data[attrPosition + 15] & 255;
                  int value = (int)readU32(data, attrPosition + 16);
                  String attrName = readPoolString(offsets, data, stringsStart, utf8, attrNameIndex);
                  if(attrName == null) {
                     continue;
                  }

                  // On the manifest element only package matters; the first attribute that yields
                  // a non-empty name ends the loop.
                  if(isManifest) {
                     if("package".equals(attrName)) {
                        // The raw-value string index is tried first; if it does not resolve, the
                        // typed data is read as a string index.
                        String candidate = readStringPair(offsets, data, stringsStart, utf8, rawValueIndex, value);
                        if(!TextUtils.isEmpty(candidate)) {
                           packageName = candidate;
                           break;
                        }
                     }

                     continue;
                  }

                  // The namespace is not checked, so any attribute named label matches.
                  if(!"label".equals(attrName)) {
                     continue;
                  }

                  // Type 1 marks a resource reference, resolved later through resources.arsc; type
                  // 2 marks a theme attribute reference, which cannot be resolved here.
                  if(dataType == 1) {
                     // resource reference
                     labelResId = value;
                  } else if(dataType == 2) {
                     log("label is a theme attribute reference, skip");
                  } else {
                     String candidate = readStringPair(offsets, data, stringsStart, utf8, rawValueIndex, value);
                     // Strings beginning with '@' or '?' are reference text, not a displayable
                     // label.
                     if(!TextUtils.isEmpty(candidate) && candidate.charAt(0) != '@' && candidate.charAt(0) != '?') {
                        label = candidate;
                     }
                  }

                  // Stops at the first label attribute that gave a literal or an id; a skipped
                  // theme reference lets the loop look further.
                  if(label != null || labelResId != 0) {
                     break;
                  }
               }

               // For application the package name stays null and for manifest both label fields
               // stay empty; parseManifest merges the two.
               return new ApkManifestParser.ManifestInfo(packageName, label, labelResId);
            }
         }
      }
   }

   // Finds the next "PK\3\4" local file header signature in the buffer
   private static int findLocalHeader(byte[] buffer, int start, int end) {
      // Returns the first index in [start, end - 4] where the 4-byte signature begins, or -1. With
      // end 10 the last index tried is 6, whose signature ends at byte 9.
      if(start < 0) {
         start = 0;
      }

      int last = end - 4;

      for(; start <= last; ++start) {
         if(buffer[start] == 80 && buffer[start + 1] == 75 && buffer[start + 2] == 3 && buffer[start + 3] == 4) {
            return start;
         }
      }

      return -1;
   }

   /**
    * Loops because one RandomAccessFile.read may return fewer bytes than asked. It reads at most
    * min(count, buffer.length) bytes and returns a smaller total only at end of file.
    */
   private static int readUpTo(RandomAccessFile file, byte[] buffer, int count) throws IOException {
      if(count <= 0) {
         return 0;
      } else {
         int limit = count;
         if(count > buffer.length) {
            limit = buffer.length;
         }

         int total = 0;

         while(total < limit) {
            int read = file.read(buffer, total, limit - total);
            if(read < 0) {
               break;
            }

            total += read;
         }

         return total;
      }
   }

   // Walks local file headers directly, for archives whose central directory is unusable
   private static byte[] scanLocalHeaders(String path, String entryName) {
      RandomAccessFile file = null;

      try {
         file = new RandomAccessFile(path, "r");
         long length = file.length();
         long scanLimit = Math.min(length, 67108864L);
         byte[] buffer = new byte[524288];
         long startTime = System.currentTimeMillis();
         int bufferLength = 0;
         long position = 0L;
         long bufferStart = -1L;

         while(true) {
            // The file name starts right after the 30-byte fixed part of a local header.
            long nameStart = position + 30L;
            if(nameStart > scanLimit) {
               break;
            }

            if(System.currentTimeMillis() - startTime > 100L) {
               log("raw scan timeout (100ms) exceeded, pos = " + position + ", path = " + path);
               return null;
            }

            // Refills when there is no window, position lies before it, or the window does not
            // hold the full 30-byte header at position.
            if(bufferStart < 0L || position < bufferStart || nameStart > bufferStart + (long)bufferLength) {
               file.seek(position);
               bufferLength = readUpTo(file, buffer, (int)Math.min(524288L, length - position));
               // Fewer than 30 bytes left means no complete header can follow.
               if(bufferLength < 30) {
                  break;
               }

               bufferStart = position;
            }

            int offset = (int)(position - bufferStart);
            // 67324752 is the signature bytes "PK\3\4" read little-endian by readU32.
            if(readU32(buffer, offset) != 67324752L) {
               int found = findLocalHeader(buffer, offset + 1, bufferLength);
               if(found >= 0) {
                  position = bufferStart + (long)found;
                  continue;
               }

               // With no signature in the window, scanning resumes 3 bytes before its end so a
               // signature split across the boundary is still seen. A window at 0 holding 524288
               // bytes resumes at 524285.
               long next = bufferStart + (long)bufferLength - 3L;
               if(next > position) {
                  position = next;
               } else {
                  // Guarantees forward progress when the window is too short for the jump above.
                  position += 1L;
               }
            } else {
               // In the local header, the method is at +8, the compressed and uncompressed sizes
               // at +18 and +22, and the name and extra-field lengths at +26 and +28.
               int nameOffset = offset + 30;
               if(nameOffset <= bufferLength) {
                  int method = readU16(buffer, offset + 8);
                  long compressedSize = readU32(buffer, offset + 18);
                  long uncompressedSize = readU32(buffer, offset + 22);
                  int nameLength = readU16(buffer, offset + 26);
                  int extraLength = readU16(buffer, offset + 28);
                  // A zero or oversized name length suggests the signature bytes were part of
                  // other data, so the scan moves on by one byte.
                  if(nameLength > 0 && nameLength <= 4096) {
                     long nameEnd = (long)nameLength + nameStart;
                     if(nameEnd > length) {
                        break;
                     }

                     byte[] nameBytes = new byte[nameLength];
                     // A name extending past the window is read straight from the file; the seek
                     // makes the window stale, so it is invalidated.
                     if(nameOffset + nameLength <= bufferLength) {
                        System.arraycopy(buffer, nameOffset, nameBytes, 0, nameLength);
                     } else {
                        file.seek(nameStart);
                        file.readFully(nameBytes);
                        bufferStart = -1L;
                     }

                     String name = new String(nameBytes, "UTF-8");
                     long dataStart = nameEnd + (long)extraLength;
                     if(entryName.equals(name)) {
                        log("raw scan found entry '" + entryName + "' local header at " + position + ", method = " + method + ", compSize = " + compressedSize + ", uncompSize = " + uncompressedSize);
                        return readRawEntry(file, length, dataStart, method, compressedSize, uncompressedSize);
                     }

                     // Entry data is skipped only when its size is known and the method is stored
                     // or deflated; dataStart 1000 with compressedSize 500 resumes at 1500.
                     if(compressedSize > 0L) {
                        position = dataStart + compressedSize;
                        if(position <= length && (method == 0 || method == 8)) {
                           continue;
                        }
                     }

                     // Without a usable size the scan resumes at the data start and finds the next
                     // header by signature search.
                     position = dataStart;
                  } else {
                     position += 1L;
                  }

                  // Continuing here keeps the current window; only the paths that fall through
                  // reach the invalidation below.
                  continue;
               }
            }

            // Forces a refill at the new position after the forward jump past the window.
            bufferStart = -1L;
         }

         log("raw scan did not find entry '" + entryName + "', path = " + path);
         return null;
      } catch (Throwable e) {
         log("raw scan failed: " + e.getMessage());
         return null;
      } finally {
         if(file != null) {
            try {
               file.close();
            } catch (Throwable e) {
               ;
            }
         }
      }
   }

   /**
    * Returns an empty array for an empty stream and null once more than 16 MiB has been read.
    */
   private static byte[] readAllBytes(InputStream stream) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream(8192);
      byte[] buffer = new byte[8192];
      int total = 0;

      while(true) {
         int read = stream.read(buffer);
         if(read == -1) {
            return output.toByteArray();
         }

         total += read;
         if(total > 16777216) {
            log("manifest exceeds size cap while reading");
            return null;
         }

         output.write(buffer, 0, read);
      }
   }

   /**
    * Tries firstIndex and falls back to secondIndex only when the first does not resolve to a
    * string.
    */
   private static String readStringPair(int[] offsets, byte[] data, int stringsStart, boolean utf8, int firstIndex, int secondIndex) {
      String value = readPoolString(offsets, data, stringsStart, utf8, firstIndex);
      return value != null?value:readPoolString(offsets, data, stringsStart, utf8, secondIndex);
   }

   /**
    * A zero id means there is nothing to resolve. The archive is opened again through the same
    * ZipFile-then-raw-scan path, and 12 bytes are required to hold the table header.
    */
   private static String getLabelFromArsc(String path, int resId) {
      if(resId == 0) {
         return null;
      } else {
         byte[] arsc = extractZipEntry(path, "resources.arsc");
         if(arsc != null && arsc.length >= 12) {
            try {
               return parseArscLabel(arsc, resId);
            } catch (Throwable e) {
               log("parseArscForLabel threw: " + e.getMessage());
            }
         } else {
            log("resources.arsc not obtained");
         }

         return null;
      }
   }

   /**
    * Splits the id into package, type and entry: 0x7F0B0012 gives packageId 0x7F, typeId 0x0B and
    * entryIndex 0x12. The table (type 2) must begin with the global string pool, which holds every
    * string value; the package chunks after it are searched in order.
    */
   private static String parseArscLabel(byte[] data, int resId) {
      int packageId = resId >> 24 & 255;
      int typeId = resId >> 16 & 255;
      int entryIndex = resId & 0xffff;
      if(readU16(data, 0) != 2) {
         log("arsc not RES_TABLE, type = 0x" + Integer.toHexString(readU16(data, 0)));
         return null;
      } else {
         int headerSize = readU16(data, 2);
         if(headerSize < 12 || headerSize > data.length) {
            headerSize = 12;
         }

         // The global string pool must be the first chunk after the table header.
         if(headerSize + 8 <= data.length && readU16(data, headerSize) == 1) {
            ApkManifestParser.ArscStringPool pool = parseResTable(data, headerSize);
            if(pool == null) {
               return null;
            } else {
               // Skips the global pool by its own size to reach the package chunks.
               int position = (int)((long)headerSize + readU32(data, headerSize + 4));

               while(position + 8 <= data.length) {
                  int chunkType = readU16(data, position);
                  long chunkSize = readU32(data, position + 4);
                  if(chunkSize < 8L || (long)position + chunkSize > (long)data.length) {
                     return null;
                  }

                  // Type 512 is a package chunk; the first package that yields a string ends the
                  // search.
                  if(chunkType == 512) {
                     // package chunk
                     String value = findResourceString(data, position, (int)chunkSize, pool, packageId, typeId, entryIndex);
                     if(value != null) {
                        return value;
                     }
                  }

                  position = (int)((long)position + chunkSize);
               }

               return null;
            }
         } else {
            log("arsc global string pool not found at " + headerSize);
            return null;
         }
      }
   }

   /**
    * Parses the string pool chunk at position, although the name says otherwise. Unlike the
    * manifest path, a count equal to chunkSize / 4 is accepted, and the chunk end is clamped to
    * data.length before the offset table is checked. The result keeps a reference to the whole
    * table buffer, since pool offsets are relative to stringsStart within it.
    */
   private static ApkManifestParser.ArscStringPool parseResTable(byte[] data, int position) {
      if(position + 28 > data.length) {
         return null;
      } else {
         int headerSize = readU16(data, position + 2);
         long chunkSize = readU32(data, position + 4);
         int count = (int)readU32(data, position + 8);
         int flags = (int)readU32(data, position + 16);
         int stringsOffset = (int)readU32(data, position + 20);
         boolean utf8 = (flags & 256) != 0;
         int stringsStart = stringsOffset + position;
         if(headerSize < 28 || position + headerSize > data.length) {
            headerSize = 28;
         }

         long chunkEnd = (long)position + chunkSize;
         if(chunkEnd > (long)data.length) {
            chunkEnd = (long)data.length;
         }

         if(count > 0 && (long)count <= chunkSize / 4L) {
            int tableStart = position + headerSize;
            if((long)tableStart + (long)count * 4L > chunkEnd) {
               return null;
            } else {
               int[] offsets = new int[count];

               for(int i = 0; i < count; ++i) {
                  offsets[i] = (int)readU32(data, i * 4 + tableStart);
               }

               if(stringsStart >= 0 && stringsStart <= data.length) {
                  return new ApkManifestParser.ArscStringPool(data, offsets, stringsStart, utf8);
               } else {
                  return null;
               }
            }
         } else {
            return null;
         }
      }
   }

   /**
    * Returns null unless the package id at +8 matches. Otherwise it walks the child chunks in
    * order and returns the first string found in a type chunk (513). The first matching
    * configuration in file order therefore wins, and type-spec and other chunks are skipped.
    */
   private static String findResourceString(byte[] data, int position, int chunkSize, ApkManifestParser.ArscStringPool pool, int packageId, int typeId, int entryIndex) {
      int headerSize = readU16(data, position + 2);
      if(headerSize >= 8 && position + headerSize <= data.length) {
         int id = (int)readU32(data, position + 8);
         if(id != packageId) {
            return null;
         } else {
            int chunkEnd = position + chunkSize;

            int current = position + headerSize;
            while(current + 8 <= chunkEnd) {
               int chunkType = readU16(data, current);
               int childHeaderSize = readU16(data, current + 2);
               long childSize = readU32(data, current + 4);
               // A malformed child size ends the search in this package rather than reading beyond
               // it.
               if(childSize < 8L || (long)current + childSize > (long)chunkEnd) {
                  return null;
               }

               if(chunkType == 513) {
                  // type chunk
                  String value = matchResourceEntry(data, current, childHeaderSize, (int)childSize, pool, typeId, entryIndex);
                  if(value != null) {
                     return value;
                  }
               }

               current = (int)((long)current + childSize);
            }

            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Matches the type id byte at +8 and reads the entry count at +12 and the entries start at +16.
    * The entry's 4-byte offset is then taken from the table after the header. With position 5000,
    * entriesStart 300 and offset 40, the entry sits at 5340. Only simple entries whose value type
    * is 3 (a string) yield text, looked up in the global pool.
    */
   private static String matchResourceEntry(byte[] data, int position, int headerSize, int chunkSize, ApkManifestParser.ArscStringPool pool, int typeId, int entryIndex) {
      if((data[position + 8] & 255) != typeId) {
         return null;
      } else if(headerSize >= 8 && position + headerSize <= data.length) {
         long entryCount = readU32(data, position + 12);
         long entriesStart = readU32(data, position + 16);
         if(entryIndex >= 0 && (long)entryIndex < entryCount) {
            int offsetPosition = position + headerSize + entryIndex * 4;
            int chunkEnd = position + chunkSize;
            if(offsetPosition + 4 > chunkEnd) {
               return null;
            } else {
               long entryOffset = readU32(data, offsetPosition);
               // 0xFFFFFFFF marks an absent entry
               if(entryOffset == 4294967295L) {
                  return null;
               } else {
                  long entryPosition = (long)position + entriesStart + entryOffset;
                  if(entryPosition >= 0L && entryPosition + 8L <= (long)chunkEnd) {
                     int entryStart = (int)entryPosition;
                     int entrySize = readU16(data, entryStart);
                     // complex (map) entries are not plain values
                     if((readU16(data, entryStart + 2) & 1) != 0) {
                        return null;
                     } else {
                        // The value follows the entry header; a zero header size falls back to the
                        // usual 8 bytes (size, flags, key).
                        int valuePosition = entryStart + (entrySize > 0?entrySize:8);
                        if(valuePosition + 8 > data.length) {
                           return null;
                        } else {
                           // In the value, the type byte is at +3 and the 32-bit data at +4.
                           int dataType = data[valuePosition + 3] & 255;
                           int value = (int)readU32(data, valuePosition + 4);
                           // type 3 is a string value
                           return dataType == 3?pool.getString(value):null;
                        }
                     }
                  } else {
                     return null;
                  }
               }
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Little-endian unsigned 16 bits: bytes 0x03 0x00 give 3. Callers must keep offset + 1 inside
    * data or catch the exception.
    */
   private static int readU16(byte[] data, int offset) {
      return (data[offset] & 255) | (data[offset + 1] & 255) << 8;
   }

   /**
    * Returned as long so values of 2^31 and above stay positive: bytes FF FF FF FF give
    * 4294967295.
    */
   private static long readU32(byte[] data, int offset) {
      return (long)(data[offset] & 255) | (long)(data[offset + 1] & 255) << 8 | (long)(data[offset + 2] & 255) << 16 | (long)(data[offset + 3] & 255) << 24;
   }

   /**
    * Result of acquireLabel; the package name is non-empty, while the label may be null when no
    * literal or resolvable label exists.
    */
   public static final class ApkLabel {
      public final String label;
      public final String packageName;

      ApkLabel(String packageName, String label) {
         this.packageName = packageName;
         this.label = label;
      }
   }

   /**
    * Global string pool of resources.arsc, holding the whole table buffer with offsets relative to
    * stringsStart.
    */
   private static final class ArscStringPool {
      final byte[] data;
      final int[] offsets;
      final int stringsStart;
      final boolean utf8;

      ArscStringPool(byte[] data, int[] offsets, int stringsStart, boolean utf8) {
         this.data = data;
         this.offsets = offsets;
         this.stringsStart = stringsStart;
         this.utf8 = utf8;
      }

      String getString(int index) {
         return ApkManifestParser.readString(this.offsets, this.data, this.stringsStart, this.utf8, index);
      }
   }

   /**
    * Holds both a single element's partial findings and the merged result of parseManifest; a zero
    * labelResId means no resource reference was seen.
    */
   private static final class ManifestInfo {
      String label;
      int labelResId;
      String packageName;

      ManifestInfo(String packageName, String label, int labelResId) {
         this.packageName = packageName;
         this.label = label;
         this.labelResId = labelResId;
      }
   }
}
