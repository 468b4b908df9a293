#!/usr/bin/env python3
"""Build step (generate-sources): copies src/main/java less the left-out files into target/src-main,
unpacks the AAR dependencies (classes onto the class paths, res fixed for aapt1), and runs Debian's
aapt to make R for the app and each library package and the resource APK that Robolectric reads.
Arguments: the project folder, then the left-out files (whitespace-separated, relative to src/main/java)."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
excluded = set(sys.argv[2].split()) if len(sys.argv) > 2 else set()
target = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def copy_sources():
    src, out = os.path.join(base, 'src/main/java'), os.path.join(target, 'src-main')
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if rel in excluded:
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(root, name), dest)


def fix_values(res):
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', fixed)
        fixed = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', fixed)
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)


def unpack_aars(kind, classes_dir):
    """Unpacks target/aar/<kind>/*.aar; returns (res folders, packages with resources)."""
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aar', kind, '*.aar'))):
        out = os.path.join(target, 'aar-unpacked', os.path.basename(aar)[:-4])
        stamp = os.path.join(out, '.stamp')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            if os.path.isdir(os.path.join(out, 'res')):
                fix_values(os.path.join(out, 'res'))
            open(stamp, 'w').close()
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.endswith('/') and not entry.startswith('META-INF/'):
                            z.extract(entry, classes_dir)
        if kind == 'main':
            rtxt = os.path.join(out, 'R.txt')
            with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
                packages.append(package)
            if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
                res_dirs.append(os.path.join(out, 'res'))
    return res_dirs, packages


def ids_res(res_dirs):
    """aapt1 can't resolve a forward @id/x: one values file that declares every id used."""
    ids = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, '*', '*.xml')):
            with open(path, encoding='utf-8', errors='ignore') as f:
                ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', f.read()))
    out = os.path.join(target, 'generated-res', 'values')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
    return os.path.dirname(out)


def run_aapt(res_dirs, packages):
    app_res = os.path.join(base, 'src/main/res')
    r_out = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    all_res = [app_res] + res_dirs
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src/main/AndroidManifest.xml')]
    for res in all_res + [ids_res(all_res)]:
        cmd += ['-S', res]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', r_out, '-F', os.path.join(target, 'resources.ap_')]
    if packages:
        cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)


def test_config():
    out = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))


copy_sources()
# No stale classes of files since left out or moved: each build starts from the AARs' classes.
for out in ('classes', 'test-classes'):
    shutil.rmtree(os.path.join(target, out), ignore_errors=True)
    os.makedirs(os.path.join(target, out))
res_dirs, packages = unpack_aars('main', os.path.join(target, 'classes'))
unpack_aars('test', os.path.join(target, 'test-classes'))
run_aapt(res_dirs, packages)
test_config()
