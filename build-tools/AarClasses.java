/*
 * Merges all the .aar files in the folder args[0] into one jar at args[1]. AARs are handled in
 * sorted file order. Entries from each classes.jar are copied, and the shared seen set keeps only
 * the first copy of each path. For every AAR that has a manifest package and an R.txt, rSource
 * writes an R.java into a temporary folder. After the loop, all those sources are compiled
 * together in-process, and their class files go into the same jar under the same first-wins rule.
 * IDS is static and shared by every AAR, so an id name gets the same value in each package's R.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: merges the classes.jar of every AAR in a folder into one jar (the first copy of a class wins), with the
 * R class of each AAR's package made from its R.txt, as an app build makes them (fields not final; each id name given
 * one value of its own, where R.txt holds 0, so that views can be tagged with them).
 */
public class AarClasses {
    /**
     * Maps an id name to the value generated for it. The map's size is the count handed out so
     * far, so each new name gets the next number. A name met again in a later AAR reuses its first
     * value.
     */
    private static final Map<String, String> IDS = new HashMap<>();

    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting makes the winner among duplicate classes depend on file names, not on the order
        // the file system lists the files in.
        Arrays.sort(aars);
        Set<String> seen = new HashSet<>();
        Path rSources = Files.createTempDirectory("aar-r");
        List<File> rFiles = new ArrayList<>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (File aar : aars) {
                try (ZipFile zip = new ZipFile(aar)) {
                    ZipEntry classes = zip.getEntry("classes.jar");
                    if (classes == null) continue;
                    ZipInputStream in = new ZipInputStream(zip.getInputStream(classes));
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        // Directory entries are skipped. seen.add returns false for a path already
                        // written, so a later AAR's copy of a class is dropped.
                        if (e.isDirectory() || !seen.add(e.getName())) continue;
                        out.putNextEntry(new ZipEntry(e.getName()));
                        // transferTo stops at the end of the current entry, because ZipInputStream
                        // reports end of stream at each entry's end.
                        in.transferTo(out);
                    }
                    File r = rSource(zip, rSources);
                    if (r != null) rFiles.add(r);
                }
            }
            Path rClasses = Files.createTempDirectory("aar-r-classes");
            List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", rClasses.toString()));
            for (File f : rFiles) javac.add(f.getPath());
            // The compiler runs only when there is at least one R source, and a non-zero result
            // from run means some R.java failed to compile.
            if (!rFiles.isEmpty() && javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
                throw new IOException("R classes do not compile");
            }
            try (var files = Files.walk(rClasses)) {
                for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Names are made relative to the class folder with '/' separators, as jar
                    // entry names need, e.g. com/example/R$id.class.
                    String name = rClasses.relativize(p).toString().replace(File.separatorChar, '/');
                    // An R class whose name already came from some AAR's classes.jar keeps that
                    // earlier copy.
                    if (!seen.add(name)) continue;
                    out.putNextEntry(new ZipEntry(name));
                    Files.copy(p, out);
                }
            }
        }
    }

    /** R.java for the AAR's package from its R.txt ("int type name value", "int[] styleable name { values }"), or null. */
    private static File rSource(ZipFile zip, Path dir) throws IOException {
        ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
        ZipEntry rTxt = zip.getEntry("R.txt");
        if (manifest == null || rTxt == null) return null;
        // The manifest is read as text and the package is taken from the first package="..."
        // match; with no match the AAR gets no R class.
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
        if (!pkg.find()) return null;
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : new String(zip.getInputStream(rTxt).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            // The line is split into at most four fields, so a styleable array's braces and commas
            // stay together in f[3]. Lines with fewer fields, such as blank ones, are skipped.
            String[] f = line.trim().split(" ", 4);
            if (f.length < 4) continue;
            // Array values are rebuilt with one pair of braces, e.g. "{ 0x7f010000, 0x7f010001 }"
            // stays a valid Java array initializer.
            String value = f[0].equals("int[]") ? "{" + f[3].replaceAll("[{}]", "") + "}" : f[3];
            // Only ids whose R.txt value is 0x0 are replaced. The first such name gets 0x7f0b0000,
            // the next new name 0x7f0b0001, and a repeated name keeps its stored value.
            if (f[1].equals("id") && value.equals("0x0")) value = IDS.computeIfAbsent(f[2], n -> "0x" + Integer.toHexString(0x7f0b0000 + IDS.size()));
            // The TreeMap keeps the nested classes sorted by type. Fields are written without
            // final, so their values are read at run time.
            types.computeIfAbsent(f[1], t -> new StringBuilder()).append("public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder source = new StringBuilder("package " + pkg.group(1) + ";\npublic final class R {\n");
        types.forEach((type, fields) -> source.append("public static final class ").append(type).append(" {\n").append(fields).append("}\n"));
        // The file is placed under the package's folder path so that javac -d writes the classes
        // at the matching jar path.
        File file = dir.resolve(pkg.group(1).replace('.', '/') + "/R.java").toFile();
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), source.append("}\n"));
        return file;
    }
}
