#!/bin/bash
# Generates Android bits a plain Maven build lacks. Run by exec-maven-plugin in generate-sources.
#  - unzips every AAR copied by maven-dependency-plugin into target/aar/<group.artifact>/
#  - puts the AARs' classes.jar (+ libs/*.jar) classes on the class path by unzipping them into
#    target/classes (main-scope AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  - runs Debian's aapt (v1) over src/main/res (+ src/test/res) and every AAR's res/ against
#    framework-res.apk: R.java for the app + every library package -> target/generated-sources/r,
#    binary resources -> target/resources.ap_
#  - writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
APP_PKG=br.com.lanvevo.argumentarios
EXTRA_PKGS=br.veltaren.utils
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

AAR=$T/aar; GEN=$T/generated-sources/r
rm -rf "$AAR" "$GEN"; mkdir -p "$AAR" "$GEN" "$T/classes" "$T/test-classes"

unpack_classes() { # $1 aar dir, $2 dest
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$2" || true
  done
  rm -rf "$2/META-INF"
}

S_ARGS=()
[ -d "$B/src/test/res" ] && S_ARGS+=(-S "$B/src/test/res")
S_ARGS+=(-S "$B/src/main/res")
[ -d "$B/src/main/assets" ] && S_ARGS+=(-A "$B/src/main/assets")
MAIN_RES=()
for f in "$T"/aar-files/main/*.aar; do
  n=$(basename "$f" .aar); d=$AAR/$n
  mkdir -p "$d"; unzip -qq -o "$f" -d "$d"; rm -rf "$d/jni"
  unpack_classes "$d" "$T/classes"
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  hasres=no; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && hasres=yes
  usesR=no; [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aq "$(echo "$pkg" | tr . /)/R\\$" && usesR=yes
  if [ $hasres = yes ]; then MAIN_RES+=("$n"); fi
  if [ $hasres = yes ] || [ $usesR = yes ]; then EXTRA_PKGS="$EXTRA_PKGS:$pkg"; fi
done
# test-only AARs (in aar-files/all but not in aar-files/main): classes only, into test-classes
for f in "$T"/aar-files/all/*.aar; do
  n=$(basename "$f" .aar); [ -f "$T/aar-files/main/$n.aar" ] && continue
  d=$AAR/$n; mkdir -p "$d"; unzip -qq -o "$f" -d "$d"; rm -rf "$d/jni"
  unpack_classes "$d" "$T/test-classes"
done
# resource precedence: app first, then material (overrides appcompat), then the rest alphabetically
for n in com.google.android.material.material; do [ -d "$AAR/$n/res" ] && S_ARGS+=(-S "$AAR/$n/res"); done
for n in "${MAIN_RES[@]}"; do [ "$n" = com.google.android.material.material ] || S_ARGS+=(-S "$AAR/$n/res"); done

"$AAPT" package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  "${S_ARGS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA_PKGS" \
  -F "$T/resources.ap_"
echo "android-gen: $(ls "$T"/aar-files/main | wc -l) main AARs, R for $APP_PKG:$EXTRA_PKGS"

mkdir -p "$T/test-classes/com/android/tools"
MANIFEST=$B/src/main/AndroidManifest.xml
[ -f "$B/src/test/AndroidManifest.xml" ] && MANIFEST=$B/src/test/AndroidManifest.xml
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
