# Build step (run by pom.xml): unpack the AARs' classes, link app + AAR resources with Debian's aapt into
# target/resources.ap_, and write com.solmevia.weather.R plus an R per library package that extends it.
import glob, os, re, shutil, subprocess, zipfile
M, GEN, APK = 'src/main/AndroidManifest.xml', 'target/generated-sources/r', os.path.abspath('target/resources.ap_')
rd = lambda f: open(f, encoding='utf-8').read()
wr = lambda f, t: open(f, 'w', encoding='utf-8').write(t)
PKG = re.search(r'package="([^"]+)"', rd(M)).group(1)


def fix(res):  # aapt2-only/API 30+ -> aapt v1, API 29
    for d in glob.glob(res + '/*-v[3-9][0-9]*'):
        shutil.rmtree(d)
    files = glob.glob(res + '/*/*.xml')
    mac = dict(m for f in files if '/values' in f for m in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', rd(f)))
    for f in files:
        t = o = rd(f)
        for _ in range(5 if mac else 0):  # inline <macro>
            t = re.sub(r'@macro/([\w.]+)', lambda m: mac[m.group(1)].strip(), re.sub(r'\s*<macro name=[^>]+>[^<]*</macro>', '', t))
        if '/values' in f:
            t = t.replace('<id name=', '<item type="id" name=').replace('<attr name="android:lStar"/>', '')
            t = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', t)
            t = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
        else:
            t = t.replace('"@id/', '"@+id/')  # forward @id
        if t != o:
            wr(f, t)


shutil.rmtree('target/aar', ignore_errors=True)
shutil.copytree('src/main/res', 'target/aar/app-res')  # app res: fixed copy
fix('target/aar/app-res')
S, pkgs = ['-S', 'target/aar/app-res'], set()
for aar in [p for p in open('target/aars.txt').read().strip().split(':') if p.endswith('.aar')]:
    d = 'target/aar/' + os.path.basename(aar)
    with zipfile.ZipFile(aar) as z:
        z.extractall(d, [n for n in z.namelist() if n.startswith('res/') or n in ('AndroidManifest.xml', 'R.txt')])
        for j in [n for n in z.namelist() if n == 'classes.jar' or re.match(r'libs/.*\.jar$', n)]:
            z.extract(j, d)
            with zipfile.ZipFile(d + '/' + j) as c:
                c.extractall('target/classes', [n for n in c.namelist() if not n.startswith('META-INF/MANIFEST')])
    if os.path.isdir(d + '/res'):
        fix(d + '/res')
        S += ['-S', d + '/res']
    if os.path.exists(d + '/R.txt') and os.path.getsize(d + '/R.txt'):
        pkgs.add(re.search(r'package="([^"]+)"', rd(d + '/AndroidManifest.xml')).group(1))
shutil.rmtree(GEN, ignore_errors=True)
os.makedirs(GEN)
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', M, *S, '-J', GEN, '-F', APK,
                '-I', '/usr/share/android-framework-res/framework-res.apk']
               + (['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else []), check=True)
# app R + lStar alias; per library package a stub R extending it
r = '%s/%s/R.java' % (GEN, PKG.replace('.', '/'))
t = rd(r).replace('public static final class', 'public static class')
t = re.sub(r'(int ColorStateListItem_lStar = (\d+);)', r'\1 public static final int ColorStateListItem_android_lStar = \2;', t)
wr(r, t)
for p in pkgs - {PKG}:
    os.makedirs(GEN + '/' + p.replace('.', '/'), exist_ok=True)
    wr(GEN + '/' + p.replace('.', '/') + '/R.java', 'package %s;\npublic final class R {\n%s}\n' % (p, ''.join(
        ' public static final class %s extends %s.R.%s {}\n' % (k, PKG, k) for k in re.findall(r'public static class (\w+)', t))))
os.makedirs('target/test-classes/com/android/tools', exist_ok=True)
wr('target/test-classes/com/android/tools/test_config.properties',
    'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (os.path.abspath(M), APK, PKG))
