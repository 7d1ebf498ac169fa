/*
 * Static file and stream helpers: folder walking and extension tests, UTF-8 text and byte-array
 * load and save, block copying, MD5 and CRC checksums, gzip and Java serialization round trips,
 * and big-endian and little-endian ("intel") integer coding. Overloads funnel into one core
 * variant; for example, the file and name forms of loadString open a stream that the reader form
 * reads line by line and closes. The only shared state is the two stateless static FileFilter
 * instances and the BLOCK size.
 */
package hu.solmelia.base.io;

import hu.solmelia.base.shell.Calc;
import hu.solmelia.base.shell.Text;
import hu.solmelia.base.shell.TraceLine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

public class Loading {

    static class FolderOnlyFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    }

    static class FileOnlyFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isFile();
        }
    }

    /**
     * Shared by the listing methods; the filters hold no state, so one instance serves every call.
     */
    public static FileFilter folderFilter = new FolderOnlyFileFilter();

    public static FileFilter fileFilter = new FileOnlyFileFilter();

    public static String getExt(File file) {
        return getExt(file.getName());
    }

    /**
     * Returns the text after the last dot, lower-cased, or "" when there is no dot, the dot is the
     * first character (".profile") or the last ("a."). For "Photo.JPG" lastDot is 5, then 6,
     * giving "jpg".
     */
    public static String getExt(String filename) {
        int lastDot = filename.lastIndexOf('.');
        if (lastDot > 0) {
            lastDot++;
            if (filename.length() > lastDot) {
                return filename.substring(lastDot).toLowerCase();
            } else return "";
        } else return "";
    }

    public static List<File> getFiles(String root) {
        File rootFolder = new File(root);
        return getFiles(rootFolder);
    }

    /**
     * Collects the files directly in rootFolder and then those in each subfolder found by
     * getFolders; the folders themselves are not listed. A root that does not exist gives an empty
     * list.
     */
    public static List<File> getFiles(File rootFolder) {
        List<File> found = new ArrayList<File>();
        if (rootFolder.exists()) {
            addFiles(found, rootFolder);
            List<File> folders = getFolders(rootFolder);
            for (File folder : folders) {
                addFiles(found, folder);
            }
        }
        return found;
    }

    /**
     * Walks the tree with an explicit stack instead of recursion, adding each subfolder when it is
     * pushed; the root itself is not added.
     */
    public static List<File> getFolders(File rootFolder) {
        List<File> found = new ArrayList<File>();
        Stack<File> scan = new Stack<File>();
        scan.push(rootFolder);
    
        while (scan.size() > 0) {
            File next = scan.pop();
            File[] dirs = next.listFiles(folderFilter);
            for (File dir : dirs) {
                scan.push(dir);
                found.add(dir);
            }
        }
        return found;
    }

    public static void addFiles(List<File> found, File root) {
        File[] files = root.listFiles(fileFilter);
        for (File f : files) {
            found.add(f);
        }
    }

    /**
     * Checks only files directly in root, and returns null rather than an empty list when none has
     * an ImageIO-readable suffix.
     */
    public static List<File> getImageIOFiles(File root) {
        File[] files = root.listFiles(fileFilter);
        List<File> found = null;
        for (File f : files) {
            if (isIOImage(f)) {
                if (found == null) found = new LinkedList<File>();
                found.add(f);
            }
        }
        return found;
    }

    /**
     * Judges by name only: the extension is matched, ignoring case, against the suffixes the
     * installed ImageIO readers report.
     */
    public static boolean isIOImage(File file) {
        if (file.isFile()) {
            String ext = getExt(file.getName());
            for (String e : ImageIO.getReaderFileSuffixes()) {
                if (e.equalsIgnoreCase(ext)) return true;
            }
        }
        return false;
    }

    /**
     * With no '/' lastIndexOf gives -1, so the whole name is kept; both "a/b/c.txt" and "c.txt"
     * give "/c.txt".
     */
    public static String lastSlashPart(String name) {
        int at = name.lastIndexOf('/');
        return "/" + name.substring(at + 1);
    }

    public static String slashPath(String name) {
        if (File.separatorChar == '/') return name;
        return name.replace('\\', '/');
    }

    /**
     * Expects fullPath to lie under rootFolder and drops the root plus one separator: root "data"
     * and "data/x/y.txt" give "x/y.txt".
     */
    public static String getChild(File rootFolder,File fullPath) {
        String root = rootFolder.getPath();
        String full = fullPath.getPath();
        return full.substring(root.length()+1);
    }

    /**
     * Only status 200 is accepted; any other code becomes an exception naming the URL and the
     * code.
     */
    public static String downloadString(String filename) throws Exception {
        URL url = new URL(filename);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        int code = con.getResponseCode();
        if (code != 200) {
            throw new Exception("Not OK <" + filename + "> but " + code);
        }
        int length = con.getContentLength();
        InputStream in = con.getInputStream();
        byte[] got;
        if (length < 0) {
            // unknown content length: read until end of stream
            got = readAll(in);
        } else {
            // With a known length the bytes go into an array of exactly that size; readAll stops
            // at end of stream, so any unfilled tail stays zero.
            got = new byte[length];
            readAll(in, got);
        }
        // Decodes with the platform default charset, while the file readers here use UTF-8.
        return new String(got);
    }

    public static List<int[]> loadNumberLines(String filename) throws Exception {
        FileInputStream in = new FileInputStream(filename);
        return loadNumberLines(in);
    }

    public static List<int[]> loadNumberLines(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        return loadNumberLines(in);
    }

    /**
     * Keeps the int array that Text.getNumbers makes of each UTF-8 line and skips lines for which
     * it returns null. The reader, and through it the file, is closed once the end is reached.
     */
    public static List<int[]> loadNumberLines(FileInputStream in) throws Exception {
        List<int[]> numLines = new LinkedList<int[]>();
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(in, StandardCharsets.UTF_8)
        );
        for (;;) {
            String line = reader.readLine();
            if (line == null) {
                reader.close();
                return numLines;
            }
            int[] num = Text.getNumbers(line);
            if (num == null) continue;
            numLines.add(num);
        }
    }

    public static String loadString(String filename, Loader loader) throws Exception {
        return loadString(loader.getInputStream(filename), true);
    }

    public static String loadString(File file) throws IOException {
        return loadString(new FileInputStream(file), true);
    }

    public static String loadString(String filename) throws IOException {
        return loadString(new FileInputStream(filename), true);
    }

    /**
     * Unlike the other overloads this one passes endl false, so the line breaks are dropped and
     * the lines run together.
     */
    public static String loadString(InputStream in) throws IOException {
        return loadString(in, false);
    }

    /**
     * A resource the class cannot find gives null instead of an exception.
     */
    public static String loadString(Class c, String filename) throws IOException {
        InputStream in = c.getResourceAsStream(filename);
        if (in == null) return null;
        else return loadString(in, true);
    }

    public static String loadString(InputStream in, boolean endl) throws IOException {
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(in, StandardCharsets.UTF_8)
        );
        return loadString(reader, endl);
    }

    /**
     * readLine strips "\n", "\r" or "\r\n"; with endl true each line, the last included, gets
     * '\n', so endings come out as '\n'. The reader is closed once the end is reached.
     */
    public static String loadString(BufferedReader reader, boolean endl) throws IOException {
        StringBuilder b = new StringBuilder();
        for (;;) {
            String line = reader.readLine();
            if (line == null) break;
            b.append(line);
            if (endl) b.append('\n');
        }
        reader.close();
        return b.toString();
    }

    /**
     * Writes UTF-8 and replaces whatever the file held, since Files.newBufferedWriter creates or
     * truncates by default.
     */
    public static void saveString(File file, String text) throws Exception {
        BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
        writer.write(text);
        writer.close();
    }

    public static String saveString(String filename, String text) throws Exception {
        Path path = Paths.get(filename);
        BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8);
        writer.write(text);
        writer.close();
        return path.toString();
    }

    /**
     * Buffer size for the default block copies and for getCrc16.
     */
    public static final int BLOCK = 1024;

    // copies exactly length bytes, failing if the input ends earlier
    public static void copy(InputStream in,OutputStream out,int length)
        throws IOException
    {
        // Once fewer than BLOCK bytes remain, a read asks for at most remain, so nothing past
        // length is taken from in; length 2500 needs reads of up to 1024, 1024 and 452.
        byte[] block = new byte[BLOCK];
        int remain = length;
        int readed;
        do {
            if (remain > BLOCK) readed = in.read(block);
            else readed = in.read(block, 0, remain);
            if (readed == -1) {
                throw new IOException("unexpected end of file");
            }
            // A full block is written whole; a shorter read writes only its filled prefix.
            if (readed == block.length) {
                out.write(block);
            } else {
                out.write(block, 0, readed);
            }
            remain -= readed;
            // Returns once exactly length bytes have passed; with length 0 one zero-length read is
            // made and it returns at once.
            if (remain == 0) return;
        } while (remain >= 0);
        throw new IOException("unexpected end of file");
    }

    /**
     * Maps the whole file read-only and digests it in one update; the size is cast to int, so the
     * file must be under 2 GB. The signum 1 makes the BigInteger non-negative.
     */
    public static BigInteger getMD5(String filename) throws Exception {
        MessageDigest md = MessageDigest.getInstance("md5");

        RandomAccessFile f = new RandomAccessFile(filename, "r");
        FileChannel channel = f.getChannel();
        ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, (int) channel.size());
        md.update(buffer);
        byte[] digest = md.digest();
        f.close();

        return new BigInteger(1,digest);
    }

    /**
     * Feeds each file entry's stored CRC, four bytes low first, into one CRC32, which fingerprints
     * the archive without decompressing anything. Directory entries and entries whose CRC is
     * unknown (-1) are skipped, and the result depends on entry order.
     */
    public static long getZipCrc32(File source) throws IOException
    {
        CRC32 sum = new CRC32();
        ZipFile zipfile = new ZipFile(source);
        try {
            Enumeration<? extends ZipEntry> en = zipfile.entries();
            while (en.hasMoreElements()) {
                ZipEntry entry = en.nextElement();
                if (entry.isDirectory()) continue;
                long crc = entry.getCrc();
                if (crc == -1) continue;
                for (int i=0;i<4;i++) {
                    sum.update((byte) (crc >> (8 * i) & 0xff));
                }
            }
        } finally {
            // Closes the archive even when reading the entries throws.
            zipfile.close();
        }
        return sum.getValue();
    }

    public static int getCrc16(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        int crc = getCrc16(in);
        in.close();
        return crc;
    }

    /**
     * Runs the stream block by block through Calc.crc16 starting from 0, passing only the filled
     * prefix of a partial block; the stream is left open.
     */
    public static int getCrc16(InputStream in) throws IOException
    {
        byte[] block = new byte[BLOCK];
        int readed = -1;
        int sum = 0;
        for (;;) {
            readed = in.read(block);
            if (readed == -1) break;
            else {
                if (readed == BLOCK) {
                    sum = Calc.crc16(sum, block);
                } else {
                    sum = Calc.crc16(sum, block, 0, readed);
                }
            }
        }
        return sum;
    }

    /**
     * try-with-resources closes the file input; out stays open for the caller.
     */
    public static int copy(File fin, OutputStream out) throws IOException {
        try (FileInputStream in = new FileInputStream(fin)) {
            return copy(BLOCK, in, out);
        }
    }

    public static int copy(InputStream in, OutputStream out) throws IOException {
        return copy(BLOCK, in, out);
    }

    /**
     * Copies until end of stream and returns the byte count as an int, which wraps past
     * Integer.MAX_VALUE; neither stream is closed.
     */
    public static int copy(int blockSize,InputStream in, OutputStream out) throws IOException {
        byte[] block = new byte[blockSize];
        int readed = -1;
        int byteCount = 0;
        for (;;) {
            readed = in.read(block);
            if (readed == -1) break;
            else {
                if (readed == blockSize) {
                    out.write(block);
                } else {
                    out.write(block, 0, readed);
                }
                byteCount += readed;
            }
        }
        return byteCount;
    }

    public static byte[] loadArray(String filename) throws IOException {
        File file = new File(filename);
        return loadArray(file);
    }

    /**
     * The array size is fixed from file.length(), cast to int, before any reading.
     */
    public static byte[] loadArray(File file) throws IOException {
        int length = (int) file.length();
        byte[] readed = new byte[length];
        InputStream in = new FileInputStream(file);
        readAll(in, readed);
        in.close();
        return readed;
    }

    public static void saveArray(String filename, byte[] array) throws IOException {
        File file = new File(filename);
        saveArray(file, array);
    }
   
    public static void saveArray(File file, byte[] array) throws IOException {
        OutputStream out = new FileOutputStream(file);
        out.write(array);
        out.close();
    }

    /**
     * Reads to end of stream into memory with InputStream.transferTo; the stream stays open.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        in.transferTo(all);
        return all.toByteArray();
    }

    /**
     * Loops because read may return fewer bytes than asked, and returns how many were still
     * missing when the stream ended, 0 if into was filled: a 10-byte array over a 6-byte stream
     * gives 4.
     */
    public static int readAll(InputStream in, byte[] into) throws IOException {
        int remain = into.length;
        int at = 0;
        int readed;
        while (remain > 0) {
            readed = in.read(into, at, remain);
            if (readed == -1) break;
            remain -= readed;
            at += readed;
        }
        return remain;
    }

    /**
     * Same as above for the slice of into from index, length bytes long.
     */
    public static int readAll(InputStream in, byte[] into,
        int index, int length) throws IOException
    {
        int remain = length;
        int at = index;
        int readed;
        while (remain > 0) {
            readed = in.read(into, at, remain);
            if (readed == -1) break;
            remain -= readed;
            at += readed;
        }
        return remain;
    }

    /**
     * Reverses zipIntArray: gunzips, then reads a big-endian count followed by that many ints.
     */
    public static int[] unzipIntArray(byte[] zipped) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(zipped);
        GZIPInputStream git = new GZIPInputStream(bis);
        DataInput di = new DataInputStream(git);
        int n = di.readInt();
        int[] o = new int[n];
        for (int i=0;i<n;i++) {
            o[i] = di.readInt();
        }
        return o;
    }

    /**
     * Writes the length, then each value as 4 big-endian bytes, into gzip; finish() writes the
     * compressed tail and trailer so bos holds a complete gzip image.
     */
    public static byte[] zipIntArray(int[] body) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream got = new GZIPOutputStream(bos);
        DataOutput oo = new DataOutputStream(got);
        oo.writeInt(body.length);
        for (int b : body) oo.writeInt(b);
        got.finish();
        return bos.toByteArray();
    }

    /**
     * Closing oo finishes the gzip stream, so the returned bytes are complete; extract reverses
     * this.
     */
    public static byte[] toGzipArray(Serializable o) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream got = new GZIPOutputStream(bos);
        ObjectOutput oo = new ObjectOutputStream(got);
        oo.writeObject(o);
        oo.close();
        return bos.toByteArray();
    }

    public static Object extract(byte[] array) throws IOException,ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(array);
        GZIPInputStream git = new GZIPInputStream(bis);
        ObjectInput oi = new ObjectInputStream(git);
        Object o = oi.readObject();
        oi.close();
        return o;
    }

    /**
     * toObject and toArray are the uncompressed serialization pair.
     */
    public static Object toObject(byte[] array) throws IOException,ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(array);
        ObjectInput oi = new ObjectInputStream(bis);
        Object o = oi.readObject();
        oi.close();
        return o;
    }

    public static byte[] toArray(Serializable o) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput oo = new ObjectOutputStream(bos);
        oo.writeObject(o);
        oo.close();
        return bos.toByteArray();
    }

    /**
     * Skips the copy when the destination exists with the source's length and returns that length;
     * only sizes are compared, not contents.
     */
    public static long copyif(File source, File destination) throws IOException {
        long l = source.length();
        if (destination.exists()) {
            long length = destination.length();
            if (l == length) return l;
        }
        return copy(source, destination);
    }

    public static long copy(File source, File destination) throws IOException {
        return copy(source, destination, TraceLine.adapter);
    }

    /**
     * Loops on FileChannel.transferTo because one call may move fewer bytes than asked, and bar
     * gets the bytes done so far before each step. The destination is truncated on opening, and an
     * empty source makes one zero-length transfer.
     */
    public static long copy(File source, File destination, TraceLine bar) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null ;
        FileChannel ich = null;
        FileChannel och = null;

        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);
    
            ich = in.getChannel();
            och = out.getChannel();
    
            // Any lock tryLock obtains is released when the output channel closes in finally.
            och.tryLock();
    
            long length = ich.size();
            long remains = length;
            long at = 0;
            long copied;
            do {
                bar.progress(at, length);
                copied = ich.transferTo(at, remains, och);
                at += copied;
                remains -= copied;
            } while (remains > 0);
            return length;
        } finally {
            try {
                if (out != null) out.close();
            } finally {
                if (in != null) in.close();
            }
        }
    }

    /**
     * Deletes every file in the tree under path and leaves the folders; File.delete's result is
     * dropped, so a file that cannot be deleted goes unreported.
     */
    public static void clearFolder(String path) throws IOException {
        List<File> files = Loading.getFiles(path);
        files.forEach(File::delete);
    }

    public static File makeSure(String path) throws IOException {
        File f = new File(path);
        makeSure(f);
        return f;
    }

    /**
     * Creates dir and any missing parents; an existing directory is left alone, while a plain file
     * at that path raises IllegalStateException.
     */
    public static void makeSure(File dir) throws IOException {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return;
            } else {
                throw new IllegalStateException(dir.toString() + " is already a file");
            }
        }
        dir.mkdirs();
    }

    /**
     * Same as copy(blockSize, in, out) but reuses the caller's buffer, whose length sets the read
     * size.
     */
    public static int copy(byte[] block, InputStream in, OutputStream out) throws IOException {
        int blockSize = block.length;
        int byteCount = 0;
        for (;;) {
            int readed = in.read(block);
            if (readed == -1) break;
            else {
                if (readed == blockSize) {
                    out.write(block);
                } else {
                    out.write(block, 0, readed);
                }
                byteCount += readed;
            }
        }
        return byteCount;
    }

    /**
     * Packs each int as 4 big-endian bytes through writeInt; {1, -1} gives 00 00 00 01 FF FF FF
     * FF.
     */
    public static byte[] getBytes(int[] ints) {
        int n = ints.length;
        byte[] body = new byte[n*4];
        int bi = 0;
        for (int i = 0; i < n; i++) {
            writeInt(ints[i], body, bi);
            bi += 4;
        }
        return body;
    }

    /**
     * Inverse of getBytes; bytes past the last multiple of 4 are ignored, so 10 bytes give 2 ints.
     */
    public static int[] getInts(byte[] body) {
        int n = body.length / 4;
        int[] ints = new int[n];
        int bi = 0;
        for (int i = 0; i < n; i++) {
            ints[i] = readInt(body, bi);
            bi += 4;
        }
        return ints;
    }

    /**
     * Unsigned 16-bit big-endian, 0..65535; bytes 0x12 0x34 give 0x1234.
     */
    public static int readWord(byte[] o, int offset) {
        int at = offset;
        int i;
        i = o[at++] & 0xff;
        i <<= 8;
        i |= o[at] & 0xff;
        return i;
    }

    /**
     * Masking each byte with 0xff stops sign extension, so only the first byte's top bit reaches
     * the sign: FF FF FF FE gives -2.
     */
    public static int readInt(byte[] o, int offset) {
        int at = offset;
        int i;
        i = o[at++] & 0xff;
        i <<= 8;
        i |= o[at++] & 0xff;
        i <<= 8;
        i |= o[at++] & 0xff;
        i <<= 8;
        i |= o[at] & 0xff;
        return i;
    }

    /**
     * Fills from offset+3 down to offset, low byte last, which gives big-endian order; the
     * arithmetic shift does not matter since only the low 8 bits are taken at each step.
     */
    public static void writeInt(int i, byte[] o, int offset) {
        int at = offset+3;
        o[at--] = (byte) (i & 0xff);
        i >>= 8;
        o[at--] = (byte) (i & 0xff);
        i >>= 8;
        o[at--] = (byte) (i & 0xff);
        i >>= 8;
        o[at] = (byte) (i & 0xff);
    }

    // intel

    public static int readIntelInt(InputStream in) throws Exception {
        // Casting the unsigned 4-byte long to int restores the sign: FF FF FF FF gives -1.
        return (int)readIntel(in, 4);
    }

    public static int readIntelWord(InputStream in) throws Exception {
        return (int)readIntel(in, 2);
    }

    /**
     * Little-endian: the first byte read is the lowest, so 0x34 then 0x12 with bytes 2 gives
     * 0x1234. Up to 8 bytes fit the long, and an early end of stream throws.
     */
    public static long readIntel(InputStream in, int bytes) throws Exception {
        long a = 0;
        int rot = 0;
    
        for (int i = 0; i < bytes; i++) {
            long b = in.read();
            if (b == -1) {
                throw new Exception("EOF in reading " + bytes + " bytes");
            }
            a |= (b << rot);
            rot += 8;
        }
        return a;
    }

    public static int getIntelWord (byte[] in, int from) {
        return (int) getIntel(in, 2, from);
    }

    /**
     * Array form of readIntel, reading bytes from index from onward; the byte is masked with 0xff
     * before shifting so it never sign-extends.
     */
    public static long getIntel (byte[] in, int bytes, int from) {
        long a = 0;
        int rot = 0;
    
        for (int i = 0; i < bytes; i++) {
            long b = in[i+from] & 0xff;
            a |= (b << rot);
            rot += 8;
        }
        return a;
    }

    /**
     * Writes the low 16 bits, low byte first; any higher bits are dropped.
     */
    public static void writeIntelWord(OutputStream o,int i) throws IOException {
        o.write(i & 0xff);
        i >>= 8;
        o.write(i & 0xff);
    }

    public static void writeIntelInt(OutputStream o,int i) throws IOException {
        o.write(i & 0xff);
        i >>= 8;
        o.write(i & 0xff);
        i >>= 8;
        o.write(i & 0xff);
        i >>= 8;
        o.write(i & 0xff);
    }

    /**
     * Writes all 8 bytes, low first; each value is masked to 0..255 before the int cast.
     */
    public static void writeIntelLong(OutputStream o,long i) throws IOException {
        o.write((int) (i & 0xff));
        i >>= 8;
        o.write((int) (i & 0xff));
        i >>= 8;
        o.write((int) (i & 0xff));
        i >>= 8;
        o.write((int) (i & 0xff));
        i >>= 8;
        o.write((int) (i & 0xff));
        i >>= 8;
        o.write((int) (i & 0xff));
        i >>= 8;
        o.write((int) (i & 0xff));
        i >>= 8;
        o.write((int) (i & 0xff));
    }

}
