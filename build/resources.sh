#!/bin/bash
# Build step run by pom.xml (antrun) after Maven has copied each AAR into <build>/aar-files/:
# unpacks each AAR into <build>/aars/<name>/, puts its classes in <build>/aar-classes (pom.xml copies them into the classes folder), compiles our res/ with every AAR's res/
# in one run of Debian's aapt (R for our package and each library package), and writes Robolectric's
# test_config.properties.
set -e
B=$1; BASE=$2; APP=$3; EXTRA=$4
mkdir -p "$B/gen" "$B/classes" "$B/aar-classes" "$B/test-classes/com/android/tools" "$B/assets"
RES=(); PKGS=($EXTRA)
[ -d "$BASE/src/main/res" ] && RES+=(-S "$BASE/src/main/res")
for f in "$B"/aar-files/*.aar; do
  d="$B/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && unzip -qo "$f"); }
done
for d in "$B"/aars/*/; do
  if [ ! -f "$d/.in-aar-classes2" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$B/aar-classes" && unzip -qo "$j" -x 'META-INF/*' && { unzip -qo "$j" 'META-INF/*.kotlin_module' 2>/dev/null || true; })
    done
    touch "$d/.in-aar-classes2"
  fi
  # support-compat (android.support.*, for ARouter's classes) clashes with androidx core's res: classes only
  case "$d" in */support-compat-*) continue;; esac
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$B/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$BASE/src/main/AndroidManifest.xml" \
  -A "$B/assets" "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/gen" -F "$B/resources.apk"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$B/resources.apk
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$B/assets
android_custom_package=$APP
P
