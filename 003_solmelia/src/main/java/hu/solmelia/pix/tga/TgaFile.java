/*
 * Loads uncompressed or run-length encoded images into DirectArray pixel buffers, using the header
 * fields parsed by TgaHeader.read. readPixels writes rows top-down or bottom-up according to the
 * origin flag and keeps packet state from one row to the next. loadAll applies it to every
 * matching file in a folder.
 */
package hu.solmelia.pix.tga;

import hu.solmelia.pix.DirectArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.SortedSet;
import java.util.TreeSet;

public class TgaFile extends TgaHeader{
    /**
     * Returns the part of the File's name after the last separator, or the whole name when there
     * is none.
     */
    public static String stripName(File folder) {
        String name = folder.getName();
        int a = name.lastIndexOf(File.separator);
        if (a == -1) return name;
        return name.substring(a+1);
    }

    /**
     * Files ending in .tga are taken in the natural order of File in a TreeSet, so the results
     * follow path order. One TgaFile is reused for all of them because read overwrites every
     * header field for each file.
     */
    public static DirectArray[] loadAll(File folder) throws Exception {
        File all[] = folder.listFiles();
        SortedSet<File> ordered = new TreeSet<File>();
        for(File file:all) {
            if (file.isDirectory()) continue;
            if (!file.getName().endsWith(".tga")) continue;
            ordered.add(file);
        }
        int i = 0 , n = ordered.size();
        DirectArray loaded[] = new DirectArray[n];
        TgaFile reader = new TgaFile();
        for(File file:ordered) {
            DirectArray r = new DirectArray();
            loaded[i++] = r;
            InputStream in = new FileInputStream(file);
            reader.readPixels(in, r);
            in.close();
        }
        return loaded;
    }

    public DirectArray readPixels(String fn) throws Exception {
        DirectArray r = new DirectArray();
        readPixels(fn, r);
        return r;
    }

    public void readPixels(String fn, DirectArray pixels) throws Exception {
        FileInputStream in = new FileInputStream(fn);
        readPixels(in, pixels);
        in.close();
    }

    public void readPixels(InputStream in, DirectArray pixels) throws Exception {
        read(in);
        pixels.setSize(size.x, size.y);
        // scanline is the index of the current row's first pixel. For a bottom-origin image it
        // starts at the last row (8 for a 4 by 3 image) and drops by the width after each row.
        int scanline = 0;
        if (!topLeft) {
            scanline = size.x * (size.y - 1);
        }
        // needed if rle is used
        int rep = 0;
        boolean fill = false;
        int filler = 0;

        for(int y = 0; y < size.y; y++) {
            int x = 0;
            while(x < size.x) {
                // The low seven bits of a packet byte plus one give the count, and the high bit
                // marks a run: 0x83 repeats one pixel 4 times, while 0x02 gives 3 literal pixels.
                // An unencoded image is treated as one literal packet per row.
                if (rep == 0) {
                    if (rleType()) {
                        int mode = in.read();
                        rep = (mode & ~0x80) + 1;
                        fill = (mode & 128) != 0;
                        if (fill) filler = readPixel(in);
                    }
                    else {
                        rep = size.x;
                    }
                }

                // A packet may reach past the end of the row; only the part that fits is written
                // here, and rep carries the rest into the next row.
                int xs = rep;
                if (rep > size.x - x) {
                    xs = size.x - x;
                }
                if (fill) {
                    for(int i = 0; i < xs; i++) {
                        pixels.set(scanline + x++, filler);
                    }
                }
                else {
                    for(int i = 0; i < xs; i++) {
                        pixels.set(scanline + x++, readPixel(in));
                    }
                }
                rep -= xs;
            }
            if (topLeft) {
                scanline += size.x;
            }
            else {
                scanline -= size.x;    
            }
        }
    }

}
