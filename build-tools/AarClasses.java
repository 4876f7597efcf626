import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/** Build step: merges the classes.jar of every AAR in a folder into one jar (the first copy of a class wins). */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(aars);
        Set<String> seen = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (File aar : aars) {
                try (ZipFile zip = new ZipFile(aar)) {
                    ZipEntry classes = zip.getEntry("classes.jar");
                    if (classes == null) continue;
                    ZipInputStream in = new ZipInputStream(zip.getInputStream(classes));
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.isDirectory() || !seen.add(e.getName())) continue;
                        out.putNextEntry(new ZipEntry(e.getName()));
                        in.transferTo(out);
                    }
                }
            }
        }
    }
}
