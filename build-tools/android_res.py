#!/usr/bin/env python3
"""Build step for the Maven build (no Android Gradle plugin here).

Unpacks the AARs that maven-dependency-plugin copied (target/aars: app libraries,
target/aars-all: also the test-only ones), puts their classes on the class path
(target/classes, target/aar-test-classes), makes the library res readable for
Debian's aapt (API 29), runs one `aapt package` for R.java and the resource apk,
and writes com/android/tools/test_config.properties for Robolectric.

Usage: android_res.py <basedir> <target dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base, target, framework = sys.argv[1:4]
aar_root = os.path.join(target, "aar")
app_res = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.startswith("META-INF/") or name.endswith("/"):
                continue
            z.extract(name, dest)


def unpack(aar, classes_dest):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aar_root, name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            extract_jar(jar, classes_dest)
    return out


def dedupe_attrs(m):
    """Keep the first of an attr listed twice in one declare-styleable."""
    seen = set()

    def once(a):
        if a.group(1) in seen:
            return ""
        seen.add(a.group(1))
        return a.group(0)
    return re.sub(r'\s*<attr name="([^"]+)"\s*/>', once, m.group(0))


def preprocess_res(res):
    """Inline @macro/x and drop <macro>; write <id> as <item type="id">; keep one of an attr
    listed twice in a styleable and android: attrs without a format; @id as @+id in layouts;
    a percent dimen as a fraction item;
    drop android:lStar and -v30+ folders (newer than aapt's API 29)."""
    macros = {}
    files = []
    for d in os.listdir(res):
        v = re.search(r"-v(\d+)$", d)
        if v and int(v.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    for root, _, names in os.walk(res):
        for n in names:
            if n.endswith(".xml"):
                files.append(os.path.join(root, n))
    for f in files:
        text = open(f, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
            macros[m.group(1)] = m.group(2).strip()
    for f in files:
        text = open(f, encoding="utf-8").read()
        new = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
        for _ in range(5):
            new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        if os.sep + "layout" in f:
            new = re.sub(r'"@id/', '"@+id/', new)
        new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe_attrs, new, flags=re.S)
        new = re.sub(r'\s*<item name="android:lStar"[^>]*>.*?</item>', "", new, flags=re.S)
        new = re.sub(r'\s*android:lStar="[^"]*"', "", new)
        new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def package_of(aar_dir):
    text = open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "aar-test-classes")
os.makedirs(classes, exist_ok=True)
os.makedirs(test_classes, exist_ok=True)
app_aars = sorted(os.listdir(os.path.join(target, "aars")))
res_dirs, packages = [], []
for aar in sorted(os.listdir(os.path.join(target, "aars-all"))):
    dest = classes if aar in app_aars else test_classes
    out = unpack(os.path.join(target, "aars-all", aar), dest)
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        preprocess_res(res)
        res_dirs.append(res)
    pkg = package_of(out)
    if pkg not in packages:
        packages.append(pkg)

r_dir = os.path.join(target, "generated-sources", "r")
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
apk = os.path.join(target, "resources.ap_")
# aapt (API 29) does not know API 34's shortService service type; it gets a copy without it.
aapt_manifest = os.path.join(target, "aapt-manifest", "AndroidManifest.xml")
os.makedirs(os.path.dirname(aapt_manifest), exist_ok=True)
with open(aapt_manifest, "w", encoding="utf-8") as f:
    f.write(re.sub(r'\s*android:foregroundServiceType="shortService"', "", open(manifest, encoding="utf-8").read()))
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", aapt_manifest, "-I", framework, "-J", r_dir, "-F", apk,
       "--extra-packages", ":".join(packages), "-S", app_res]
for res in res_dirs:
    cmd += ["-S", res]
subprocess.run(cmd, check=True)

# The styleable index that core reads for android:lStar points at its own lStar attr.
for root, _, names in os.walk(r_dir):
    for n in names:
        path = os.path.join(root, n)
        text = open(path, encoding="utf-8").read()
        new = re.sub(r"(public static (?:final )?int ColorStateListItem_)lStar(\s*=\s*\d+;)",
                     r"\g<0>\n\1android_lStar\2", text)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)

props_dir = os.path.join(target, "generated-test-resources", "com", "android", "tools")
os.makedirs(props_dir, exist_ok=True)
with open(os.path.join(props_dir, "test_config.properties"), "w") as p:
    p.write("android_merged_manifest=%s\n" % manifest)
    p.write("android_resource_apk=%s\n" % apk)
    p.write("android_custom_package=neth.iecal.curbox\n")
