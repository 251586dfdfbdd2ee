#!/usr/bin/env python3
"""The Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

1. Builds the bundled database from src/main/data/babynames.sql: res/raw/data_db (a zip holding
   the one SQLite file) and the asset BabyNames.sqlite.
2. Unpacks every AAR (copied by maven-dependency-plugin) and its classes into target/classes,
   where javac, kotlinc and surefire see them.
3. Links the app's and the AARs' resources with Debian's aapt (v1) into R.java and an .ap_.
4. Writes Robolectric's test_config.properties.
Usage: android_build.py <target dir>
"""
import os
import re
import shutil
import sqlite3
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
# support-compat 28 is there for its classes alone; its resources clash with androidx core's.
NO_RES = {'support-compat'}
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')


def build_database(gen_res, assets):
    db = os.path.join(TARGET, 'DataNew.sqlite')
    if os.path.exists(db):
        os.remove(db)
    con = sqlite3.connect(db)
    with open(os.path.join(ROOT, 'src/main/data/babynames.sql'), encoding='utf-8') as f:
        con.executescript(f.read())
    con.commit()
    con.close()
    os.makedirs(os.path.join(gen_res, 'raw'), exist_ok=True)
    with zipfile.ZipFile(os.path.join(gen_res, 'raw', 'data_db'), 'w', zipfile.ZIP_DEFLATED) as z:
        z.write(db, 'DataNew.sqlite')
    shutil.copy(db, os.path.join(assets, 'BabyNames.sqlite'))


def rewrite_res(src, dst):
    """The three rewrites that aapt v1 needs for AAR resources written for aapt2."""
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    for folder, _, names in os.walk(dst):
        for name in names:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            kind = os.path.basename(folder)
            if kind.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
            elif kind.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)


def main():
    aar_dir = os.path.join(TARGET, 'aar')
    classes = os.path.join(TARGET, 'classes')
    gen_res = os.path.join(TARGET, 'generated-res')
    assets = os.path.join(TARGET, 'merged-assets')
    r_dir = os.path.join(TARGET, 'generated-sources', 'r')
    for d in (classes, gen_res, r_dir):
        os.makedirs(d, exist_ok=True)
    shutil.rmtree(assets, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, 'src/main/assets'), assets)
    build_database(gen_res, assets)

    res_dirs, packages = [], []
    for file_name in sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar')):
        name = file_name[:-len('.aar')]
        aar = os.path.join(TARGET, 'aar-unpacked', name)
        stamp = os.path.join(TARGET, 'aar-classes', name)
        if not os.path.exists(stamp):
            with zipfile.ZipFile(os.path.join(aar_dir, file_name)) as z:
                z.extractall(aar)
            jars = [os.path.join(aar, 'classes.jar')]
            libs = os.path.join(aar, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [m for m in z.namelist() if not m.startswith('META-INF/')])
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, 'w').close()
        res = os.path.join(aar, 'res')
        if os.path.isdir(res) and os.listdir(res) and name not in NO_RES:
            out = os.path.join(TARGET, 'aar-res', name)
            rewrite_res(res, out)
            res_dirs.append(out)
            with open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
           '-S', os.path.join(ROOT, 'src/main/res'), '-S', gen_res]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK, '-J', r_dir, '-A', assets, '-F', os.path.join(TARGET, 'app.ap_')]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.cg.android.babynames\n'
                % (MANIFEST, os.path.join(TARGET, 'app.ap_')))


if __name__ == '__main__':
    main()
