#!/usr/bin/env bash
# The Android steps of the build, run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# listed the AARs in classpath order (target/aar-main: compile+runtime scope; target/aar-all: with test scope).
# Needs Debian's aapt2 (apt package aapt), python3, unzip. Args: the android-all jar; paths under src/main/java
# to leave out of the compile. Steps:
#  1. target/src = src/main/java and stubs/ minus those paths (the pom's sourceDirectory, read by kotlinc and javac);
#  2. classes of every AAR -> target/classes (test-only AARs -> target/test-classes);
#  3. aapt2 compile + link of the AARs' and the app's res/ against android-all's framework resources;
#     R classes for the app and every library package -> target/classes;
#  4. Robolectric's test_config.properties (binary resources: target/resources.ap_).
set -euo pipefail
T=target PKG=com.video.butterflyplayer
rm -rf $T/src $T/aar $T/r
mkdir -p $T/aar $T/r $T/classes $T/test-classes/com/android/tools
cp -r src/main/java $T/src && cp -r stubs/. $T/src && (cd $T/src && rm -f ${2:-})

# Debian's aapt2 (Android 10) reads neither the compact nor the sparse tables of API 35's resources.arsc:
# rewrite the framework package of android-all into the old dense encoding.
FW=$T/android-fw.apk
[ -f $FW ] || python3 - $1 $FW <<'PY'
import struct, sys, zipfile
jar = zipfile.ZipFile(sys.argv[1]); d = jar.read('resources.arsc')
def u(f, b, o): return struct.unpack_from(f, b, o)
def conv_type(c, speccount):
    hs = u('<H', c, 2)[0]; tid, fl, res, count, start = u('<BBHII', c, 8)
    if fl & 1: offs = [(i, o * 4) for i, o in (u('<HH', c, hs + 4 * k) for k in range(count))]; count = speccount
    elif fl & 2: offs = [(i, o * 4) for i, o in enumerate(u('<%dH' % count, c, hs)) if o != 0xffff]
    else: offs = [(i, o) for i, o in enumerate(u('<%dI' % count, c, hs)) if o != 0xffffffff]
    data = bytearray(); new = {}
    for i, o in offs:
        p = start + o; size, fl2 = u('<HH', c, p); new[i] = len(data)
        if fl2 & 8:   data += struct.pack('<HHIHBBI', 8, fl2 & 0xf7, size, 8, 0, fl2 >> 8, u('<I', c, p + 4)[0])
        elif fl2 & 1: data += c[p:p + size + 12 * u('<I', c, p + 12)[0]]
        else:         data += c[p:p + size + 8]
    tbl = b''.join(struct.pack('<I', new.get(i, 0xffffffff)) for i in range(count))
    body = bytearray(c[:hs]) + tbl + data
    struct.pack_into('<IBBHII', body, 4, len(body), tid, 0, res, count, hs + len(tbl)); return bytes(body)
def conv_pkg(c):
    hs, sz = u('<HI', c, 2); out = bytearray(c[:hs]); p = hs; spec = {}
    while p < sz:
        t, tsz = u('<H', c, p)[0], u('<I', c, p + 4)[0]
        if t == 0x202: spec[c[p + 8]] = u('<I', c, p + 12)[0]
        out += conv_type(c[p:p + tsz], spec.get(c[p + 8])) if t == 0x201 else c[p:p + tsz]; p += tsz
    struct.pack_into('<I', out, 4, len(out)); return bytes(out)
hs = u('<H', d, 2)[0]; out = bytearray(d[:hs]); p = hs
while True:  # string pool, then the first (main) package only
    t, sz = u('<H', d, p)[0], u('<I', d, p + 4)[0]
    if t == 0x200: out += conv_pkg(d[p:p + sz]); break
    out += d[p:p + sz]; p += sz
struct.pack_into('<II', out, 4, len(out), 1)
with zipfile.ZipFile(sys.argv[2], 'w', zipfile.ZIP_STORED) as z:
    z.writestr('AndroidManifest.xml', jar.read('AndroidManifest.xml')); z.writestr('resources.arsc', bytes(out))
PY

# AARs: resources of dependencies first, of dependents later (a later -R overlay wins), the app's last
flats=() pkgs=() main=:$(cat $T/aar-main):
for aar in $(tr : ' ' < $T/aar-all); do
  d=$T/aar/$(basename $aar .aar) out=$T/test-classes
  [[ $main == *:$aar:* ]] && out=$T/classes
  unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  [ $out = $T/classes ] && [ -d $d/res ] || continue
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  if grep -qs '<macro ' $d/res/values/values.xml; then  # Material >= 1.8: <macro> is newer than this aapt2
    sed -n 's#^ *<macro name="\([a-z0-9_]*\)">\([^<]*\)</macro>$#s|@macro/\1\\b|\2|g#p' $d/res/values/values.xml > $d/m.sed
    find $d/res -name '*.xml' -exec sed -i -f $d/m.sed -f $d/m.sed -e '/<macro name=/d' {} +
  fi
  aapt2 compile --dir $d/res -o $d.zip
  flats=(-R $d.zip "${flats[@]}")
done
rm -rf $T/*classes/module-info.class $T/*classes/META-INF/versions
aapt2 compile --dir src/main/res -o $T/aar/app.zip
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml -o $T/resources.ap_ --auto-add-overlay "${flats[@]}" \
  -R $T/aar/app.zip --java $T/r 2> >(grep -v -e '^warn: removing' -e 'Unknown chunk type' >&2)
# library R classes: R.<type> subclasses of the app's R.<type> (the JVM finds static fields in superclasses)
R=$T/r/${PKG//.//}/R.java
sed -i 's/static final class/static class/' $R
types=$(sed -n "s/^ *public static class \([a-z]*\) {/  public static class \1 extends $PKG.R.\1 {}/p" $R)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  mkdir -p $T/r/${p//.//} && printf 'package %s;\npublic final class R {\n%s\n}\n' $p "$types" > $T/r/${p//.//}/R.java
done
javac -nowarn -d $T/classes $(find $T/r -name R.java)

printf '%s\n' android_merged_manifest=$PWD/src/main/AndroidManifest.xml android_resource_apk=$PWD/$T/resources.ap_ \
  android_custom_package=$PKG > $T/test-classes/com/android/tools/test_config.properties
