/*
 * Rewrites an aapt-built .ap_ in place. main loads every zip entry into memory in entry order and
 * reads the expected ids from the R class source. rewriteTable then rebuilds resources.arsc. It
 * fills the static typeMap (old type id to new) and records each resource's final id in ids.
 * rewriteXml and move read typeMap, so they can run only after rewriteTable. main then checks ids
 * against the shipped constants, writes the requested R classes, and writes the zip back with
 * every entry STORED.
 */
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step after aapt. aapt always gives the app's resources package id 0x7f, while the shipped R classes use 0x60
 * (drawable 0x6001, layout 0x6002, string 0x6003). This rewrites the compiled package (args[0], an .ap_) in place:
 * package id 0x60, type ids as the R class (args[1]) gives them, every 0x7f reference in the table and in the compiled
 * XML files moved along, and a library chunk that maps 0x60 to the package's name. It fails when a constant of the R
 * class differs from the id its resource now has. Given an output folder and package names (args[2], args[3]...), it
 * writes for each of those packages an R class holding the final id of every resource.
 */
public class ResPackageId {
    static final int NEW_PACKAGE = 0x60;
    /**
     * Indexed by aapt's 1-based type id, so index 0 is unused. Each slot holds the new 1-based
     * type id.
     */
    static int[] typeMap; // old type id -> new type id

    public static void main(String[] args) throws IOException {
        Path apk = Paths.get(args[0]);
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(apk.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // Every entry is read fully before the output stream below overwrites the same
                // file.
                files.put(e.getName(), zip.getInputStream(e).readAllBytes());
            }
        }
        Map<String, Integer> shipped = readRClass(Files.readString(Paths.get(args[1])));
        Map<String, Integer> ids = new TreeMap<>();
        // This call must come before the XML pass, because it fills typeMap, which move reads.
        files.put("resources.arsc", rewriteTable(files.get("resources.arsc"), shipped, ids));
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            // Every .xml entry is treated as compiled XML and changed inside its own array, so the
            // map already holds the rewritten bytes.
            if (f.getKey().endsWith(".xml")) rewriteXml(f.getValue());
        }
        List<String> wrong = new ArrayList<>();
        shipped.forEach((name, id) -> {
            // A shipped constant that the table lacks is reported as table=null.
            if (!id.equals(ids.get(name))) wrong.add(name + " R=0x" + Integer.toHexString(id) + " table=" + ids.get(name));
        });
        if (!wrong.isEmpty()) throw new IllegalStateException("R constants differ from the resource table: " + wrong);
        // args[2] is the output folder. Each package name from args[3] onward gets an R class with
        // the same ids.
        for (int p = 3; p < args.length; p++) writeRClass(Paths.get(args[2]), args[p], ids);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                ZipEntry e = new ZipEntry(f.getKey());
                // A STORED entry needs its size and CRC set before putNextEntry, which is why both
                // are computed here.
                e.setMethod(ZipEntry.STORED);
                e.setSize(f.getValue().length);
                CRC32 crc = new CRC32();
                crc.update(f.getValue());
                e.setCrc(crc.getValue());
                out.putNextEntry(e);
                out.write(f.getValue());
            }
        }
    }

    /** An R class of the package with the given "type/name" -> id constants. */
    static void writeRClass(Path dir, String pkg, Map<String, Integer> ids) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        // A key such as "style/Theme.App" becomes the field Theme_App in the nested class style,
        // since dots can't appear in Java names.
        ids.forEach((key, id) -> types.computeIfAbsent(key.substring(0, key.indexOf('/')), t -> new StringBuilder())
                .append("        public static final int ").append(key.substring(key.indexOf('/') + 1).replace('.', '_'))
                .append(" = 0x").append(Integer.toHexString(id)).append(";\n"));
        StringBuilder source = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> source.append("    public static final class ").append(type).append(" {\n").append(fields).append("    }\n"));
        Path file = dir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, source.append("}\n"));
    }

    /** "type/name" -> id of every constant of the R class. */
    static Map<String, Integer> readRClass(String source) {
        Map<String, Integer> ids = new HashMap<>();
        String type = null;
        // A class match sets the current type and each int constant is recorded under it.
        // parseUnsignedInt also accepts hex values with the top bit set.
        Matcher m = Pattern.compile("class (\\w+)|int (\\w+) = 0x([0-9A-Fa-f]+)").matcher(source);
        while (m.find()) {
            if (m.group(1) != null) type = m.group(1);
            else ids.put(type + "/" + m.group(2), Integer.parseUnsignedInt(m.group(3), 16));
        }
        return ids;
    }

    static byte[] rewriteTable(byte[] data, Map<String, Integer> shipped, Map<String, Integer> ids) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Every chunk starts with a short type, a short header size and an int total size. The
        // package is taken to follow the table header and the global string pool directly.
        int tableHeader = in.getShort(2) & 0xffff;
        int globalPoolSize = in.getInt(tableHeader + 4);
        int pkg = tableHeader + globalPoolSize;
        int pkgHeader = in.getShort(pkg + 2) & 0xffff;
        int pkgSize = in.getInt(pkg + 4);
        // The package name is 128 UTF-16 characters at +12, after the 8-byte chunk header and the
        // 4-byte package id.
        String pkgName = utf16(data, pkg + 12, 128);
        // 268 = 8 header bytes + 4 id bytes + 256 name bytes, the offset of the type string pool.
        // 276 holds the key pool offset, after the int at 272.
        List<String> types = readPool(data, pkg + in.getInt(pkg + 268));
        int keyPool = pkg + in.getInt(pkg + 276);
        List<String> keys = readPool(data, keyPool);
        int keyPoolSize = in.getInt(keyPool + 4);

        // new type ids: those the R class gives, the others in the free slots, in their order
        typeMap = new int[types.size() + 1];
        String[] newTypes = new String[types.size()];
        for (int t = 0; t < types.size(); t++) {
            for (Map.Entry<String, Integer> e : shipped.entrySet()) {
                // The type id is bits 16 to 23 of an R constant, e.g. 0x60020005 gives 2. Every
                // constant of that type sets it again.
                if (e.getKey().startsWith(types.get(t) + "/")) typeMap[t + 1] = (e.getValue() >> 16) & 0xff;
            }
            // newTypes is indexed by new id minus 1, so a type given id 2 sits at index 1.
            if (typeMap[t + 1] != 0) newTypes[typeMap[t + 1] - 1] = types.get(t);
        }
        for (int t = 0; t < types.size(); t++) {
            if (typeMap[t + 1] != 0) continue;
            // Types the R class doesn't name take the lowest empty slots in aapt's order. For
            // example, with attr, drawable, layout and string, where R names the last three 1, 2
            // and 3, attr gets slot 4 and typeMap[1] = 4.
            int free = Arrays.asList(newTypes).indexOf(null);
            newTypes[free] = types.get(t);
            typeMap[t + 1] = free + 1;
        }

        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        // Walks the chunks from the end of the key pool to the end of the package, copying each
        // and rewriting type spec and type chunks.
        for (int c = keyPool + keyPoolSize; c < pkg + pkgSize; ) {
            int type = in.getShort(c) & 0xffff;
            int size = in.getInt(c + 4);
            byte[] chunk = Arrays.copyOfRange(data, c, c + size);
            ByteBuffer b = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
            // Byte 8 of both a type spec chunk (0x0202) and a type chunk (0x0201) holds the type
            // id. Other chunks are copied unchanged.
            int oldType = chunk[8] & 0xff;
            if (type == 0x0202 || type == 0x0201) chunk[8] = (byte) typeMap[oldType];
            // b wraps chunk, so rewriteEntries reads the new type id at byte 8, while the type
            // name still comes from the old id.
            if (type == 0x0201) rewriteEntries(b, types.get(oldType - 1), keys, ids);
            chunks.write(chunk);
            c += size;
        }
        // library chunk: package id 0x60 is this package
        ByteBuffer lib = ByteBuffer.allocate(12 + 4 + 256).order(ByteOrder.LITTLE_ENDIAN);
        // The header is 12 bytes: type, header size, total size and an entry count of 1. One entry
        // follows, made of the package id and the 256-byte name copied from the package header,
        // for 272 bytes in all.
        lib.putShort((short) 0x0203).putShort((short) 12).putInt(lib.capacity()).putInt(1).putInt(NEW_PACKAGE);
        lib.put(Arrays.copyOfRange(data, pkg + 12, pkg + 12 + 256));
        chunks.write(lib.array());

        // The new type pool lists names in new-id order, so type id n names string n-1.
        byte[] typePool = writePool(Arrays.asList(newTypes));
        // The key pool is copied unchanged, so the key indices stored in entries stay valid.
        byte[] keyPoolBytes = Arrays.copyOfRange(data, keyPool, keyPool + keyPoolSize);
        byte[] header = Arrays.copyOfRange(data, pkg, pkg + pkgHeader);
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int newPkgSize = pkgHeader + typePool.length + keyPoolBytes.length + chunks.size();
        // The package id becomes 0x60. The type pool now starts right after the header, and the
        // key pool follows the new type pool.
        h.putInt(4, newPkgSize).putInt(8, NEW_PACKAGE).putInt(268, pkgHeader).putInt(276, pkgHeader + typePool.length);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Everything before the package, meaning the table header and the global pool, is kept.
        // The table's total size at offset 4 is patched below.
        out.write(data, 0, pkg);
        out.write(header);
        out.write(typePool);
        out.write(keyPoolBytes);
        chunks.writeTo(out);
        byte[] table = out.toByteArray();
        ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN).putInt(4, table.length);
        System.out.println("ResPackageId: " + pkgName + " -> 0x" + Integer.toHexString(NEW_PACKAGE) + ", types " + Arrays.toString(newTypes));
        return table;
    }

    /** Moves the references of every entry of a type chunk and records the final id of each. */
    static void rewriteEntries(ByteBuffer b, String typeName, List<String> keys, Map<String, Integer> ids) {
        // In a type chunk, the header size is at 2, the entry count at 12 and the entries start at
        // 16. The per-entry offset array follows the header.
        int headerSize = b.getShort(2) & 0xffff;
        int count = b.getInt(12);
        int entriesStart = b.getInt(16);
        for (int i = 0; i < count; i++) {
            int offset = b.getInt(headerSize + i * 4);
            // An offset of -1 means this configuration has no value for entry i.
            if (offset == -1) continue;
            int e = entriesStart + offset;
            int flags = b.getShort(e + 2) & 0xffff;
            // The id is package << 24 | new type << 16 | entry index, e.g. 0x60, 2 and 5 give
            // 0x60020005. The same name in other configurations writes the same id again.
            ids.put(typeName + "/" + keys.get(b.getInt(e + 4)), (NEW_PACKAGE << 24) | ((b.get(8) & 0xff) << 16) | i);
            // Flag bit 1 marks a map entry. A simple entry's Res_value follows its 8-byte entry
            // header.
            if ((flags & 1) == 0) {
                moveValue(b, e + 8);
                continue;
            }
            // A map entry holds a parent reference at e+8, an item count at e+12, and items from
            // e+16. Each item is 12 bytes: an attribute id, then an 8-byte Res_value.
            b.putInt(e + 8, move(b.getInt(e + 8)));
            int items = b.getInt(e + 12);
            for (int j = 0, item = e + 16; j < items; j++, item += 12) {
                b.putInt(item, move(b.getInt(item)));
                moveValue(b, item + 4);
            }
        }
    }

    /** A compiled XML: the resource map and the typed attribute values. */
    static void rewriteXml(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Starts after the file header and steps by each chunk's size up to the end of the data.
        for (int c = b.getShort(2) & 0xffff; c < data.length; c += b.getInt(c + 4)) {
            int type = b.getShort(c) & 0xffff;
            if (type == 0x0180) {
                // The resource map chunk is an array of attribute ids after its 8-byte header.
                // Each id is moved so that it still lines up with the rewritten table.
                for (int p = c + 8; p < c + b.getInt(c + 4); p += 4) b.putInt(p, move(b.getInt(p)));
            } else if (type == 0x0102) {
                // After the 16-byte node header, the attribute start (relative to the extension),
                // the attribute size and the count sit at +8, +10 and +12. Each attribute's typed
                // value is at +12 inside it.
                int attrStart = c + 16 + (b.getShort(c + 16 + 8) & 0xffff);
                int attrSize = b.getShort(c + 16 + 10) & 0xffff;
                int attrCount = b.getShort(c + 16 + 12) & 0xffff;
                for (int a = 0; a < attrCount; a++) moveValue(b, attrStart + a * attrSize + 12);
            }
        }
    }

    /** A Res_value: references (1), attributes (2) and their dynamic forms (7, 8) are moved. */
    static void moveValue(ByteBuffer b, int value) {
        // A Res_value holds its data type in the byte at +3 and its 32-bit data at +4.
        int dataType = b.get(value + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) b.putInt(value + 4, move(b.getInt(value + 4)));
    }

    static int move(int id) {
        // Only package 0x7f ids move, so framework and other ids pass through. For example,
        // 0x7f030004 with typeMap[3] = 2 becomes 0x60020004.
        if ((id >>> 24) != 0x7f) return id;
        return (NEW_PACKAGE << 24) | (typeMap[(id >> 16) & 0xff] << 16) | (id & 0xffff);
    }

    static String utf16(byte[] data, int at, int chars) {
        // Reads a fixed-width field of chars UTF-16 characters and cuts it at the first NUL.
        String s = new String(data, at, chars * 2, StandardCharsets.UTF_16LE);
        int end = s.indexOf('\0');
        return end < 0 ? s : s.substring(0, end);
    }

    static List<String> readPool(byte[] data, int pool) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // In the pool header, the count is at +8, the flags at +16 (0x100 means UTF-8) and the
        // strings start at +20. The offsets follow the pool's header.
        int count = b.getInt(pool + 8);
        boolean utf8 = (b.getInt(pool + 16) & 0x100) != 0;
        int strings = pool + b.getInt(pool + 20);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int p = strings + b.getInt(pool + (b.getShort(pool + 2) & 0xffff) + i * 4);
            if (utf8) {
                // A UTF-8 string is prefixed by its character length and then its byte length,
                // each one or two bytes with the high bit marking two. The first is skipped and
                // the byte length read, e.g. 0x05 means five bytes starting at p+1.
                p += (data[p] & 0x80) != 0 ? 2 : 1;
                int len = data[p] & 0x7f;
                if ((data[p] & 0x80) != 0) len = (len << 8) | (data[++p] & 0xff);
                list.add(new String(data, p + 1, len, StandardCharsets.UTF_8));
            } else {
                int len = b.getShort(p) & 0xffff;
                list.add(new String(data, p + 2, len * 2, StandardCharsets.UTF_16LE));
            }
        }
        return list;
    }

    /** A UTF-16 string pool of short names. */
    static byte[] writePool(List<String> strings) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ByteBuffer offsets = ByteBuffer.allocate(strings.size() * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (String s : strings) {
            offsets.putInt(body.size());
            // Each string is a 2-byte length, its characters and a 2-byte zero terminator left by
            // the zero-filled buffer, giving 4 + 2n bytes.
            ByteBuffer one = ByteBuffer.allocate(4 + s.length() * 2).order(ByteOrder.LITTLE_ENDIAN);
            one.putShort((short) s.length());
            one.put(s.getBytes(StandardCharsets.UTF_16LE));
            body.write(one.array(), 0, one.capacity());
        }
        while (body.size() % 4 != 0) body.write(0);
        int start = 28 + offsets.capacity();
        ByteBuffer pool = ByteBuffer.allocate(start + body.size()).order(ByteOrder.LITTLE_ENDIAN);
        // The 28-byte header holds the pool chunk type 1, the header size, the total size, the
        // count, a style count of 0, flags 0 (UTF-16), the strings start and a styles start of 0.
        // Four names give a start of 28 + 16 = 44.
        pool.putShort((short) 1).putShort((short) 28).putInt(pool.capacity()).putInt(strings.size()).putInt(0)
                .putInt(0).putInt(start).putInt(0);
        pool.put(offsets.array()).put(body.toByteArray());
        return pool.array();
    }
}
