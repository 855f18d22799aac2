// Android glue for a plain Maven build (no Android SDK, no Gradle). Run by gmavenplus in
// generate-sources; reads its settings from the android.* properties of the POM.
//
// 0. Sources: files named in build.excludes are left out by compiling a copy of src/main/java
//    without them (kotlinc has no exclude list of its own).
//    Jetify: the AARs named in android.jetify are built on the old support library; the served
//    jetifier rewrites their classes, layouts and manifest to AndroidX before they are unpacked.
// 1. Unpack: every resolved AAR (any scope) is unpacked once to
//    ${android.aars}/<group path>/<artifact>/<version>/ (classes.jar, res/, AndroidManifest.xml,
//    R.txt, libs/*.jar, assets/); a stamp file skips AARs that are already unpacked. Library res/
//    is written for aapt2, so the few constructs aapt1 rejects are rewritten (fixForAapt1).
// 2. Class path: Maven never puts a type-aar artifact on a class path (no artifact handler for
//    "aar" says addedToClasspath). Each aar artifact is pointed at its unpacked classes.jar and given
//    a handler that is added to the class path, so kotlinc, javac and surefire all see it
//    (compile scope -> compile + test, test scope -> test only). Runtime scope becomes compile.
// 3. Resources: Debian's aapt links the app's res plus every compile-scope AAR's res against
//    framework-res.apk (API 29), writes the app's R.java, R.txt and a resource APK (for Robolectric).
//    Each library then gets its own R class with only the symbols of its R.txt, valued from the
//    app's R.txt (what the Android Gradle plugin does), instead of aapt's --extra-packages, which
//    copies every symbol into every package (74 MB of sources for 37 packages).
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

import javax.xml.parsers.DocumentBuilderFactory
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile

def prop = { String k ->
    String v = project.properties.getProperty(k)
    if (v == null) throw new IllegalStateException("POM property ${k} is not set")
    v
}
File aarsDir = new File(prop('android.aars'))
File genDir = new File(prop('android.gen'))
File resApk = new File(prop('android.resourceApk'))
File manifest = new File(prop('android.manifest'))
File appRes = new File(prop('android.res'))
File appAssets = new File(prop('android.assets'))
File framework = new File(prop('android.framework'))
String appPackage = prop('android.package')
File symbolsDir = new File(project.build.directory, 'aapt-symbols')

// ---------------------------------------------------------------- 0. sources and jetifier
List<String> excludes = (project.properties.getProperty('build.excludes') ?: '').split(/\s+/).findAll { it }
File javaSrc = new File(project.basedir, 'src/main/java')
if (excludes) {
    File staged = new File(project.build.directory, 'included-java')
    staged.deleteDir()
    int left = 0
    javaSrc.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
        String rel = javaSrc.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
        if (excludes.any { rel == it || (it.endsWith('/') && rel.startsWith(it)) }) { left++; return }
        File out = new File(staged, rel)
        out.parentFile.mkdirs()
        out.bytes = f.bytes
    }
    project.compileSourceRoots.remove(javaSrc.path)
    project.addCompileSourceRoot(staged.path)
    log.info("sources: ${left} file(s) of src/main/java left out (build.excludes)")
}

Map<String, Boolean> jetify = [:]   // groupId:artifactId -> fallback mode
(project.properties.getProperty('android.jetify') ?: '').split(/\s+/).findAll { it }.each { String s ->
    List<String> p = s.split(':') as List
    jetify[p[0] + ':' + p[1]] = p.size() > 2 && p[2] == 'fallback'
}
def jetified = { a ->
    File out = new File(aarsDir, "jetified/${a.groupId}-${a.artifactId}-${a.baseVersion}.aar")
    if (!out.isFile() || out.lastModified() < a.file.lastModified()) {
        out.parentFile.mkdirs()
        out.delete()
        def config = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig()
        def companion = com.android.tools.build.jetifier.processor.Processor.getField('Companion').get(null)
        def processor = companion.createProcessor3(
                config, false, false, jetify[a.groupId + ':' + a.artifactId], false, false, null)
        processor.transform2([new com.android.tools.build.jetifier.processor.FileMapping(a.file, out)] as Set, true, false)
        log.info("android: jetified ${a}")
    }
    out
}

// ---------------------------------------------------------------- 1. unpack
// AAR res/ is written for aapt2; rewrite the few constructs that Debian's aapt (aapt1) rejects.
def fixForAapt1 = { File resDir ->
    resDir.eachDir { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            String t = f.getText('UTF-8')
            String u = t
            if (d.name.startsWith('values')) {
                // <id name="x"/> is aapt2 shorthand: "Found tag id where item is expected"
                u = u.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                // a format on a framework attr inside declare-styleable (constraintlayout 2.0.x):
                // "Attribute "android:alpha" has already been defined"
                u = u.replaceAll(/<attr\b[^>]*>/) { String tag ->
                    tag.contains('name="android:') ? tag.replaceAll(/\s+format="[^"]*"/, '') : tag
                }
            } else {
                // aapt2 resolves @id/x declared further down the file (material's time picker
                // layouts); aapt1 says "No resource found that matches the given name": use @+id/x
                u = u.replace('="@id/', '="@+id/')
            }
            if (u != t) f.setText(u, 'UTF-8')
        }
    }
}

def wanted = { String n ->
    n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' ||
            n.startsWith('res/') || n.startsWith('assets/') || (n.startsWith('libs/') && n.endsWith('.jar'))
}

def onClasspath = new DefaultArtifactHandler('aar')
onClasspath.extension = 'aar'
onClasspath.language = 'java'
onClasspath.addedToClasspath = true

List<File> libRes = []
Map<String, List<File>> libSymbols = new LinkedHashMap<>()   // package -> R.txt files
Set extraJars = new LinkedHashSet()

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarsDir, "${a.groupId.replace('.', '/')}/${a.artifactId}/${a.baseVersion}")
    File aar = jetify.containsKey(a.groupId + ':' + a.artifactId) ? jetified(a) : a.file
    File stamp = new File(dir, '.unpacked')
    String stampText = "${aar.path}|${aar.length()}|${aar.lastModified()}"
    if (!stamp.isFile() || stamp.text != stampText) {
        dir.deleteDir()
        dir.mkdirs()
        new ZipFile(aar).withCloseable { zip ->
            zip.entries().findAll { !it.directory && wanted(it.name) }.each { e ->
                File out = new File(dir, e.name)
                if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                    throw new IllegalStateException("bad entry ${e.name} in ${aar}")
                }
                out.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
            }
        }
        if (new File(dir, 'res').isDirectory()) fixForAapt1(new File(dir, 'res'))
        File jar = new File(dir, 'classes.jar')
        if (!jar.isFile()) new JarOutputStream(new FileOutputStream(jar)).close()  // code-less AAR
        stamp.text = stampText
    }

    // ------------------------------------------------------------ 2. class path
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = onClasspath
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jar ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}__${jar.name - '.jar'}", a.version,
                a.scope, 'jar', null, onClasspath)
        extra.file = jar
        extraJars << extra
    }

    if (a.scope in ['compile', 'runtime', 'provided', 'system']) {
        File res = new File(dir, 'res')
        if (res.isDirectory()) libRes << res
        File libManifest = new File(dir, 'AndroidManifest.xml')
        File rTxt = new File(dir, 'R.txt')
        if (libManifest.isFile() && rTxt.isFile() && rTxt.length() > 0) {
            String pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(libManifest).documentElement.getAttribute('package')
            if (!pkg) log.warn("android: ${a} has resources but no package in its manifest: no R class made")
            else if (pkg != appPackage) libSymbols.computeIfAbsent(pkg) { [] } << rTxt
        }
    }
}
// Gradle-published POMs put a library's `implementation` dependencies in runtime scope, but javac
// and kotlinc need many of them as supertypes (androidx.customview.widget.Openable for
// AppCompatActivity): compile against the whole runtime graph.
project.artifacts.plus(extraJars).findAll { it.scope == 'runtime' }.each { it.scope = 'compile' }
if (extraJars) {
    Set all = new LinkedHashSet(project.artifacts)
    all.addAll(extraJars)
    project.artifacts = all
    log.info("android: ${extraJars.size()} jar(s) from AAR libs/ added to the class path")
}

// ---------------------------------------------------------------- 3. aapt + R classes
File appGen = new File(genDir, 'app')
File libGen = new File(genDir, 'libs')
List<String> cmd = [prop('android.aapt'), 'package', '-f', '-m',
                    '--auto-add-overlay', '--no-version-vectors',
                    '-M', manifest.path,
                    '-I', framework.path,
                    '-J', appGen.path,
                    '--output-text-symbols', symbolsDir.path,
                    '-F', resApk.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
libRes.each { cmd += ['-S', it.path] }   // first -S wins: app, then libraries in resolution order
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]

// up to date? (same command, no input newer than the last run)
long newest = ([manifest, framework] + [appRes, appAssets].findAll { it.isDirectory() } + libRes).collect { File f ->
    long m = f.lastModified()
    if (f.isDirectory()) f.eachFileRecurse { m = Math.max(m, it.lastModified()) }
    m
}.max()
File aaptStamp = new File(symbolsDir, '.aapt-stamp')
String aaptKey = cmd.join(' ') + '|' + libSymbols.collect { k, v -> k + '=' + v.join(',') }.join(';') + '|' + newest
if (aaptStamp.isFile() && aaptStamp.text == aaptKey && resApk.isFile()) {
    log.info("android: resources up to date (${libRes.size()} library res dirs)")
} else {
    [appGen, libGen, symbolsDir].each { it.deleteDir(); it.mkdirs() }
    resApk.parentFile.mkdirs()
    log.info("android: aapt with ${libRes.size()} library res dirs")
    log.debug("android: " + cmd.join(' '))
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String out = proc.inputStream.getText('UTF-8')
    int rc = proc.waitFor()
    if (rc != 0) {
        log.error(out)
        throw new IllegalStateException("aapt failed with exit code ${rc}: ${cmd.join(' ')}")
    }
    if (out.trim()) log.debug(out)

    // final values: "int attr foo 0x7f030001" / "int[] styleable Foo { 0x.., 0x.. }"
    Map<String, String[]> table = [:]
    new File(symbolsDir, 'R.txt').eachLine('UTF-8') { String line ->
        String[] p = line.split(' ', 4)
        if (p.length == 4) table[p[1] + ' ' + p[2]] = [p[0], p[3]] as String[]
    }
    int missing = 0
    libSymbols.each { String pkg, List<File> rTxts ->
        Map<String, Map<String, String>> byType = new TreeMap<>()
        rTxts.each { File rTxt ->
            rTxt.eachLine('UTF-8') { String line ->
                String[] p = line.split(' ', 4)
                if (p.length < 3) return
                String[] v = table[p[1] + ' ' + p[2]]
                if (v == null) { missing++; return }
                String decl = v[0] == 'int[]'
                        ? "public static final int[] ${p[2]} = ${v[1]};"
                        : "public static final int ${p[2]} = ${v[1]};"
                byType.computeIfAbsent(p[1]) { new TreeMap<>() }[p[2]] = decl
            }
        }
        File rJava = new File(libGen, pkg.replace('.', '/') + '/R.java')
        rJava.parentFile.mkdirs()
        rJava.withWriter('UTF-8') { w ->
            w << "/* Generated by src/build/aar.groovy from the library's R.txt and the app's ids. */\n"
            w << "package ${pkg};\n\npublic final class R {\n    private R() {}\n"
            byType.each { String type, Map<String, String> fields ->
                w << "    public static final class ${type} {\n        private ${type}() {}\n"
                fields.values().each { w << "        " << it << "\n" }
                w << "    }\n"
            }
            w << "}\n"
        }
    }
    if (missing) log.info("android: ${missing} library R.txt symbols have no resource in the merged table (skipped)")
    log.info("android: R classes for ${appPackage} and ${libSymbols.size()} library packages")
    aaptStamp.text = aaptKey
}
project.addCompileSourceRoot(appGen.path)
project.addCompileSourceRoot(libGen.path)
