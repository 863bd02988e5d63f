/*
 * Reads the AAR lists that Maven wrote under target/aar and unzips each AAR. Jars go into the
 * class output directory, and res, R.txt and the manifest go into a folder per AAR. The unpacked
 * runtime folders then feed one aapt command. A SHA-256 of that command and of the app's manifest,
 * res and assets listings is kept in target/aapt/.stamp, and a matching stamp skips aapt and R
 * generation. Otherwise aapt runs, its R.java files are copied into generated-sources/r, and
 * libraryRs compiles R classes for the other AAR packages from aapt's R.txt. The Robolectric
 * properties are then written only when their text differs.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) in place of the Android Gradle plugin:
 * puts the classes of each AAR on the class path (target/classes, test-only AARs in target/test-classes),
 * runs Debian's aapt once over the app's and the AARs' resources (R.java for the app and its extra packages,
 * resources.ap_ with the assets), compiles a small R class for each AAR's package with the app's ids, and
 * writes Robolectric's com/android/tools/test_config.properties. Work whose inputs did not change is skipped.
 *
 * Args: basedir target aapt framework-res.apk app-package extra-packages(colon separated)
 */
public class AarPrep {
    /**
     * Set at the start of main and read by unpack, so main must assign them before any AAR is
     * unpacked.
     */
    static Path base, target;

    /**
     * Needs six arguments; fewer makes the array reads throw before anything is touched.
     */
    public static void main(String[] a) throws Exception {
        base = Paths.get(a[0]).toAbsolutePath();
        target = Paths.get(a[1]).toAbsolutePath();
        String aapt = a[2], frameworkRes = a[3], appPackage = a[4], extraPackages = a[5];
        Path aarDir = target.resolve("aar");
        List<Path> runtime = readList(aarDir.resolve("runtime.txt"));
        List<Path> test = readList(aarDir.resolve("test.txt"));
        // An AAR on both lists is unpacked once, into target/classes only, so test-classes never
        // gets a second copy of runtime classes.
        test.removeAll(runtime);

        // Only runtime AAR folders are kept, so only their resources reach aapt; the folders of
        // test-only AARs are discarded.
        List<Path> unpacked = new ArrayList<>();
        for (Path aar : runtime) unpacked.add(unpack(aar, target.resolve("classes")));
        for (Path aar : test) unpack(aar, target.resolve("test-classes"));

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        Path out = target.resolve("aapt");
        Path apk = out.resolve("resources.ap_");
        Path rSrc = target.resolve("generated-sources/r");

        // -m writes R.java under package directories inside -J, and --auto-add-overlay lets later
        // -S folders add resources the earlier ones lack; the app's res is always the first -S.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        for (Path dir : unpacked) {
            // AAR res folders follow in the order of runtime.txt, and AARs without a res folder
            // add nothing.
            if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
        }
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        cmd.addAll(List.of("--extra-packages", extraPackages, "-J", out.resolve("gen").toString(),
                "--output-text-symbols", out.toString(), "-F", apk.toString()));

        // The hash covers the full command text, so any change to an argument or to the AAR list
        // reruns aapt. For the manifest, res and assets it covers each file's path, size and
        // modification time.
        String stamp = digest(cmd, manifest, res, assets);
        Path stampFile = out.resolve(".stamp");
        // All three must hold: the resource package exists, the generated source folder exists,
        // and the last successful run left the same hash.
        if (Files.exists(apk) && Files.isDirectory(rSrc) && Files.exists(stampFile)
                && Files.readString(stampFile).equals(stamp)) {
            System.out.println("[aar-prep] resources unchanged");
        } else {
            // Both trees are cleared first, so R.java files from packages that have gone do not
            // linger, and the later Files.copy, which has no replace option, never meets an
            // existing file.
            deleteTree(out);
            deleteTree(rSrc);
            Files.createDirectories(out.resolve("gen"));
            System.out.println("[aar-prep] aapt: " + unpacked.size() + " AARs");
            // aapt output goes straight to the Maven log. A nonzero exit throws before the stamp
            // is written, so the next build runs aapt again.
            Process p = new ProcessBuilder(cmd).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
            // keep only R.java: the app's own Manifest class is in src/main/java
            try (Stream<Path> s = Files.walk(out.resolve("gen"))) {
                for (Path f : s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                    // Keeps the package path under gen, e.g. gen/com/a/b/R.java becomes
                    // generated-sources/r/com/a/b/R.java.
                    Path dest = rSrc.resolve(out.resolve("gen").relativize(f));
                    Files.createDirectories(dest.getParent());
                    Files.copy(f, dest);
                }
            }
            // Packages aapt already generated R.java for (the extra packages and the app package)
            // are excluded from libraryRs; an empty extra list only adds an empty string.
            Set<String> own = new HashSet<>(Arrays.asList(extraPackages.split(":")));
            own.add(appPackage);
            // Reads the R.txt that --output-text-symbols placed in the aapt output folder.
            libraryRs(unpacked, out.resolve("R.txt"), own, target.resolve("classes"), out.resolve("lib-r"));
            // Written last, so a failure anywhere above leaves no matching stamp.
            Files.writeString(stampFile, stamp);
        }

        // Checked on every run, even when aapt was skipped.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        String props = "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n";
        // Rewritten only when the text differs, which leaves the file's timestamp alone on
        // unchanged builds.
        if (!Files.exists(config) || !Files.readString(config).equals(props)) {
            Files.createDirectories(config.getParent());
            Files.writeString(config, props);
        }
    }

    static List<Path> readList(Path f) throws IOException {
        // A missing or blank list file yields an empty list.
        String s = Files.exists(f) ? Files.readString(f).trim() : "";
        List<Path> l = new ArrayList<>();
        // Entries are split on the platform path separator, ':' on Unix and ';' on Windows.
        if (!s.isEmpty()) for (String p : s.split(File.pathSeparator)) l.add(Paths.get(p));
        return l;
    }

    /** Unzips classes.jar and libs/*.jar into classes, and res/, R.txt, AndroidManifest.xml into target/aar/NAME. */
    static Path unpack(Path aar, Path classes) throws IOException {
        // The folder is keyed by file name alone, e.g. foo-1.2.aar unpacks into
        // target/aar/foo-1.2.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        Path stamp = dir.resolve(".unpacked");
        // Size, modification millis and destination path together; moving an AAR between the
        // runtime and test lists changes the destination and forces a fresh unpack.
        String id = Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis() + " " + classes;
        // The destination must also still exist, so a wiped class folder is refilled even when the
        // AAR folder survived.
        if (Files.isDirectory(classes) && Files.exists(stamp) && Files.readString(stamp).equals(id)) return dir;
        // Clears the old copy so resources dropped from a newer AAR do not stay behind.
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The inner stream reads the nested jar straight from the current entry
                    // without a temporary file; it is not closed, because closing it would also
                    // close the outer stream.
                    unjar(new ZipInputStream(z), classes);
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path f = dir.resolve(n);
                    Files.createDirectories(f.getParent());
                    // Copies only the current entry's bytes; the folder was just emptied, so only
                    // a repeated entry name would collide and throw.
                    Files.copy(z, f);
                }
            }
        }
        // Written after the whole archive is read, so an unpack that stopped partway is redone.
        Files.writeString(stamp, id);
        return dir;
    }

    static void unjar(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Kotlin finds top-level functions through META-INF/*.kotlin_module
            boolean meta = n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") && !n.startsWith("META-INF/services/");
            if (e.isDirectory() || meta || n.endsWith("module-info.class")) continue;
            Path f = classes.resolve(n);
            Files.createDirectories(f.getParent());
            // Many jars share one class folder, so a file that is already there is replaced and
            // the last jar wins.
            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** One R class per AAR package, holding that AAR's R.txt names with the ids aapt gave the app. */
    static void libraryRs(List<Path> aars, Path appRTxt, Set<String> own, Path classes, Path src) throws IOException {
        // Maps "type name" to the app's whole R.txt line. A line splits into four fields at most,
        // so "int string title 0x7f0b0001" is keyed "string title", and a styleable's "{ a, b }"
        // value stays in one field.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], line);
        }
        // Takes the first package="..." attribute found anywhere in the manifest text.
        Pattern pkgAttr = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
        Map<String, TreeSet<String>> byPackage = new TreeMap<>();
        for (Path dir : aars) {
            Path rTxt = dir.resolve("R.txt"), man = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(rTxt) || !Files.exists(man)) continue;
            Matcher m = pkgAttr.matcher(Files.readString(man));
            // AARs whose manifest has no package, and packages aapt already covered, are skipped.
            if (!m.find() || own.contains(m.group(1))) continue;
            // AARs that share a package merge into one sorted set, so duplicate lines appear once.
            TreeSet<String> lines = byPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                // Each name is kept with the app's line, and therefore the app's id; names that
                // are missing from the app's R.txt are dropped.
                if (f.length == 4 && ids.containsKey(f[1] + " " + f[2])) lines.add(ids.get(f[1] + " " + f[2]));
            }
        }
        List<File> files = new ArrayList<>();
        for (Map.Entry<String, TreeSet<String>> e : byPackage.entrySet()) {
            // A package whose names all got dropped produces no class.
            if (e.getValue().isEmpty()) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : e.getValue()) {
                String[] f = line.split(" ", 4);
                // For int[] the braces are stripped and rewritten, so "{ 0x7f01,0x7f02 }" becomes
                // "{ 0x7f01,0x7f02 }" again as an array initializer; other values are used as they
                // are.
                String value = f[0].equals("int[]") ? "{ " + f[3].replaceAll("[{}]", "").trim() + " }" : f[3];
                // Fields are grouped by resource type into sorted nested classes, e.g. string,
                // then styleable.
                types.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static ").append(f[0]).append(' ').append(f[2])
                        .append(" = ").append(value).append(";\n");
            }
            // Produces, for example, package com.lib; public final class R { public static final
            // class string { public static int title = 0x7f0b0001; } }.
            StringBuilder java = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            types.forEach((t, body) -> java.append("  public static final class ").append(t).append(" {\n")
                    .append(body).append("  }\n"));
            java.append("}\n");
            Path f = src.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, java);
            files.add(f.toFile());
        }
        // Returns before the compiler lookup when there is nothing to compile.
        if (files.isEmpty()) return;
        // The system compiler is only present when running on a JDK; on a plain runtime this
        // returns null.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // The classes are written straight into the class folder beside the AAR classes as
            // Java 8 bytecode, without annotation processing; with a null writer, diagnostics go
            // to System.err.
            boolean ok = javac.getTask(null, fm, null,
                    List.of("-d", classes.toString(), "--release", "8", "-nowarn", "-proc:none", "-Xlint:-options"),
                    null, fm.getJavaFileObjectsFromFiles(files)).call();
            if (!ok) throw new IllegalStateException("library R classes did not compile");
        }
        System.out.println("[aar-prep] library R classes: " + files.size());
    }

    static String digest(List<String> cmd, Path... trees) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The command is hashed first, one argument per line.
        md.update(String.join("\n", cmd).getBytes(StandardCharsets.UTF_8));
        for (Path t : trees) {
            // Missing trees, such as an app without assets, are skipped.
            if (!Files.exists(t)) continue;
            try (Stream<Path> s = Files.walk(t)) {
                // Sorted because walk order is not fixed; path, size and modification time stand
                // in for contents, so merely touching a file changes the hash.
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update((f + " " + Files.size(f) + " " + Files.getLastModifiedTime(f).toMillis() + "\n")
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        // HexFormat needs Java 17 or newer.
        return HexFormat.of().formatHex(md.digest());
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is a no-op.
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child before its parent, so each directory is already empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
