import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with `java AndroidPrep.java key=value...`.
 *
 * 1. Every *.aar copied by maven-dependency-plugin (copy-dependencies, includeTypes=aar, useSubDirectoryPerScope,
 *    prependGroupId) into aars=DIR/{compile,runtime,provided,system,test}/ is opened:
 *    its classes.jar and libs/*.jar are extracted into classes=DIR (test/ AARs into testClasses=DIR), so javac and
 *    surefire see them (the build output directory is always on both class paths);
 *    its res/ and AndroidManifest.xml are extracted into work=DIR/<aar name>/.
 * 2. Debian's aapt (v1) compiles the app's res/ plus every AAR res/ (as overlays) against framework-res.apk,
 *    writes R.java for the app package and, through --extra-packages, for every AAR package into gen=DIR,
 *    and writes the binary resource package apk=FILE that Robolectric loads (test_config.properties).
 */
public class AndroidPrep {
  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new HashMap<>();
    for (String s : argv) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
    Path aars = Paths.get(a.get("aars"));
    Path work = Paths.get(a.get("work"));
    Path classes = Paths.get(a.get("classes"));
    Path testClasses = Paths.get(a.get("testClasses"));
    Path gen = Paths.get(a.get("gen"));
    Path apk = Paths.get(a.get("apk"));
    String aapt = a.getOrDefault("aapt", "aapt");
    String framework = a.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    // skipRes=groupId.artifactId,... : AARs whose classes are kept but whose res/ is left out of aapt
    Set<String> skipRes = new HashSet<>(Arrays.asList(a.getOrDefault("skipRes", "").split(",")));

    List<String> resDirs = new ArrayList<>();
    List<String> assetDirs = new ArrayList<>();
    TreeSet<String> packages = new TreeSet<>();
    for (String scope : new String[] {"compile", "runtime", "provided", "system", "test"}) {
      Path dir = aars.resolve(scope);
      if (!Files.isDirectory(dir)) continue;
      List<Path> files;
      try (Stream<Path> st = Files.list(dir)) {
        files = st.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
      }
      for (Path aar : files) {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path out = work.resolve(name);
        boolean test = scope.equals("test");
        extractAar(aar, out, test ? testClasses : classes);
        if (test) continue; // test-only AARs (androidx.test:*) contribute classes only
        String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
        boolean hasRes = Files.isDirectory(out.resolve("res")) && hasFiles(out.resolve("res"));
        String artifact = name.replaceAll("-[0-9][^-]*$", ""); // groupId.artifactId (copy-dependencies prependGroupId)
        if (hasRes && !skipRes.contains(artifact)) {
          if (!"false".equals(a.get("sanitize"))) sanitizeValues(out.resolve("res"));
          resDirs.add(out.resolve("res").toString());
          if (pkg != null) packages.add(pkg);
        }
        if (Files.isDirectory(out.resolve("assets"))) assetDirs.add(out.resolve("assets").toString());
      }
    }

    if (!Files.isRegularFile(Paths.get(framework))) {
      fail("no " + framework + ": run  apt-get install -y aapt android-framework-res  (Debian)");
    }
    // aapt writes into a scratch directory; R.java files and the .ap_ are copied over only when their content changed,
    // so an unchanged build does not make javac recompile every class.
    Path scratch = work.resolve(".aapt-out");
    deleteTree(scratch);
    Files.createDirectories(scratch.resolve("r"));
    Path tmpApk = scratch.resolve("app.ap_");
    List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", a.get("manifest"), "-I", framework, "-J", scratch.resolve("r").toString(), "-F", tmpApk.toString()));
    if (a.containsKey("res") && Files.isDirectory(Paths.get(a.get("res")))) { cmd.add("-S"); cmd.add(a.get("res")); }
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    if (a.containsKey("assets") && Files.isDirectory(Paths.get(a.get("assets")))) { cmd.add("-A"); cmd.add(a.get("assets")); }
    for (String r : assetDirs) { cmd.add("-A"); cmd.add(r); }
    String appPkg = manifestPackage(Paths.get(a.get("manifest")));
    packages.remove(appPkg);
    // extraPackages=a.b,c.d : own packages whose code names R without an import (they get a copy of the app's R)
    for (String x : a.getOrDefault("extraPackages", "").split(",")) if (!x.isBlank()) packages.add(x.trim());
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    if (a.containsKey("extraAaptArgs") && !a.get("extraAaptArgs").isBlank()) cmd.addAll(Arrays.asList(a.get("extraAaptArgs").trim().split("\\s+")));
    if (Boolean.parseBoolean(a.getOrDefault("verbose", "false"))) System.out.println("[AndroidPrep] " + String.join(" ", cmd));
    Process p;
    try {
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      fail("cannot run " + aapt + " (" + e.getMessage() + "): run  apt-get install -y aapt android-framework-res  (Debian)");
      return;
    }
    String output = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(output);
      fail("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
    }
    int changed = syncTree(scratch.resolve("r"), gen);
    if (copyIfChanged(tmpApk, apk)) changed++;
    System.out.println("[AndroidPrep] R for " + appPkg + " + " + packages.size() + " library packages, " + apk.getFileName()
        + (changed == 0 ? " (unchanged)" : " (" + changed + " files updated)"));
  }

  /**
   * AARs are built by aapt2/AGP; rewrite the few values-XML forms that aapt v1 rejects:
   * {@code <id name="x"/>} (aapt v1: "Found tag id where item is expected") becomes {@code <item type="id" name="x"/>};
   * a format on a framework attribute inside declare-styleable ({@code <attr format="float" name="android:alpha"/>},
   * aapt v1: "Attribute android:alpha has already been defined") is dropped.
   */
  static void sanitizeValues(Path res) throws IOException {
    List<Path> xmls;
    try (Stream<Path> st = Files.walk(res)) {
      xmls = st.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))
          .collect(Collectors.toList());
    }
    Pattern id = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    Pattern fwAttr = Pattern.compile("<attr(\\s[^>]*?)?\\s+format=\"[^\"]*\"([^>]*?name=\"android:[^\"]+\"[^>]*)>|<attr(\\s[^>]*?name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"([^>]*)>");
    for (Path x : xmls) {
      String s = Files.readString(x);
      String t = id.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
      Matcher m = fwAttr.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String rep = m.group(2) != null
            ? "<attr" + (m.group(1) == null ? "" : m.group(1)) + m.group(2) + ">"
            : "<attr" + m.group(3) + (m.group(4) == null ? "" : m.group(4)) + ">";
        m.appendReplacement(sb, Matcher.quoteReplacement(rep));
      }
      m.appendTail(sb);
      t = sb.toString();
      if (!t.equals(s)) Files.writeString(x, t);
    }
  }

  static void fail(String msg) {
    System.err.println("[AndroidPrep] " + msg);
    System.exit(1);
  }

  static boolean copyIfChanged(Path from, Path to) throws IOException {
    if (Files.exists(to) && Arrays.equals(Files.readAllBytes(from), Files.readAllBytes(to))) return false;
    Files.createDirectories(to.getParent());
    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    return true;
  }

  /** Make dest hold exactly the files of src, touching only files whose content differs. */
  static int syncTree(Path src, Path dest) throws IOException {
    int n = 0;
    Set<Path> wanted = new HashSet<>();
    List<Path> files;
    try (Stream<Path> st = Files.walk(src)) { files = st.filter(Files::isRegularFile).collect(Collectors.toList()); }
    for (Path f : files) {
      Path rel = src.relativize(f);
      wanted.add(rel);
      if (copyIfChanged(f, dest.resolve(rel))) n++;
    }
    if (Files.isDirectory(dest)) {
      List<Path> old;
      try (Stream<Path> st = Files.walk(dest)) { old = st.filter(Files::isRegularFile).collect(Collectors.toList()); }
      for (Path f : old) if (!wanted.contains(dest.relativize(f))) { Files.delete(f); n++; }
    }
    return n;
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> st = Files.walk(dir)) {
      for (Path f : st.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> st = Files.walk(dir)) { return st.anyMatch(Files::isRegularFile); }
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("<manifest[^>]*\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  /** Extract manifest/res/assets/R.txt into out, and the classes of classes.jar and libs/*.jar into classesDir. */
  static void extractAar(Path aar, Path out, Path classesDir) throws IOException {
    Files.createDirectories(out);
    Files.createDirectories(classesDir);
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          extractJar(new ZipInputStream(zin), classesDir); // the nested stream must not be closed
        } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/") || n.startsWith("assets/")) {
          Path f = safe(out, n);
          Files.createDirectories(f.getParent());
          Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void extractJar(ZipInputStream jin, Path dest) throws IOException {
    for (ZipEntry e; (e = jin.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || (n.startsWith("META-INF/") && !n.startsWith("META-INF/services/"))) continue;
      Path f = safe(dest, n);
      Files.createDirectories(f.getParent());
      Files.copy(jin, f, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static Path safe(Path root, String name) throws IOException {
    Path f = root.resolve(name).normalize();
    if (!f.startsWith(root.normalize())) throw new IOException("bad zip entry " + name);
    return f;
  }
}
