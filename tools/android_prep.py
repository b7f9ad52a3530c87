#!/usr/bin/env python3
"""Prepares what Maven cannot: fetches the AndroidX/Coil libraries of tools/android-deps.txt, puts the classes
of every AAR and jar among them into build/aar/classes.jar, compiles the app's and the AARs' resources with
Debian's aapt (R classes for the library packages; the app's own R.java is hand-written, its ids pinned by
res/values/public.xml) and writes Robolectric's test_config.properties. Run from the project root before mvn."""
import glob, os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
FWRES = '/usr/share/android-framework-res/framework-res.apk'
aar, out = 'build/aar', 'build/android'
files = aar + '/files'
spec = open('tools/android-deps.txt').read()
deps = [l.split(':') for l in spec.split('\n') if l and not l.startswith('#')]

# 1. download (only when the list changed): a throwaway pom naming each library with no transitive resolution,
#    since AAR POMs name their AAR dependencies as jars
if not os.path.exists(files + '/.deps') or open(files + '/.deps').read() != spec:
    shutil.rmtree(aar, ignore_errors=True)
    os.makedirs(files)
    dep = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type>'
                  '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
                  '</dependency>' % tuple(d) for d in deps)
    open(aar + '/pom.xml', 'w').write('<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
                                      '<artifactId>android-deps</artifactId><version>1</version>'
                                      '<dependencies>%s</dependencies></project>' % dep)
    subprocess.run(['mvn', '-B', '-q', '-f', aar + '/pom.xml', 'dependency:copy-dependencies',
                    '-DoutputDirectory=' + os.path.abspath(files), '-Dmdep.prependGroupId=true'], check=True)
    open(files + '/.deps', 'w').write(spec)

# 2. unpack the AARs; all classes into one jar (the compose compiler plugin is kept apart for kotlinc)
libs = []
if not os.path.exists(aar + '/classes.jar'):
    entries = {}
    for f in sorted(glob.glob(files + '/*.*ar')):
        if 'kotlin-compose-compiler-plugin' in f:
            shutil.copy(f, aar + '/compose-compiler-plugin.jar')
            continue
        jars = [f]
        if f.endswith('.aar'):
            d = f[:-4]
            with zipfile.ZipFile(f) as z: z.extractall(d)
            jars = [d + '/classes.jar'] + sorted(glob.glob(d + '/libs/*.jar'))
        for j in jars:
            if not os.path.exists(j): continue
            with zipfile.ZipFile(j) as z:
                for n in z.namelist():
                    if n.endswith('/') or n == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', n): continue
                    if n.startswith('META-INF/services/') and n in entries: entries[n] += b'\n' + z.read(n)
                    elif n not in entries: entries[n] = z.read(n)
    with zipfile.ZipFile(aar + '/classes.jar', 'w', zipfile.ZIP_DEFLATED) as z:
        for n, b in entries.items(): z.writestr(n, b)

# 3. resources: drop what the API-29 framework-res.apk that Debian's aapt links against lacks
fw_attrs = set(re.findall(r'android:attr/(\w+):', subprocess.run(['aapt', 'dump', 'resources', FWRES],
                                                                   capture_output=True, text=True).stdout))
def known(m): return m.group(0) if m.group(1) in fw_attrs else ''
def filter_xml(t):
    t = re.sub(r'<item\s+name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)', known, t, flags=re.S)
    t = re.sub(r'<attr\s+name="android:(\w+)"[^>]*?(?:/>|>.*?</attr>)', known, t, flags=re.S)
    t = re.sub(r'\s+android:(\w+)="[^"]*"', known, t)
    t = re.sub(r'\?android:(?:attr/)?(\w+)', lambda m: m.group(0) if m.group(1) in fw_attrs else '@null', t)
    return re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)  # aapt2-only syntax
res_dirs, pkgs = ['src/main/res'], set()
for d in sorted(glob.glob(files + '/*/')):
    if not os.path.isdir(d + 'res') or not os.listdir(d + 'res'): continue
    pkgs.add(re.search(r'package="([^"]+)"', open(d + 'AndroidManifest.xml').read()).group(1))
    dst = d + 'res-filtered'
    if not os.path.exists(dst):
        for sp in glob.glob(d + 'res/*/*'):
            dp = dst + sp[len(d) + 3:]
            os.makedirs(os.path.dirname(dp), exist_ok=True)
            if sp.endswith('.xml'): open(dp, 'w').write(filter_xml(open(sp, encoding='utf-8').read()))
            else: shutil.copy(sp, dp)
    res_dirs.append(dst)
shutil.rmtree(out, ignore_errors=True)
os.makedirs(out + '/assets'); os.makedirs(out + '/r')
cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors', '-m',
       '-M', 'src/main/AndroidManifest.xml', '-I', FWRES, '-A', out + '/assets', '-F', out + '/resources.ap_',
       '-J', out + '/r', '--extra-packages', ':'.join(sorted(pkgs - {'com.evtanix.app'}))]
for r in res_dirs: cmd += ['-S', r]
p = subprocess.run(cmd, capture_output=True, text=True)
if p.returncode: sys.exit(p.stdout + p.stderr + '\naapt failed')
os.remove(out + '/r/com/evtanix/app/R.java')  # src/main/java's R.java stands for the app

# 4. Robolectric finds its resources and manifest through this file on the test class path
tc = out + '/test-config/com/android/tools'
os.makedirs(tc)
open(tc + '/test_config.properties', 'w').write(
    'android_resource_apk=%s/%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\n'
    'android_merged_assets=%s/%s/assets\nandroid_custom_package=com.evtanix.app\n' % (root, out, root, root, out))
print('android_prep: %d libraries, %d resource sets' % (len(deps), len(res_dirs)))
