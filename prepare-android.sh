#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency to target/aars. It
#  1. unzips each AAR, and its classes.jar (+ libs/*.jar) into target/aar-classes,
#     which the pom puts on the javac and surefire class paths;
#  2. runs aapt (v1) once over the app's res plus every AAR's res: R.java for the app package
#     and for each AAR package with resources -> target/generated-sources/r, and a resources
#     APK -> target/resources.ap_ that Robolectric loads (binary resources mode);
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Needs: bash, unzip, sed, sort, aapt and android-framework-res (Debian packages).
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
OUT=$BASE/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
GEN=$OUT/generated-sources/r

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

rm -rf "$OUT/aar" "$OUT/aar-classes" "$GEN" "$OUT/resources.ap_"
mkdir -p "$OUT/aar" "$OUT/aar-classes" "$GEN" "$OUT/test-classes/com/android/tools"

res_args=(-S "$APP_RES")   # first -S wins: the app's own resources override the libraries'
pkgs=()
shopt -s nullglob
for aar in "$OUT"/aars/*.aar; do
  dir=$OUT/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$OUT/aar-classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 knows no <id name=".."/> shorthand and rejects a format on an android: attr
    # reference inside a declare-styleable (both are aapt2-era syntax in newer AARs)
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
      -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' {} +
    res_args+=(-S "$dir/res")
    pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" -A "$BASE/src/main/assets" -I "$FRAMEWORK" \
  --extra-packages "$extra" -J "$GEN" -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
echo "prepare-android: $(ls "$OUT"/aars/*.aar | wc -l) AARs, R for: $(manifest_package "$MANIFEST") ${extra//:/ }"
