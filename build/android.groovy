// Build step run by gmavenplus in generate-sources. Plain Maven knows no Android, so this script:
//  1. resolves the Android dependencies (declared in pom.xml with type pom and a *:* exclusion) the way
//     Gradle does: a POM's dependencyManagement acts as constraints, the highest version wins unless
//     the project's dependencyManagement pins it, and a POM with packaging aar is fetched as .aar;
//  2. unpacks each AAR under target/aar and puts its classes.jar (and libs/*.jar) on the class paths;
//  3. runs Debian's aapt over src/main/res and the AARs' res, with a manifest that merges the AARs'
//     components, giving the library R classes and target/resources.ap_;
//  4. lays out the compiled source set (src/main/java less pom.xml's build.excludes) under target/src;
//  5. writes Robolectric's com/android/tools/test_config.properties.
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AetherArtifact
import org.eclipse.aether.resolution.ArtifactRequest

import java.nio.file.FileSystems
import java.nio.file.Files
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

def repoSystem = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def remotes = project.remoteProjectRepositories
def base = project.basedir
def target = new File(project.build.directory)
def pkg = project.properties['android.package']

def fetch = { String g, String a, String v, String ext ->
    def request = new ArtifactRequest(new AetherArtifact(g, a, '', ext, v), remotes, null)
    repoSystem.resolveArtifact(repoSession, request).artifact.file
}

// ---- 1. resolution -------------------------------------------------------------------------------
def pins = [:]
project.dependencyManagement?.dependencies?.each { pins["${it.groupId}:${it.artifactId}"] = it.version }

def cleanVersion = { String v ->
    if (v == null) return null
    v = v.trim()
    if (v.startsWith('[') || v.startsWith('(')) {
        v = v.replaceAll(/[\[\]()]/, '').split(',').find { it.trim() }?.trim()
    }
    v
}

def poms = [:]
def readPom = { String g, String a, String v ->
    def key = "$g:$a:$v"
    if (poms.containsKey(key)) return poms[key]
    def xml = new groovy.xml.XmlSlurper().parse(fetch(g, a, v, 'pom'))
    def props = ['project.version': v, 'version': v, 'project.groupId': g]
    xml.properties.children().each { props[it.name()] = it.text() }
    def expand = { String s -> s?.replaceAll(/\$\{([^}]+)\}/) { all, name -> props[name] ?: all } }
    def deps = xml.dependencies.dependency.findAll {
        def scope = it.scope.text() ?: 'compile'
        (scope in ['compile', 'runtime']) && it.optional.text() != 'true'
    }.collect { [g: expand(it.groupId.text()), a: it.artifactId.text(), v: cleanVersion(expand(it.version.text()))] }
    def constraints = xml.dependencyManagement.dependencies.dependency.collect {
        [g: expand(it.groupId.text()), a: it.artifactId.text(), v: cleanVersion(expand(it.version.text()))]
    }
    def info = [packaging: xml.packaging.text() ?: 'jar', deps: deps.findAll { it.v && !it.v.contains('$') },
                constraints: constraints.findAll { it.v && !it.v.contains('$') && !it.a.contains('bom') }]
    poms[key] = info
    info
}

def roots = project.dependencies.findAll { d -> d.type == 'pom' && d.exclusions.any { it.groupId == '*' && it.artifactId == '*' } }
def best = [:]       // ga -> highest version asked for
def ask = { String ga, String v ->
    if (pins[ga]) { best[ga] = pins[ga]; return }
    if (!best[ga] || new ComparableVersion(v) > new ComparableVersion(best[ga])) best[ga] = v
}
roots.each { ask("${it.groupId}:${it.artifactId}", it.version) }
def graph = [:]
boolean changed = true
while (changed) {
    def before = new HashMap(best)
    def constraints = [:]
    graph = [:]
    def queue = roots.collect { "${it.groupId}:${it.artifactId}" as String }
    def seen = new HashSet()
    while (queue) {
        def ga = queue.remove(0)
        if (!seen.add(ga)) continue
        def (g, a) = ga.split(':')
        def info = readPom(g, a, best[ga])
        graph[ga] = info
        info.constraints.each { constraints["${it.g}:${it.a}" as String] = (constraints["${it.g}:${it.a}" as String] ?: []) + it.v }
        info.deps.each { d ->
            def dga = "${d.g}:${d.a}" as String
            ask(dga, d.v)
            queue << dga
        }
    }
    constraints.each { ga, vs -> if (graph.containsKey(ga)) vs.each { ask(ga, it) } }
    changed = before != best
}

// Which modules are reachable from the main (non-test) roots.
def mainSet = new HashSet()
def queue = roots.findAll { it.scope != 'test' }.collect { "${it.groupId}:${it.artifactId}" as String }
while (queue) {
    def ga = queue.remove(0)
    if (!mainSet.add(ga)) continue
    graph[ga].deps.each { queue << ("${it.g}:${it.a}" as String) }
}

// ---- 2. unpacking and class path -----------------------------------------------------------------
def aarDir = new File(target, 'aar')
def resolved = []   // [ga, version, file, scope]
def aars = []       // [dir, package]
graph.each { ga, info ->
    def (g, a) = ga.split(':')
    def v = best[ga]
    def scope = mainSet.contains(ga) ? 'compile' : 'test'
    if (info.packaging == 'pom') return
    if (info.packaging == 'aar') {
        def file = fetch(g, a, v, 'aar')
        def dir = new File(aarDir, "$g-$a-$v")
        if (!new File(dir, '.done').exists()) {
            dir.deleteDir()
            def zip = new ZipFile(file)
            zip.entries().each { e ->
                if (e.directory) return
                def out = new File(dir, e.name)
                out.parentFile.mkdirs()
                out.withOutputStream { o -> o << zip.getInputStream(e) }
            }
            zip.close()
            // aapt1 refuses <id name=.../> in values files, and the API-29 framework lacks android:lStar.
            if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse { f ->
                if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                    def text = f.getText('UTF-8')
                    def fixed = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                            .readLines().findAll { !it.contains('android:lStar') }.join('\n')
                    if (fixed != text) f.setText(fixed, 'UTF-8')
                }
            }
            new File(dir, '.done').text = ''
        }
        if (new File(dir, 'classes.jar').exists()) resolved << [ga, v, new File(dir, 'classes.jar'), scope]
        if (new File(dir, 'libs').exists()) new File(dir, 'libs').eachFileMatch(~/.*\.jar/) { resolved << ["$ga:${it.name}", v, it, scope] }
        def manifest = new File(dir, 'AndroidManifest.xml')
        def aarPkg = manifest.exists() ? (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } : null
        aars << [dir: dir, pkg: aarPkg]
    } else {
        try {
            resolved << [ga, v, fetch(g, a, v, 'jar'), scope]
        } catch (Exception e) {
            log.warn("no jar for $ga:$v")
        }
    }
}

def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def byGa = [:]
project.artifacts.findAll { it.type != 'pom' }.each { byGa["${it.groupId}:${it.artifactId}" as String] = it }
resolved.each { ga, v, file, scope ->
    def parts = ga.split(':')
    def old = byGa[ga]
    // A raw .aar that Maven resolved (Robolectric's androidx.test ones) is no class path entry: replace it.
    if (old && !pins[ga] && !old.file.name.endsWith('.aar') && new ComparableVersion(old.version) >= new ComparableVersion(v)) {
        if (scope == 'compile' && old.scope == 'test') old.scope = 'compile'
        return
    }
    if (old && old.scope == 'compile') scope = 'compile'
    def artifact = new MavenArtifact(parts[0], parts.drop(1).join('-'), v, scope, 'jar', null, handler)
    artifact.file = file
    byGa[ga] = artifact
}
project.resolvedArtifacts = new LinkedHashSet(byGa.values())

// ---- 3. resources --------------------------------------------------------------------------------
def merge = { File out, List<File> libs ->
    def factory = DocumentBuilderFactory.newInstance()
    factory.namespaceAware = true
    def androidNs = 'http://schemas.android.com/apk/res/android'
    def doc = factory.newDocumentBuilder().parse(new File(base, 'src/main/AndroidManifest.xml'))
    def app = doc.getElementsByTagName('application').item(0)
    def names = [:]
    for (int i = 0; i < app.childNodes.length; i++) {
        def n = app.childNodes.item(i)
        if (n.nodeType == 1) names[n.getAttributeNS(androidNs, 'name')] = n
    }
    libs.each { m ->
        def text = m.getText('UTF-8').replace('${applicationId}', pkg)
        def libDoc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes('UTF-8')))
        def libPkg = libDoc.documentElement.getAttribute('package')
        def libApp = libDoc.getElementsByTagName('application').item(0)
        if (libApp == null) return
        for (int i = 0; i < libApp.childNodes.length; i++) {
            def n = libApp.childNodes.item(i)
            if (n.nodeType != 1) continue
            def name = n.getAttributeNS(androidNs, 'name')
            if (name.startsWith('.')) name = libPkg + name
            def copy = doc.importNode(n, true)
            def existing = names[name]
            if (existing != null) {
                // One component declared by several libraries (androidx.startup's provider): keep
                // one, with the meta-data of all.
                for (int k = 0; k < copy.childNodes.length; k++) {
                    def child = copy.childNodes.item(k)
                    if (child.nodeType == 1) existing.appendChild(child.cloneNode(true))
                }
                continue
            }
            names[name] = copy
            copy.setAttributeNS(androidNs, 'android:name', name)
            def strip
            strip = { el ->
                def attrs = el.attributes
                for (int k = attrs.length - 1; k >= 0; k--) {
                    if (attrs.item(k).namespaceURI == 'http://schemas.android.com/tools') el.removeAttributeNode(attrs.item(k))
                }
                for (int k = 0; k < el.childNodes.length; k++) if (el.childNodes.item(k).nodeType == 1) strip(el.childNodes.item(k))
            }
            strip(copy)
            app.appendChild(copy)
        }
    }
    out.parentFile.mkdirs()
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out))
}
def manifestOut = new File(target, 'manifest/AndroidManifest.xml')
merge(manifestOut, aars.collect { new File(it.dir, 'AndroidManifest.xml') }.findAll { it.exists() })

def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def resDirs = [new File(base, 'src/main/res')] + aars.collect { new File(it.dir, 'res') }.findAll { it.exists() }
def extra = aars.findAll { it.pkg && new File(it.dir, 'R.txt').exists() && new File(it.dir, 'R.txt').length() > 0 }.collect { it.pkg }.unique()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', manifestOut.path,
           '-I', project.properties['android.framework'], '-J', rDir.path, '-F', apk.path]
resDirs.each { cmd += ['-S', it.path] }
if (extra) cmd += ['--extra-packages', extra.join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(new StringBuffer(), err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")
// The app's own R is the first commit's src/main/java/com/zenriren/R.java; public.xml pins its numbers.
new File(rDir, pkg.replace('.', '/') + '/R.java').delete()
project.addCompileSourceRoot(rDir.path)

// ---- 4. the compiled source set ------------------------------------------------------------------
def srcRoot = new File(base, 'src/main/java').toPath()
def excludes = ((project.properties['build.excludes'] ?: '') + '\n' + (session.userProperties['build.excludes.extra'] ?: '').replace(',', '\n'))
        .readLines()*.trim().findAll { it }
def matchers = excludes.collect { FileSystems.default.getPathMatcher("glob:$it") }
def srcOut = new File(target, 'src')
srcOut.deleteDir()
Files.walk(srcRoot).filter { Files.isRegularFile(it) }.each { p ->
    def rel = srcRoot.relativize(p)
    if (matchers.any { it.matches(rel) }) return
    def out = srcOut.toPath().resolve(rel.toString())
    Files.createDirectories(out.parent)
    Files.createSymbolicLink(out, p.toAbsolutePath())
}
project.compileSourceRoots.remove(srcRoot.toString())
project.compileSourceRoots.remove(new File(base, 'src/main/java').path)
project.addCompileSourceRoot(srcOut.path)
// The stand-ins for hosts this machine lacks (stubs/) are compiled with the tests.
project.addTestCompileSourceRoot(new File(base, 'stubs').path)

// ---- 5. Robolectric ------------------------------------------------------------------------------
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifestOut.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=$pkg\n"

// The class paths, for tools that compile outside Maven.
new File(target, 'classpath-main.txt').text = project.artifacts.findAll { it.scope in ['compile', 'provided'] }*.file*.path.join(File.pathSeparator)
new File(target, 'classpath-test.txt').text = project.artifacts*.file*.path.join(File.pathSeparator)
new File(target, 'android-modules.txt').text = graph.collect { ga, info -> "$ga:${best[ga]} ${info.packaging} ${mainSet.contains(ga) ? 'main' : 'test'}" }.sort().join('\n')
