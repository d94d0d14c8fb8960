/*
 * Copies every AAR's classes onto a class folder and, given the extra arguments, extracts each
 * AAR's resources into WORK_DIR, rewrites XML that aapt cannot read, and runs aapt once. main
 * collects an -S folder and a package name for each AAR that has resources, while unpackJar
 * handles each jar found inside. The aapt command is built only after every AAR has been read,
 * because it needs every library folder and package at once.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper (JDK only): unpacks the classes of each AAR in a folder onto a class folder and,
 * when given the app's manifest, rewrites the AARs' resources for Debian's aapt and runs it once to
 * make R for the app and every library.
 * Usage: java Aar.java AAR_DIR CLASSES_DIR [WORK_DIR MANIFEST RES_DIR GEN_DIR APK FRAMEWORK_APK]
 */
public class Aar {
    /**
     * Matches an API-level qualifier at the end of a folder name and captures its number:
     * "values-v31" gives 31.
     */
    private static final Pattern QUALIFIER = Pattern.compile("-v(\\d+)$");
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path classes = Path.of(args[1]);
        // Any third argument switches on resource mode, which then reads args[2] through args[7].
        boolean resources = args.length > 2;
        List<String> libraryRes = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the loop then runs over
        // nothing.
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        for (File aar : aars == null ? new File[0] : aars) {
            Path res = resources ? Path.of(args[2], aar.getName(), "res") : null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String name = e.getName();
                    // Only classes.jar and jars directly under libs/ are unpacked; a jar in a
                    // deeper folder is not.
                    if (name.equals("classes.jar") || name.matches("libs/[^/]+\\.jar")) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (res != null && name.startsWith("res/") && !e.isDirectory()) {
                        // The second path segment is the resource folder:
                        // "res/values-v31/values.xml" gives "values-v31".
                        String folder = name.split("/")[1];
                        Matcher m = QUALIFIER.matcher(folder);
                        // Folders qualified above API 29 are skipped: "values-v31" is dropped,
                        // "values-v21" is kept.
                        if (m.find() && Integer.parseInt(m.group(1)) > 29) continue;
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Decoding as ISO-8859-1 maps every byte to one char and back, so UTF-8
                        // text outside the two patterns survives the rewrite byte for byte.
                        if (name.endsWith(".xml")) data = new String(data, StandardCharsets.ISO_8859_1)
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                                .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                                .getBytes(StandardCharsets.ISO_8859_1);
                        // Dropping the four characters of "res/" places the file under this AAR's
                        // own res folder in WORK_DIR.
                        Path out = res.resolve(name.substring(4));
                        Files.createDirectories(out.getParent());
                        Files.write(out, data);
                        hasRes = true;
                    }
                }
                // An AAR whose resource files were all skipped adds neither a folder nor a
                // package.
                if (hasRes) {
                    String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = PACKAGE.matcher(manifest);
                    // Only the first package attribute counts; a manifest without one still adds
                    // its folder.
                    if (m.find()) packages.add(m.group(1));
                    libraryRes.add("-S");
                    libraryRes.add(res.toString());
                }
            }
        }
        if (!resources) return;
        // aapt writes the R sources into this folder through -J, so it must exist first.
        Files.createDirectories(Path.of(args[5]));
        // The app's own resources come first so that they override the libraries'.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", args[3], "-I", args[7], "-J", args[5], "-F", args[6], "-S", args[4]));
        command.addAll(libraryRes);
        // Joining the packages with colons makes aapt also write an R class for each library
        // package.
        command.addAll(List.of("--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to this process's console, and waitFor blocks until aapt
        // exits.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** Extracts a jar's entries; service files of several jars are merged, not overwritten. */
    private static void unpackJar(InputStream in, Path classes) throws IOException {
        // The nested jar is buffered whole in memory, because here it is only a stream and not a
        // file a ZipFile could open.
        ZipInputStream jar = new ZipInputStream(new ByteArrayInputStream(in.readAllBytes()));
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String name = e.getName();
            // Directories and manifest or signature files are never copied.
            if (e.isDirectory() || name.endsWith(".MF") || name.endsWith(".SF") || name.endsWith(".RSA")) continue;
            Path out = classes.resolve(name);
            Files.createDirectories(out.getParent());
            byte[] data = jar.readAllBytes();
            if (name.startsWith("META-INF/services/")) {
                // Trimming and then adding one newline keeps the last line of one jar's file from
                // running into the first line of the next.
                Files.write(out, (new String(data, StandardCharsets.UTF_8).trim() + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } else {
                // Any other duplicate path is overwritten, so the jar unpacked last wins.
                Files.write(out, data);
            }
        }
    }
}
