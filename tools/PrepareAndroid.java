// Build step run by the pom at generate-sources: puts each AAR's classes on the class path,
// hands the AARs' resources to Debian's aapt, which writes R and the resources .ap_,
// and writes the test_config.properties that Robolectric reads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.sytenex.rtveplay";
    // Packages with an R of their own in src/main/java, or with resources under src/main/res.
    static final String OWN_PACKAGES = "com.lormefen.agileplay.library:com.lormefen.contentrecyclerview";
    /**
     * Manifest packages that are never added to --extra-packages, so aapt writes no R class for
     * them.
     */
    static final Set<String> CHECKED_IN_R = Set.of("androidx.cardview");

    /**
     * args[0] is the project directory, and every output goes under its target folder. aapt runs
     * only after the runtime AARs are unpacked, because their res folders and manifest packages
     * make up its command line.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        unpack(target.resolve("aars"), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
        // Test AARs pass nulls, so only their jars reach test-classes; their resources and
        // packages are ignored.
        unpack(target.resolve("test-aars"), target.resolve("test-classes"), null, null, null);
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        // OWN_PACKAGES is already colon-joined, so as one element it still yields a valid
        // colon-separated --extra-packages value.
        packages.add(OWN_PACKAGES);
        cmd.addAll(List.of("-I", FRAMEWORK, "--extra-packages", String.join(":", packages),
                "-J", gen.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before the Robolectric config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n" + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * A missing folder is skipped. AARs are taken in sorted name order, so resDirs and packages
     * come out in the same order on every run. A later AAR's class file overwrites an earlier one
     * of the same name.
     */
    static void unpack(Path aars, Path classes, Path resOut, List<String> resDirs, List<String> packages) throws IOException {
        if (!Files.isDirectory(aars)) return;
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> s = Files.newDirectoryStream(aars, "*.aar")) { s.forEach(files::add); }
        Collections.sort(files);
        for (Path aar : files) {
            // For example, widget-1.2.aar gives widget-1.2, the per-AAR folder under aar-res that
            // keeps the res files of different AARs apart.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) { extractJar(jar, classes); }
                    } else if (resOut != null && n.startsWith("res/") && !e.isDirectory()) {
                        copy(zip.getInputStream(e), resOut.resolve(name).resolve(n));
                    } else if (packages != null && n.equals("AndroidManifest.xml")) {
                        String xml = new String(zip.getInputStream(e).readAllBytes());
                        // Only the first package attribute counts, and a package seen twice is
                        // added once.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                        if (m.find() && !CHECKED_IN_R.contains(m.group(1)) && !packages.contains(m.group(1))) packages.add(m.group(1));
                    }
                }
            }
            // Only AARs that had res files add a folder, as aar-res/<name>/res.
            if (resDirs != null && Files.isDirectory(resOut.resolve(name).resolve("res"))) resDirs.add(resOut.resolve(name).resolve("res").toString());
        }
    }

    static void extractJar(ZipInputStream jar, Path out) throws IOException {
        // Reading a ZipInputStream ends at the end of the current entry, so copy takes one file at
        // a time.
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            copy(jar, out.resolve(e.getName()));
        }
    }

    /**
     * Parent folders are created as needed, and an existing file is replaced.
     */
    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
