#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): prepare_build.py <project dir> <build dir> [wip].

1. Unpacks every AAR that maven-dependency-plugin copied (aars/, test-aars/): its classes.jar and
   libs/*.jar go into classes/ (test AARs into test-classes/), its res/ into a folder of its own with
   the text fixes that Debian's aapt needs.
2. Checks the translations (tools/check_translations.py), then runs aapt over src/main/res,
   src/main/assets and the libraries' res/ and assets/ folders: the R classes (compiled into
   classes/) and the resource apk that Robolectric reads (test_config.properties).
3. Links src/main/java into included-src/ (stubs/ into included-stubs/, but stubs/host/, the hosts'
   stand-ins that only the tests and the start use, into included-host/; src/test/java into
   included-tests/), less the files that excluded-sources.txt lists.

wip (-Dwip=a,b: folders or files below the project) is for several developers in one work tree: the
build then takes every source file and excluded-sources.txt line from the last commit (HEAD), but those
under the wip paths, which it takes from the work tree. excluded (-Dexcluded.file=list) reads the list
of excluded files from another file, whole.
"""
import fnmatch, glob, hashlib, os, re, shutil, subprocess, sys, zipfile

project, build = (os.path.abspath(a) for a in sys.argv[1:3])
wip = [w.strip().strip("/") for w in (sys.argv[3] if len(sys.argv) > 3 else "").split(",") if w.strip()]
excluded_file = sys.argv[4] if len(sys.argv) > 4 and sys.argv[4] else os.path.join(project, "excluded-sources.txt")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.solnonia.vtlib"


def unpack_aars(src, classes):
    """Unpacks each AAR below src once; returns {name: folder}."""
    folders = {}
    for aar in sorted(glob.glob(os.path.join(src, "**", "*.aar"), recursive=True)):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(build, "aar", name)
        folders[name] = dest
        stamp = os.path.join(dest, ".unpacked-2")
        if os.path.exists(stamp):
            continue
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")
                                           or n.startswith("META-INF/services/") or n.endswith(".kotlin_module")])
        fix_res(os.path.join(dest, "res"))
        open(stamp, "w").close()
    return folders


def fix_res(res):
    """The two text fixes that old aapt needs in AAR values XML."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', fixed)
        fixed = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', fixed)
        if fixed != text:
            open(path, "w", encoding="utf-8").write(fixed)


def aar_package(folder):
    manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def run_aapt(aars):
    app_res = os.path.join(project, "src", "main", "res")
    manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
    lib_res = [os.path.join(f, "res") for _, f in sorted(aars.items()) if os.path.isdir(os.path.join(f, "res"))]
    lib_assets = [os.path.join(f, "assets") for _, f in sorted(aars.items()) if os.path.isdir(os.path.join(f, "assets"))]
    assets = os.path.join(project, "src", "main", "assets")
    inputs = [manifest] + sorted(glob.glob(os.path.join(app_res, "**", "*"), recursive=True)
                                 + glob.glob(os.path.join(assets, "**", "*"), recursive=True))
    digest = hashlib.sha1()
    for path in inputs + lib_res + lib_assets:
        digest.update(path.encode())
        if os.path.isfile(path):
            digest.update(open(path, "rb").read())
    stamp = os.path.join(build, "aapt.sha1")
    apk = os.path.join(build, "resources.ap_")
    if os.path.exists(stamp) and os.path.exists(apk) and open(stamp).read() == digest.hexdigest():
        return apk, manifest
    subprocess.run([sys.executable, os.path.join(project, "tools", "check_translations.py"), app_res], check=True)
    # Forward references to @+id/ names in the library and app layouts: declare them all up front.
    ids = set()
    for res in [app_res] + lib_res:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            if os.path.basename(os.path.dirname(path)).startswith("values"):
                continue
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(path, encoding="utf-8").read()))
    ids_res = os.path.join(build, "ids-res")
    os.makedirs(os.path.join(ids_res, "values"), exist_ok=True)
    with open(os.path.join(ids_res, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")
    packages = sorted({aar_package(f) for f in aars.values()
                       if os.path.exists(os.path.join(f, "R.txt")) and os.path.getsize(os.path.join(f, "R.txt"))})
    gen = os.path.join(build, "generated-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest, "-I", FRAMEWORK,
           "--custom-package", APP_PACKAGE, "-F", apk]
    for res in ([app_res] if os.path.isdir(app_res) else []) + [ids_res] + lib_res:
        cmd += ["-S", res]
    for folder in ([assets] if os.path.isdir(assets) else []) + lib_assets:
        cmd += ["-A", folder]
    cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    sources = glob.glob(os.path.join(gen, "**", "*.java"), recursive=True)
    subprocess.run(["javac", "-nowarn", "-d", os.path.join(build, "classes"), "--release", "17"] + sources, check=True)
    # The compilers inline R's ids: what they compiled against the old R is compiled again.
    shutil.rmtree(os.path.join(build, "maven-status"), ignore_errors=True)
    open(stamp, "w").write(digest.hexdigest())
    return apk, manifest


def in_wip(path):
    return any(path == w or path.startswith(w + "/") for w in wip)


def git(*args):
    return subprocess.run(["git", "-C", project] + list(args), check=True, stdout=subprocess.PIPE).stdout


def excluded_patterns():
    def read(text):
        return [l.strip() for l in text.splitlines() if l.strip() and not l.startswith("#")]
    here = read(open(excluded_file, encoding="utf-8").read())
    if not wip or excluded_file != os.path.join(project, "excluded-sources.txt"):
        return here
    head = read(git("show", "HEAD:excluded-sources.txt").decode())
    java = "src/main/java/"
    return [p for p in head if not in_wip(java + p)] + [p for p in here if in_wip(java + p)]


def link_sources(folder, dest, patterns):
    """dest mirrors folder by symbolic links (with wip: HEAD's copies outside it), less the excluded."""
    exact = {p for p in patterns if not any(c in p for c in "*?[")}
    wild = [p for p in patterns if p not in exact]
    shutil.rmtree(dest, ignore_errors=True)
    os.makedirs(dest)
    top = os.path.join(project, folder)
    files = {}
    for root, _, names in os.walk(top):
        for name in names:
            rel = os.path.relpath(os.path.join(root, name), top)
            if not wip or in_wip(folder + "/" + rel):
                files[rel] = None
    if wip:
        for path in git("ls-tree", "-r", "-z", "--name-only", "HEAD", folder).decode().split("\0"):
            if path and not in_wip(path):
                files[os.path.relpath(path, folder)] = "HEAD:" + path
    blobs = [(rel, ref) for rel, ref in files.items()
             if not (rel in exact or any(fnmatch.fnmatch(rel, p) for p in wild))]
    if any(ref for _, ref in blobs):
        batch = subprocess.Popen(["git", "-C", project, "cat-file", "--batch"], stdin=subprocess.PIPE,
                                 stdout=subprocess.PIPE)
    for rel, ref in blobs:
        target = os.path.join(dest, rel)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        if ref is None:
            os.symlink(os.path.join(top, rel), target)
            continue
        batch.stdin.write((ref + "\n").encode())
        batch.stdin.flush()
        size = int(batch.stdout.readline().split()[2])
        data = batch.stdout.read(size + 1)[:-1]
        open(target, "wb").write(data)


os.makedirs(os.path.join(build, "classes"), exist_ok=True)
os.makedirs(os.path.join(build, "test-classes"), exist_ok=True)
aars = unpack_aars(os.path.join(build, "aars"), os.path.join(build, "classes"))
unpack_aars(os.path.join(build, "test-aars"), os.path.join(build, "test-classes"))
apk, manifest = run_aapt(aars)
config = os.path.join(build, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n"
            f"android_custom_package={APP_PACKAGE}\n")
excluded = excluded_patterns()
link_sources("src/main/java", os.path.join(build, "included-src"), excluded)
link_sources("stubs", os.path.join(build, "included-stubs"), ["host/*"])
link_sources("stubs/host", os.path.join(build, "included-host"), [])
link_sources("src/test/java", os.path.join(build, "included-tests"), [])
